/*
 * A container that hides a 60 dp header above one content child and lets a downward drag pull the
 * header into view, then springs it back. The header is added in init, and any other added child
 * becomes the body. On the first layout the view scrolls by the header height, so only the body
 * shows. onInterceptTouchEvent claims mostly vertical downward drags past the touch slop.
 * onTouchEvent then scrolls by 0.6 of the finger movement, clamped to the header range, and
 * reports threshold crossings through ReboundCallBack. Release animates with the Scroller back to
 * the hidden position and calls onTrigger or onCancel depending on how far the header was pulled.
 */
package com.app.booklibrary.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.zalmelin.app.utils.DisplayUtil;
import com.zalmelin.app.R;

public class ReboundView extends ViewGroup {

    private View header, body;
    private Scroller scroller;
    private int headerHeight;
    /**
     * The initial scroll to hide the header happens only once; later layouts keep the current
     * scroll.
     */
    private boolean init = false;
    private ReboundCallBack callBack;
    /**
     * Fraction of the header that must be pulled into view for a release to count as a trigger.
     */
    private static final float overstepFactor = 0.90f;
    /**
     * Time for springing back a full header height; shorter distances take proportionally less.
     */
    private static final int DURATION = 1000;
    /**
     * When false, both touch methods return false and events reach the body untouched.
     */
    private boolean isPullToEnabled = true;

    public ReboundView(Context context) {
        super(context);
        init(context);
    }

    public ReboundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ReboundView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {

        final ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();

        headerHeight = (int) DisplayUtil.dpToPx(60);
        header = View.inflate(context, R.layout.bookmark_header, null);
        addView(header);

        scroller = new Scroller(context);
    }

    public void setCallBack(ReboundCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void computeScroll() {
        // Each frame moves to the Scroller's current position, and invalidate keeps computeScroll
        // running until the animation ends.
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        // The header fills the width at a fixed height and the body fills the whole view, so at
        // scroll headerHeight the body exactly covers the view.
        header.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(headerHeight, MeasureSpec.EXACTLY));
        if (body != null) {
            body.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        header.layout(0, 0, r - l, headerHeight);
        if (body != null)
            body.layout(0, headerHeight, r - l, headerHeight + (b - t));
        if (!init) {
            scrollTo(0, headerHeight);
            init = true;
        }
    }

    @Override
    public void addView(View child, int index, android.view.ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        // The header reaches here through the addView call in init after the field is set, so it
        // is skipped; each later child replaces body.
        if (child != header)
            body = child;
    }

    public void setIsPullToEnabled(boolean enable) {
        isPullToEnabled = enable;
    }

    private boolean mIsBeingDragged = false;
    private float mLastMotionX, mLastMotionY;

    private int mTouchSlop;

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {

        if (!isPullToEnabled) {
            return false;
        }
        final int action = ev.getAction();
        // Up and cancel end any drag and are never intercepted.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            mIsBeingDragged = false;
            return false;
        }
        // Once a drag is claimed, the rest of the gesture is intercepted.
        if (action != MotionEvent.ACTION_DOWN && mIsBeingDragged) {
            return true;
        }

        switch (action) {
            case MotionEvent.ACTION_MOVE: {
                final float y = ev.getY();
                final float x = ev.getX();
                final float diff = y - mLastMotionY;
                float diffX = x - mLastMotionX;
                final float absDiff = Math.abs(diff);

                // A drag is only claimed when it moves beyond the slop, more vertically than
                // horizontally, and downward. Upward drags stay with the body. The last positions
                // are reset here so that the first move in onTouchEvent is measured from this
                // point.
                if (absDiff > mTouchSlop && absDiff > Math.abs(diffX)) {
                    if (diff >= 1) {
                        mLastMotionY = y;
                        mLastMotionX = x;
                        mIsBeingDragged = true;
                    }
                }
                break;
            }

            case MotionEvent.ACTION_DOWN: {
                final float y = ev.getY();
                mLastMotionY = y;
                mLastMotionX = ev.getX();
                mIsBeingDragged = false;
                break;
            }
        }
        return mIsBeingDragged;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (!isPullToEnabled) {
            return false;
        }
        // A down event touching a screen edge is not handled.
        if (event.getAction() == MotionEvent.ACTION_DOWN && event.getEdgeFlags() != 0) {
            return false;
        }
        float y = event.getY();
        float x = event.getX();
        boolean flag = true;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:

                if (mIsBeingDragged) {
                    int scrollY = getScrollY();
                    // Moving the finger down gives a negative offset that scrolls toward 0 and
                    // reveals the header, damped by 0.6: a 50 px drag down scrolls by -30.
                    int offsetY = (int) ((mLastMotionY - y) * 0.6);
                    scrollBy(0, offsetY);
                    if (getScrollY() < 0) {
                        scrollTo(0, 0);
                    } else if (getScrollY() > headerHeight) {
                        scrollTo(0, headerHeight);
                    }
                    // the header counts as pulled out once less than (1 - overstepFactor) of it stays hidden
                    if (callBack != null) {
                        // The threshold is headerHeight * 0.1, for example 18 px of a 180 px
                        // header. The test compares the scroll before the move with the unclamped
                        // sum, so one move reports a crossing only once: true when scroll reaches
                        // or drops below the threshold, false when it rises above it.
                        if (scrollY <= headerHeight * (1 - overstepFactor) && scrollY + offsetY > headerHeight * (1 - overstepFactor))
                            callBack.onOverstep(false);
                        else if (scrollY > headerHeight * (1 - overstepFactor) && scrollY + offsetY <= headerHeight * (1 - overstepFactor))
                            callBack.onOverstep(true);
                    }
                } else {
                    flag = false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    // Every release of a claimed drag starts the spring back.
                    smoothScrollBack();
                } else {
                    flag = false;
                }
                break;
            default:
                flag = false;
                break;
        }
        // Last positions are updated on every event that reaches here, so each move scrolls by
        // only the distance since the previous event.
        mLastMotionX = x;
        mLastMotionY = y;
        return flag;
    }

    private void smoothScrollBack() {
        // Duration is proportional to the distance left: with a 180 px header at scroll 90, it is
        // 90 * 1000 / 180 = 500 ms.
        int duration = Math.abs(headerHeight - getScrollY()) * DURATION / headerHeight;
        int startY = getScrollY();
        int dy = headerHeight - startY;
        scroller.startScroll(0, startY, 0, dy, duration);
        invalidate();
        if (callBack != null) {
            // dy is how much of the header was showing. With a 180 px header, dy of 162 or more,
            // meaning scroll 18 or less, triggers; anything less cancels.
            if (dy >= headerHeight * overstepFactor)
                callBack.onTrigger();
            else callBack.onCancel();
        }
    }

    /**
     * onOverstep may fire during a drag, and after each released drag exactly one of onTrigger or
     * onCancel is called.
     */
    public interface ReboundCallBack {
        void onTrigger();

        void onOverstep(boolean overstep);

        void onCancel();
    }

}
