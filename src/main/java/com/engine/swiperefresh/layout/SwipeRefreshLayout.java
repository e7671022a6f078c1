/*
 * Extends the support SwipeRefreshLayout with paging. A pull gesture or a programmatic
 * setRefreshing(true) calls onRefresh and re-opens paging. checkLoadMore calls onLoadMore once the
 * scrolling child shows its last data row. The end check runs after each finger lift and, for a
 * RecyclerView child, on each downward scroll. mLoadingMore, mHasMoreData and the refreshing state
 * decide whether a load may start.
 */
package com.engine.swiperefresh.layout;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The app's pull-to-refresh layout: pulling down, or setRefreshing(true) from the code, refreshes;
 * reaching the end of the content loads the next page. Both go to one OnRefreshListener.
 */
public class SwipeRefreshLayout extends android.support.v4.widget.SwipeRefreshLayout {

    public interface OnRefreshListener {
        void onRefresh();

        void onLoadMore();
    }

    public interface onScrollListener {
        void onScroll(int currentY);
    }

    private OnRefreshListener mListener;
    private onScrollListener mScrollListener;
    private boolean mHasLoadMore = true;
    private boolean mHasMoreData = true;
    private boolean mLoadingMore;
    private boolean mForceRefresh;
    private int mAdapterAddCount;
    private View mTarget;

    public SwipeRefreshLayout(Context context) {
        super(context);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
        // The user's pull goes through this wrapper, which marks the refresh as forced and
        // re-opens paging before calling the listener.
        super.setOnRefreshListener(new android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (mListener != null) {
                    mForceRefresh = true;
                    mHasMoreData = true;
                    mListener.onRefresh();
                }
            }
        });
    }

    /**
     * Starting the spinner from the code starts a refresh too.
     */
    @Override
    public void setRefreshing(boolean refreshing) {
        // Read before the super call, because afterwards isRefreshing would already be true; only
        // a change from false to true starts onRefresh, and a repeated true does nothing.
        boolean start = refreshing && !isRefreshing();
        super.setRefreshing(refreshing);
        if (start && mListener != null) {
            // A refresh started from code is not forced, so isForceRefresh answers false for it.
            mForceRefresh = false;
            mHasMoreData = true;
            mListener.onRefresh();
        }
    }

    public void setOnScrollListener(onScrollListener listener) {
        mScrollListener = listener;
    }

    /**
     * Whether the refresh running was asked for by the user pulling the list down.
     */
    public boolean isForceRefresh() {
        // The flag is not cleared when refreshing stops, so it counts only while a refresh is
        // still running.
        return mForceRefresh && isRefreshing();
    }

    /**
     * checkLoadMore sets this to true before onLoadMore and nothing in this class clears it, so no
     * further page loads until the caller passes false.
     */
    public void setLoadingMore(boolean loadingMore) {
        mLoadingMore = loadingMore;
    }

    /**
     * Stops asking for more pages until the next refresh or setHasMoreData.
     */
    public void setHasNoMoreData() {
        mHasMoreData = false;
    }

    public void setHasMoreData() {
        mHasMoreData = true;
    }

    public void setmHasLoadMore(boolean hasLoadMore) {
        mHasLoadMore = hasLoadMore;
    }

    /**
     * Disabling the layout turns off the pull gesture, but load-more checks still run.
     */
    public void setmHasPullRefresh(boolean hasPullRefresh) {
        setEnabled(hasPullRefresh);
    }

    /**
     * Rows the adapter shows besides the data (headers, footers); the end is reached when the last
     * data row is visible.
     */
    public void setAdapterAddCount(int count) {
        mAdapterAddCount = count;
    }

    /**
     * Caches the first child that is not the spinner; a RecyclerView gets its scroll listener only
     * on the call that finds it.
     */
    private View getTarget() {
        if (mTarget == null) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                // The spinner child is skipped by matching the simple name of its class.
                if (!"CircleImageView".equals(child.getClass().getSimpleName())) {
                    mTarget = child;
                    break;
                }
            }
            if (mTarget instanceof RecyclerView) {
                ((RecyclerView) mTarget).addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        if (mScrollListener != null) {
                            // Passes the total vertical scroll offset in pixels, not the change.
                            mScrollListener.onScroll(recyclerView.computeVerticalScrollOffset());
                        }
                        // Only downward scrolling can reach the end, so upward scrolls skip the
                        // check.
                        if (dy > 0) {
                            checkLoadMore();
                        }
                    }
                });
            }
        }
        return mTarget;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Looked up after layout so the children are in place before the first scroll or touch.
        getTarget();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = super.dispatchTouchEvent(ev);
        // Checked after the lift, so a list already showing its end, or one too short to scroll,
        // still loads on a tap.
        if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            checkLoadMore();
        }
        return handled;
    }

    private boolean isAtEnd() {
        View target = getTarget();
        if (target == null) {
            return false;
        }
        if (target instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) target;
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            // With no data rows there is nothing to page, e.g. 1 extra row and an item count of 1.
            if (adapter == null || adapter.getItemCount() <= mAdapterAddCount) {
                return false;
            }
            // The last attached child is treated as the last visible row.
            View last = recyclerView.getChildAt(recyclerView.getChildCount() - 1);
            if (last == null) {
                return false;
            }
            int lastPosition = recyclerView.getChildAdapterPosition(last);
            // E.g. 21 items with 1 extra row: the end is reached once position 19, the last data
            // row, or later is on screen.
            return lastPosition >= adapter.getItemCount() - 1 - mAdapterAddCount;
        }
        // Other views are at the end when they cannot scroll further down.
        return !target.canScrollVertically(1);
    }

    private void checkLoadMore() {
        // Skipped when there is no listener, when paging is off or exhausted, while a load runs,
        // or during a refresh.
        if (mListener == null || !mHasLoadMore || !mHasMoreData || mLoadingMore || isRefreshing()) {
            return;
        }
        if (isAtEnd()) {
            // Set before the callback, so a check triggered inside onLoadMore cannot start a
            // second load.
            mLoadingMore = true;
            mListener.onLoadMore();
        }
    }
}
