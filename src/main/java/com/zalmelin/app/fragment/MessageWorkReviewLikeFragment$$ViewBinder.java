/*
 * Binds MessageWorkReviewLikeFragment's three views for ButterKnife. bind finds the refresh
 * layout, the recycler view and the empty-state layout by id, casts each one and stores it on the
 * fragment. unbind nulls the same three fields so the fragment no longer holds the views.
 */
package com.zalmelin.app.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.zalmelin.app.R;
import com.engine.swiperefresh.layout.SwipeRefreshLayout;

public class MessageWorkReviewLikeFragment$$ViewBinder<T extends MessageWorkReviewLikeFragment> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // If an id is missing, findRequiredView fails at bind time and quotes the field name in
        // its message, so the field is never left null.
        view = finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'mRefreshLayout'");
        target.mRefreshLayout = finder.castView(view, R.id.swipe_refresh_layout, "field 'mRefreshLayout'");
        view = finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
        target.mRecyclerView = finder.castView(view, R.id.recycler_view, "field 'mRecyclerView'");
        view = finder.findRequiredView(source, R.id.no_data_ll, "field 'mNoDataLl'");
        target.mNoDataLl = finder.castView(view, R.id.no_data_ll, "field 'mNoDataLl'");
    }

    @Override public void unbind(T target) {
        target.mRefreshLayout = null;
        target.mRecyclerView = null;
        target.mNoDataLl = null;
    }
}
