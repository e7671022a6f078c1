/*
 * Binds the views of the impression screen's layout to the activity's public fields through
 * ButterKnife's Finder, looking each one up by resource id and casting it to the field's type. It
 * also wires the title bar's left button to onClickTitlebarLeftIb. unbind clears the same six
 * fields so the activity no longer holds the views.
 */
package com.zalmelin.app.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalmelin.app.R;

public class MyImpressionActivity$$ViewBinder<T extends MyImpressionActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is not in the layout, and the quoted text names the field
    // in that error.
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recycler_view, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'mRefreshLayout'");
    target.mRefreshLayout = finder.castView(view, R.id.swipe_refresh_layout, "field 'mRefreshLayout'");
    view = finder.findRequiredView(source, R.id.no_data_ll, "field 'mNoDataLl'");
    target.mNoDataLl = finder.castView(view, R.id.no_data_ll, "field 'mNoDataLl'");
    view = finder.findRequiredView(source, R.id.titlebar_left_ib, "field 'mTitleLeftIb' and method 'onClickTitlebarLeftIb'");
    target.mTitleLeftIb = finder.castView(view, R.id.titlebar_left_ib, "field 'mTitleLeftIb'");
    // The debouncing listener ignores rapid repeat taps, so a double tap on the back button calls
    // the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickTitlebarLeftIb();
      }
    });
    view = finder.findRequiredView(source, R.id.titlebar_right_ib, "field 'mTitleRightIb'");
    target.mTitleRightIb = finder.castView(view, R.id.titlebar_right_ib, "field 'mTitleRightIb'");
    view = finder.findRequiredView(source, R.id.titlebar_title_tv, "field 'mTitleTv'");
    target.mTitleTv = finder.castView(view, R.id.titlebar_title_tv, "field 'mTitleTv'");
  }

  /**
   * Must mirror bind: each field set there is nulled here.
   */
  @Override public void unbind(T target) {
    target.mRecyclerView = null;
    target.mRefreshLayout = null;
    target.mNoDataLl = null;
    target.mTitleLeftIb = null;
    target.mTitleRightIb = null;
    target.mTitleTv = null;
  }
}
