/*
 * Acts as a pull-to-refresh header that plays an eight-frame car animation while a refresh runs. A
 * static table maps frame numbers 1 to 8 to drawables, and a repeating ValueAnimator built in
 * init() swaps the image to the current frame on each update. The refresh layout starts the
 * animator through onStartAnimator and stops it through onFinish, and detaching from the window
 * also stops it. Pull and release progress are ignored, so the image does not change while the
 * user drags.
 */
package com.zalmelin.app.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;

import com.zalmelin.app.R;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public class BearCarView extends ImageView implements RefreshHeader{
    ValueAnimator valueAnimator;
    /**
     * Shared by every instance and filled once by the static block below; its keys are the frame
     * numbers the animator produces.
     */
    static SparseArray<Integer> sparseArray = new SparseArray<>();


    static {
        sparseArray.put(1, R.drawable.car01);
        sparseArray.put(2, R.drawable.car02);
        sparseArray.put(3, R.drawable.car03);
        sparseArray.put(4, R.drawable.car04);
        sparseArray.put(5, R.drawable.car05);
        sparseArray.put(6, R.drawable.car06);
        sparseArray.put(7, R.drawable.car07);
        sparseArray.put(8, R.drawable.car08);
    }

    public BearCarView(Context context) {
        super(context);
        init();
    }

    public BearCarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BearCarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }


    private void init() {
        setImageResource(sparseArray.get(1));
        // ofInt(1, 8) yields integer values from 1 to 8, one full pass every 1200 ms, repeated
        // until cancelled.
        valueAnimator = ValueAnimator.ofInt(1, 8);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // A frame lookup or image change that throws is logged and skipped, so the
                // animation keeps running.
                try {
                    Integer position = (Integer) valueAnimator.getAnimatedValue();
                    setImageResource(sparseArray.get(position));

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        valueAnimator.setDuration(1200);
        valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling here stops frame updates from reaching a view that is no longer on screen.
        if (valueAnimator != null && valueAnimator.isRunning()) {
            valueAnimator.cancel();
        }
    }

    @Override
    public void setPrimaryColors(@ColorInt int... colors) {

    }

    @Override
    public void onInitialized(RefreshKernel kernel, int height, int extendHeight) {

    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {

    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {

    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        // Translate style moves the header together with the content while the user pulls.
        return SpinnerStyle.Translate;
    }

    @Override
    public void onPullingDown(float percent, int offset, int headerHeight, int extendHeight) {

    }

    @Override
    public void onReleasing(float percent, int offset, int headerHeight, int extendHeight) {

    }

    @Override
    public void onStartAnimator(RefreshLayout layout, int headerHeight, int extendHeight) {
        // The running check stops a repeated call from restarting the cycle at frame 1.
        if (valueAnimator != null && !valueAnimator.isRunning()) {
            valueAnimator.start();
        }
    }

    @Override
    public int onFinish(RefreshLayout layout, boolean success) {
        // Cancelling leaves the last frame shown; the first frame from init is not restored.
        if (valueAnimator != null && valueAnimator.isRunning()) {
            valueAnimator.cancel();
        }
        return 300; //延迟300毫秒之后再弹回
    }

    @Override
    public void onRefreshReleased(RefreshLayout layout, int headerHeight, int extendHeight) {
    }
}
