/*
 * Implements ButterKnife's ViewBinder for RelateSubscriptionActivity. bind looks up six views by
 * resource id in the source and casts each into the matching public field of the target. unbind
 * sets those same fields back to null. The activity calls ButterKnife.bind in initView and
 * ButterKnife.unbind in onDestroy, so the fields hold views only between those two calls.
 */
package com.zalmelin.app.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zalmelin.app.R;
import com.engine.swiperefresh.layout.SwipeRefreshLayout;

public class RelateSubscriptionActivity$$ViewBinder<T extends com.zalmelin.app.activity.RelateSubscriptionActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted third argument only names the field in the error raised when a required view is
    // missing or cannot be cast.
    view = finder.findRequiredView(source, R.id.book_rv, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.book_rv, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'mRefreshLayout'");
    target.mRefreshLayout = finder.castView(view, R.id.swipe_refresh_layout, "field 'mRefreshLayout'");
    view = finder.findRequiredView(source, R.id.no_data_ll, "field 'mNoDataLl'");
    target.mNoDataLl = finder.castView(view, R.id.no_data_ll, "field 'mNoDataLl'");
    view = finder.findRequiredView(source, R.id.m_tv_title, "field 'm_tv_title'");
    target.m_tv_title = finder.castView(view, R.id.m_tv_title, "field 'm_tv_title'");
    view = finder.findRequiredView(source, R.id.shieldImg, "field 'shieldImg'");
    target.shieldImg = finder.castView(view, R.id.shieldImg, "field 'shieldImg'");
    view = finder.findRequiredView(source, R.id.shield_txt, "field 'shieldTxt'");
    target.shieldTxt = finder.castView(view, R.id.shield_txt, "field 'shieldTxt'");
  }

  @Override
  public void unbind(T target) {
    // After this runs, all six bound fields are null, so any later callback that reads them would
    // throw.
    target.mRecyclerView = null;
    target.mRefreshLayout = null;
    target.mNoDataLl = null;
    target.m_tv_title = null;
    target.shieldImg = null;
    target.shieldTxt = null;
  }
}
