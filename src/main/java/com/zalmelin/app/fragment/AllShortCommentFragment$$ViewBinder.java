/*
 * Looks up the refresh layout, recycler view and no-data container in the source view and assigns
 * them to the fragment's matching public fields; unbind clears all three to null.
 */
package com.zalmelin.app.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.zalmelin.app.R;

public class AllShortCommentFragment$$ViewBinder<T extends AllShortCommentFragment>
        implements ButterKnife.ViewBinder<T> {
    @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        // findRequiredView throws when an id is absent, so the short-review layout must define
        // each of these three views.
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
