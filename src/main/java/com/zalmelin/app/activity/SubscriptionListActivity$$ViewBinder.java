/*
 * Looks up five views by id in the given source and assigns each to the matching public field of a
 * SubscriptionListActivity, then sets those same fields back to null on unbind. bind must run
 * before the activity reads any of these fields. findRequiredView gets a field description to use
 * when it reports a missing view, and castView converts the found view to the field's type.
 */
package com.zalmelin.app.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zalmelin.app.R;
import com.engine.swiperefresh.layout.SwipeRefreshLayout;

public class SubscriptionListActivity$$ViewBinder<T extends SubscriptionListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.book_rv, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.book_rv, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'mRefreshLayout'");
    target.mRefreshLayout = finder.castView(view, R.id.swipe_refresh_layout, "field 'mRefreshLayout'");
    view = finder.findRequiredView(source, R.id.no_data_ll, "field 'mNoDataLl'");
    target.mNoDataLl = finder.castView(view, R.id.no_data_ll, "field 'mNoDataLl'");
    view = finder.findRequiredView(source, R.id.m_tv_title, "field 'm_tv_title'");
    target.m_tv_title = finder.castView(view, R.id.m_tv_title, "field 'm_tv_title'");
    view = finder.findRequiredView(source, R.id.titlebar_left_ib, "field 'ib_back'");
    target.ib_back = finder.castView(view, R.id.titlebar_left_ib, "field 'ib_back'");
  }

  /**
   * Clears every field that bind assigned, so the activity no longer holds its views through these
   * references.
   */
  @Override public void unbind(T target) {
    target.mRecyclerView = null;
    target.mRefreshLayout = null;
    target.mNoDataLl = null;
    target.m_tv_title = null;
    target.ib_back = null;
  }
}
