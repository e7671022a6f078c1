/*
 * Lays each child out one group width apart and moves between them by scrolling the whole group.
 * snapToScreen clamps the target page, starts the Scroller and notifies the listener, and
 * computeScroll then advances the scroll each frame until the Scroller finishes. A touch swipe
 * longer than a quarter of the width picks the neighbouring page. mCurScreen is the state shared
 * by layout, snapping and touch.
 */
package com.engine.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Scroller;

/**
 * Pages laid side by side, one screen wide each; shows one page at a time and scrolls between them.
 */
public class MultiViewGroup extends ViewGroup {

    public interface OnMvgListener {
        void onViewChange(int position);

        void onTouching(boolean isTouching);
    }

    private final Scroller mScroller;
    private OnMvgListener mListener;
    private boolean mAllowSlide = true;
    /**
     * Index of the shown page; onLayout scrolls back to it, so it stays in view after a relayout.
     */
    private int mCurScreen;
    private float mDownX;

    public MultiViewGroup(Context context) {
        this(context, null);
    }

    public MultiViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
    }

    public void setOnViewChangeListener(OnMvgListener listener) {
        mListener = listener;
    }

    public void setAllowSlide(boolean allowSlide) {
        mAllowSlide = allowSlide;
    }

    /**
     * Replaces all pages with one image each and jumps to the first page without animation; the
     * listener is not told.
     */
    public void addMvgViewImg(int[] imgIds) {
        removeAllViews();
        for (int id : imgIds) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setImageResource(id);
            addView(imageView);
        }
        mCurScreen = 0;
        scrollTo(0, 0);
    }

    /**
     * Moves to the next, higher-indexed page, clamped at the last one.
     */
    public void snapPageUp() {
        snapToScreen(mCurScreen + 1);
    }

    public void snapPageDown() {
        snapToScreen(mCurScreen - 1);
    }

    private void snapToScreen(int whichScreen) {
        // Keeps the target in range, e.g. with 3 pages a target of 5 becomes 2; with no children
        // min gives -1 and max lifts it to 0.
        whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
        // Distance from the current scroll to the page's left edge, e.g. width 1080, page 2 and
        // scrollX 1200 give 960; its absolute value also serves as the duration in ms, so longer
        // jumps animate longer.
        int delta = whichScreen * getWidth() - getScrollX();
        mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta));
        // The redraw calls computeScroll, which steps the animation.
        invalidate();
        // The listener fires only when the index changes, not when snapping back to the same page.
        if (whichScreen != mCurScreen) {
            mCurScreen = whichScreen;
            if (mListener != null) {
                mListener.onViewChange(mCurScreen);
            }
        }
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            // Asks for another frame until computeScrollOffset reports the scroll finished.
            postInvalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false on DOWN means the rest of the gesture is not delivered here.
        if (!mAllowSlide) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                if (mListener != null) {
                    mListener.onTouching(true);
                }
                // Consuming DOWN is what makes the later UP or CANCEL arrive here.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float dx = event.getX() - mDownX;
                // With width 1080, dx above 270 goes back one page and below -270 goes forward;
                // anything between leaves the page as it is, since MOVE events never scroll the
                // group.
                if (dx > getWidth() / 4f) {
                    snapPageDown();
                } else if (dx < -getWidth() / 4f) {
                    snapPageUp();
                }
                if (mListener != null) {
                    mListener.onTouching(false);
                }
                return true;
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            // Each page gets the group's own measure specs, so pages match the group's size.
            getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(i * width, 0, (i + 1) * width, b - t);
        }
        // Re-applies the current page's offset for the new width, e.g. page 1 at width 1080
        // scrolls to 1080.
        scrollTo(mCurScreen * width, 0);
    }
}
