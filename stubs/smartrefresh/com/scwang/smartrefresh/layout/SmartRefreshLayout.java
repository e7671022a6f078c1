/*
 * Stand-in for com.scwang.smartrefresh.layout.SmartRefreshLayout (not served): a layout around one
 * content view. Pulling down when the content is at its top, past the header's height, starts a
 * refresh and calls the OnRefreshListener; pulling up at its bottom, or scrolling into the bottom while
 * auto load-more is on, starts a load and calls the OnLoadmoreListener. finishRefresh/finishLoadmore
 * put the content back. Load-more is on once a load-more listener is set, unless the app has set it
 * itself. A child that is a RefreshHeader serves as the header; the footer is the one
 * given to setRefreshFooter.
 */
package com.scwang.smartrefresh.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.scwang.smartrefresh.layout.util.DensityUtil;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {
    private static final float DRAG_RATE = 0.5f;

    private final int mTouchSlop;
    /**
     * The header and footer heights are fixed here. In the library, XML attributes and
     * setHeaderHeight or setFooterHeight can change them.
     */
    private final int mHeaderHeight = DensityUtil.dp2px(60);
    private final int mFooterHeight = DensityUtil.dp2px(60);

    private RefreshHeader mRefreshHeader;
    private RefreshFooter mRefreshFooter;
    private RefreshState mState = RefreshState.None;

    private boolean mEnableRefresh = true;
    private boolean mEnableLoadmore = false;
    private boolean mManualLoadmore = false;
    private boolean mEnableAutoLoadmore = true;
    private boolean mNoMoreData = false;

    private OnRefreshListener mRefreshListener;
    private OnLoadmoreListener mLoadmoreListener;

    private int mSpinner;
    private float mDownY;
    private float mTouchX;
    private float mTouchY;
    private boolean mDragging;
    private ValueAnimator mAnimator;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        // In this stub the AttributeSet reaches only ViewGroup. The library also reads its own srl
        // attributes from it, such as srlEnableRefresh and srlEnableLoadmore.
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setClipChildren(true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // If there is no RefreshHeader child, this stub never gets a header, and with no
            // setRefreshFooter call it never gets a footer. The library creates a default header
            // and footer when none is given.
            if (mRefreshHeader == null && child instanceof RefreshHeader) {
                mRefreshHeader = (RefreshHeader) child;
            } else if (mRefreshFooter == null && child instanceof RefreshFooter) {
                mRefreshFooter = (RefreshFooter) child;
            }
        }
    }

    private View getContentView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!isHeader(child) && !isFooter(child)) {
                return child;
            }
        }
        return null;
    }

    private boolean isHeader(View child) {
        return mRefreshHeader != null && mRefreshHeader.getView() == child;
    }

    private boolean isFooter(View child) {
        return mRefreshFooter != null && mRefreshFooter.getView() == child;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        int childWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int childHeight = isHeader(child) ? mHeaderHeight : isFooter(child) ? mFooterHeight : height;
            child.measure(childWidth, MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            if (isHeader(child)) {
                child.layout(0, mSpinner - mHeaderHeight, width, mSpinner);
            } else if (isFooter(child)) {
                child.layout(0, height + mSpinner, width, height + mSpinner + mFooterHeight);
            } else {
                child.layout(0, mSpinner, width, height + mSpinner);
            }
        }
    }

    private boolean canContentScroll(int direction) {
        View content = getContentView();
        return content != null && canScroll(content, direction, mTouchX - content.getLeft(), mTouchY - content.getTop());
    }

    /**
     * Whether the view, or a view of it under the finger at (x, y) in its own coordinates, can scroll that way, as
     * the library's scroll boundary finds it; an app bar that is pushed up counts as content that can scroll up.
     */
    private static boolean canScroll(View view, int direction, float x, float y) {
        if (view.getVisibility() != VISIBLE) {
            return false;
        }
        if (view.canScrollVertically(direction)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            float gx = x + group.getScrollX(), gy = y + group.getScrollY();
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                if (direction < 0 && child instanceof AppBarLayout && child.getTop() < 0) {
                    return true;
                }
                if (gx >= child.getLeft() && gx < child.getRight() && gy >= child.getTop() && gy < child.getBottom()
                        && canScroll(child, direction, gx - child.getLeft(), gy - child.getTop())) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mTouchX = ev.getX();
                mTouchY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                startDragIfPulled(ev.getY() - mDownY);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                break;
        }
        return mDragging;
    }

    private void startDragIfPulled(float dy) {
        if (mDragging || mState != RefreshState.None || !isEnabled()) {
            return;
        }
        if (dy > mTouchSlop && mEnableRefresh && !canContentScroll(-1)) {
            mDragging = true;
            mDownY += mTouchSlop;
        } else if (dy < -mTouchSlop && mEnableLoadmore && !mNoMoreData && !canContentScroll(1)) {
            mDragging = true;
            mDownY -= mTouchSlop;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mTouchX = ev.getX();
                mTouchY = ev.getY();
                return mEnableRefresh || mEnableLoadmore;
            case MotionEvent.ACTION_MOVE:
                startDragIfPulled(ev.getY() - mDownY);
                if (mDragging) {
                    onDrag((ev.getY() - mDownY) * DRAG_RATE);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    onRelease();
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private void onDrag(float offset) {
        int spinner = (int) offset;
        if (mState == RefreshState.None || mState == RefreshState.PullDownToRefresh
                || mState == RefreshState.ReleaseToRefresh) {
            // Here the pull follows the finger at a flat DRAG_RATE and stops hard at twice the
            // header height, and at twice the footer height below. The library damps the pull more
            // the further it goes.
            spinner = Math.max(0, Math.min(spinner, mHeaderHeight * 2));
            if (spinner > 0) {
                setState(spinner >= mHeaderHeight ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
                if (mRefreshHeader != null) {
                    mRefreshHeader.onPullingDown(spinner / (float) mHeaderHeight, spinner, mHeaderHeight, mHeaderHeight);
                }
                moveSpinner(spinner);
                return;
            }
        }
        spinner = Math.min(0, Math.max(spinner, -mFooterHeight * 2));
        if (spinner < 0) {
            setState(-spinner >= mFooterHeight ? RefreshState.ReleaseToLoad : RefreshState.PullUpToLoad);
        } else {
            setState(RefreshState.None);
        }
        moveSpinner(spinner);
    }

    private void onRelease() {
        if (mState == RefreshState.ReleaseToRefresh) {
            startRefresh();
        } else if (mState == RefreshState.ReleaseToLoad) {
            startLoadmore();
        } else {
            if (mRefreshHeader != null && mSpinner > 0) {
                mRefreshHeader.onReleasing(mSpinner / (float) mHeaderHeight, mSpinner, mHeaderHeight, mHeaderHeight);
            }
            setState(RefreshState.None);
            animateSpinner(0, 0);
        }
    }

    private void startRefresh() {
        setState(RefreshState.Refreshing);
        animateSpinner(mHeaderHeight, 0);
        if (mRefreshHeader != null) {
            mRefreshHeader.onRefreshReleased(this, mHeaderHeight, mHeaderHeight);
            mRefreshHeader.onStartAnimator(this, mHeaderHeight, mHeaderHeight);
        }
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh(this);
        }
    }

    private void startLoadmore() {
        setState(RefreshState.Loading);
        animateSpinner(-mFooterHeight, 0);
        if (mLoadmoreListener != null) {
            mLoadmoreListener.onLoadmore(this);
        }
    }

    private void setState(RefreshState state) {
        RefreshState old = mState;
        if (old == state) {
            return;
        }
        mState = state;
        if (mRefreshHeader != null) {
            mRefreshHeader.onStateChanged(this, old, state);
        }
        if (mRefreshFooter != null) {
            mRefreshFooter.onStateChanged(this, old, state);
        }
    }

    private void moveSpinner(int spinner) {
        if (mSpinner != spinner) {
            mSpinner = spinner;
            requestLayout();
        }
    }

    private void animateSpinner(int to, int delay) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofInt(mSpinner, to);
        mAnimator.setDuration(250);
        mAnimator.setStartDelay(delay);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveSpinner((Integer) animation.getAnimatedValue());
            }
        });
        mAnimator.start();
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        return (nestedScrollAxes & SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        if ((dyConsumed > 0 || dyUnconsumed > 0) && mEnableAutoLoadmore && mEnableLoadmore && !mNoMoreData
                && mState == RefreshState.None && !target.canScrollVertically(1)) {
            startLoadmore();
        }
    }

    @Override
    public SmartRefreshLayout setRefreshFooter(RefreshFooter footer) {
        if (mRefreshFooter != null) {
            removeView(mRefreshFooter.getView());
        }
        mRefreshFooter = footer;
        if (footer != null) {
            addView(footer.getView());
            footer.setLoadmoreFinished(mNoMoreData);
        }
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableRefresh(boolean enable) {
        mEnableRefresh = enable;
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableLoadmore(boolean enable) {
        mManualLoadmore = true;
        mEnableLoadmore = enable;
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableAutoLoadmore(boolean enable) {
        mEnableAutoLoadmore = enable;
        return this;
    }

    /**
     * This layout always takes part in nested scrolling (it is how it sees the content reach its end).
     */
    @Override
    public SmartRefreshLayout setEnableNestedScroll(boolean enable) {
        // In this stub, this setter and the two over-scroll setters below ignore their argument.
        // In the library, each one sets a flag that changes how drags and nested scrolls are
        // handled.
        return this;
    }

    /**
     * This layout has no over-scroll bounce, so there is nothing to turn on or off.
     */
    @Override
    public SmartRefreshLayout setEnableOverScrollBounce(boolean enable) {
        return this;
    }

    /**
     * This layout has no pure over-scroll drag (a pull always means refresh or load), so there is
     * nothing to turn on or off.
     */
    @Override
    public SmartRefreshLayout setEnableOverScrollDrag(boolean enable) {
        return this;
    }

    @Override
    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    @Override
    public SmartRefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener) {
        mLoadmoreListener = listener;
        mEnableLoadmore = mEnableLoadmore || (!mManualLoadmore && listener != null);
        return this;
    }

    @Override
    public SmartRefreshLayout setOnRefreshLoadmoreListener(OnRefreshLoadmoreListener listener) {
        setOnRefreshListener(listener);
        return setOnLoadmoreListener(listener);
    }

    @Override
    public SmartRefreshLayout finishRefresh() {
        if (mState == RefreshState.Refreshing) {
            int delay = mRefreshHeader != null ? mRefreshHeader.onFinish(this, true) : 0;
            setState(RefreshState.None);
            animateSpinner(0, delay);
        }
        return this;
    }

    @Override
    public SmartRefreshLayout finishLoadmore() {
        if (mState == RefreshState.Loading) {
            setState(RefreshState.None);
            animateSpinner(0, 0);
        }
        return this;
    }

    @Override
    public SmartRefreshLayout finishLoadmoreWithNoMoreData() {
        finishLoadmore();
        mNoMoreData = true;
        if (mRefreshFooter != null) {
            mRefreshFooter.setLoadmoreFinished(true);
        }
        return this;
    }

    @Override
    public SmartRefreshLayout resetNoMoreData() {
        mNoMoreData = false;
        if (mRefreshFooter != null) {
            mRefreshFooter.setLoadmoreFinished(false);
        }
        return this;
    }
}
