/*
 * Wires the five view fields of SubscriptionFragment to views in an inflated layout, and clears
 * them again. bind looks up each id through the Finder on the source and then casts the view to
 * the field's type. unbind sets the same five fields back to null, so it undoes exactly what bind
 * assigned.
 */
package com.zalmelin.app.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zalmelin.app.R;
import com.engine.swiperefresh.layout.SwipeRefreshLayout;

public class SubscriptionFragment$$ViewBinder<T extends com.zalmelin.app.fragment.SubscriptionFragment>
    implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from the source, and the quoted field name
    // labels that failure. castView checks the found view against the target type, using the same
    // label.
    view = (View) finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'mRefreshLayout'");
    target.mRefreshLayout = (SwipeRefreshLayout) finder.castView(view, R.id.swipe_refresh_layout, "field 'mRefreshLayout'");
    view = (View) finder.findRequiredView(source, R.id.subscription_rv, "field 'mRecyclerView'");
    target.mRecyclerView = (RecyclerView) finder.castView(view, R.id.subscription_rv, "field 'mRecyclerView'");
    view = (View) finder.findRequiredView(source, R.id.no_data_ll, "field 'mNoDataLl'");
    target.mNoDataLl = (LinearLayout) finder.castView(view, R.id.no_data_ll, "field 'mNoDataLl'");
    view = (View) finder.findRequiredView(source, R.id.shield_iv, "field 'shieldImg'");
    target.shieldImg = (ImageView) finder.castView(view, R.id.shield_iv, "field 'shieldImg'");
    view = (View) finder.findRequiredView(source, R.id.shield_txt, "field 'shieldTxt'");
    target.shieldTxt = (TextView) finder.castView(view, R.id.shield_txt, "field 'shieldTxt'");
  }

  @Override
  public void unbind(T target) {
    target.mRefreshLayout = null;
    target.mRecyclerView = null;
    target.mNoDataLl = null;
    target.shieldImg = null;
    target.shieldTxt = null;
  }
}
