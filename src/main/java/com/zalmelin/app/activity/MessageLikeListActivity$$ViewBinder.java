/*
 * Binds the five view fields of MessageLikeListActivity by id and wires a click listener on the
 * left title-bar button. findRequiredView fails when an id is missing from the layout. unbind
 * clears every field that bind set, so views are not held after the activity is destroyed.
 */
package com.zalmelin.app.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zalmelin.app.R;
import com.engine.swiperefresh.layout.SwipeRefreshLayout;

public class MessageLikeListActivity$$ViewBinder<T extends MessageLikeListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names the field in the error raised when this id is missing.
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recycler_view, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'mRefreshLayout'");
    target.mRefreshLayout = finder.castView(view, R.id.swipe_refresh_layout, "field 'mRefreshLayout'");
    view = finder.findRequiredView(source, R.id.titlebar_left_ib, "field 'mTitleLeftIb' and method 'onClickTitlebarLeftIb'");
    target.mTitleLeftIb = finder.castView(view, R.id.titlebar_left_ib, "field 'mTitleLeftIb'");
    // The listener is attached to the same view just stored in mTitleLeftIb and is given this
    // binder and the target.
    view.setOnClickListener(new BackClickListener(this, target));
    view = finder.findRequiredView(source, R.id.titlebar_right_ib, "field 'mTitleRightIb'");
    target.mTitleRightIb = finder.castView(view, R.id.titlebar_right_ib, "field 'mTitleRightIb'");
    view = finder.findRequiredView(source, R.id.titlebar_title_tv, "field 'mTitleTv'");
    target.mTitleTv = finder.castView(view, R.id.titlebar_title_tv, "field 'mTitleTv'");
  }

  /**
   * Clears exactly the five fields assigned in bind.
   */
  @Override public void unbind(T target) {
    target.mRecyclerView = null;
    target.mRefreshLayout = null;
    target.mTitleLeftIb = null;
    target.mTitleRightIb = null;
    target.mTitleTv = null;
  }
}
