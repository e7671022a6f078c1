/*
 * Binds the views of the original-works screen's layout to the public fields of OriginalActivity
 * by looking each one up by resource id and casting it. No click handlers are attached here.
 * unbind nulls the same five fields.
 */
package com.zalmelin.app.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.zalmelin.app.R;

public class OriginalActivity$$ViewBinder<T extends OriginalActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup fails when its id is missing, with the quoted text naming the field.
    view = finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'mRefreshLayout'");
    target.mRefreshLayout = finder.castView(view, R.id.swipe_refresh_layout, "field 'mRefreshLayout'");
    view = finder.findRequiredView(source, R.id.subscription_rv, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.subscription_rv, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.no_data_ll, "field 'mNoDataLl'");
    target.mNoDataLl = finder.castView(view, R.id.no_data_ll, "field 'mNoDataLl'");
    view = finder.findRequiredView(source, R.id.titlebar_title_tv, "field 'titleView'");
    target.titleView = finder.castView(view, R.id.titlebar_title_tv, "field 'titleView'");
    view = finder.findRequiredView(source, R.id.titlebar_left_ib, "field 'backView'");
    target.backView = finder.castView(view, R.id.titlebar_left_ib, "field 'backView'");
  }

  /**
   * Drops the view references so the finished activity does not hold them.
   */
  @Override public void unbind(T target) {
    target.mRefreshLayout = null;
    target.mRecyclerView = null;
    target.mNoDataLl = null;
    target.titleView = null;
    target.backView = null;
  }
}
