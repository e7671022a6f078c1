/*
 * Copies seven views from the inflated layout into the activity's public view fields by resource
 * id. unbind nulls those same fields so the activity no longer holds view references.
 * findRequiredView fails with an error naming the field if an id is absent, and castView converts
 * each view to the field's declared type.
 */
package com.zalmelin.app.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zalmelin.app.R;
import com.engine.swiperefresh.layout.SwipeRefreshLayout;

public class ArcticCircleActivity$$ViewBinder<T extends ArcticCircleActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.titlebar_title_tv, "field 'mTitleTv'");
    target.mTitleTv = finder.castView(view, R.id.titlebar_title_tv, "field 'mTitleTv'");
    view = finder.findRequiredView(source, R.id.titlebar_left_ib, "field 'mTitleLeftIb'");
    target.mTitleLeftIb = finder.castView(view, R.id.titlebar_left_ib, "field 'mTitleLeftIb'");
    view = finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'mRefreshLayout'");
    target.mRefreshLayout = finder.castView(view, R.id.swipe_refresh_layout, "field 'mRefreshLayout'");
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recycler_view, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.no_data_ll, "field 'mNoDataLl'");
    target.mNoDataLl = finder.castView(view, R.id.no_data_ll, "field 'mNoDataLl'");
    // The title bar's right button id is bound to shieldImg, which the activity uses as its shield
    // toggle.
    view = finder.findRequiredView(source, R.id.titlebar_right_ib, "field 'shieldImg'");
    target.shieldImg = finder.castView(view, R.id.titlebar_right_ib, "field 'shieldImg'");
    view = finder.findRequiredView(source, R.id.shield_txt, "field 'shieldTxt'");
    target.shieldTxt = finder.castView(view, R.id.shield_txt, "field 'shieldTxt'");
  }

  /**
   * Clears exactly the fields set in bind; the activity reaches this through ButterKnife.unbind in
   * onDestroy.
   */
  @Override public void unbind(T target) {
    target.mTitleTv = null;
    target.mTitleLeftIb = null;
    target.mRefreshLayout = null;
    target.mRecyclerView = null;
    target.mNoDataLl = null;
    target.shieldImg = null;
    target.shieldTxt = null;
  }
}
