/*
 * Tracks the last visible adapter position on every scroll and, when scrolling stops at the end of
 * the list, calls a load hook. onScrolled writes lastVisiblePosition and onScrollStateChanged
 * reads it, so the page check depends on a scroll having happened first. Subclasses override the
 * two empty hooks.
 */
package com.zalmelin.app.widget.pullrecyclerview;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

/**
 * Reports the last visible row while scrolling, and asks for the next page when the list comes to
 * rest with its last row shown and no refresh running.
 */
public class CstRecyclerViewOnScrollListener extends RecyclerView.OnScrollListener {
    private final SwipeRefreshLayout swipeRefreshLayout;
    private int lastVisiblePosition;

    public CstRecyclerViewOnScrollListener(SwipeRefreshLayout swipeRefreshLayout) {
        this.swipeRefreshLayout = swipeRefreshLayout;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // GridLayoutManager extends LinearLayoutManager, so grids take this branch too. Other
        // managers leave the previous value in place.
        if (layoutManager instanceof LinearLayoutManager) {
            lastVisiblePosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            // A staggered grid reports one last position per span, and the largest is taken as the
            // list's last visible row.
            int[] last = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null);
            lastVisiblePosition = 0;
            for (int position : last) {
                lastVisiblePosition = Math.max(lastVisiblePosition, position);
            }
        }
        onLastVisiblePosition(lastVisiblePosition);
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null || newState != RecyclerView.SCROLL_STATE_IDLE) {
            return;
        }
        boolean refreshing = swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing();
        // With 20 rows the hook fires once row 19 is visible. It fires again each time the list
        // settles at the end, but not while a pull-down refresh is running or while the list shows
        // no children.
        if (!refreshing && layoutManager.getChildCount() > 0 && lastVisiblePosition >= layoutManager.getItemCount() - 1) {
            onLoadNextPage(recyclerView);
        }
    }

    public void onLoadNextPage(View view) {
    }

    public void onLastVisiblePosition(int lastVisiblePosition) {
    }
}
