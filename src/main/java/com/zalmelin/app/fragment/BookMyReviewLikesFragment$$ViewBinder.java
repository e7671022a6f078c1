/*
 * Looks up the three views that BookMyReviewLikesFragment needs in a bound layout and stores them
 * in its fields, then sets those fields back to null on unbind. findRequiredView fails with the
 * quoted field description when an id is missing, and castView does the same when the view has the
 * wrong type.
 */
package com.zalmelin.app.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.zalmelin.app.R;

@SuppressWarnings("ALL")
public class BookMyReviewLikesFragment$$ViewBinder<T extends BookMyReviewLikesFragment> implements ButterKnife.ViewBinder<T>{
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'mRefreshLayout'");
    target.mRefreshLayout = finder.castView(view, R.id.swipe_refresh_layout, "field 'mRefreshLayout'");
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recycler_view, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.no_data_ll, "field 'mNoDataLl'");
    target.mNoDataLl = finder.castView(view, R.id.no_data_ll, "field 'mNoDataLl'");
  }

  @Override
  public void unbind(T target) {
    target.mRefreshLayout = null;
    target.mRecyclerView = null;
    target.mNoDataLl = null;
  }
}
