/*
 * Binds the subscription fragment's refresh layout, list and empty-state container to its fields
 * by view id, and routes clicks on the empty-state button to the fragment's clickNoDataAction.
 * bind must run before the fragment touches those fields; unbind clears the three fields again but
 * leaves the click listener on the button's view.
 */
package com.zalmelin.app.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalmelin.app.R;
import com.engine.swiperefresh.layout.SwipeRefreshLayout;

public class MySubscriptionFragment$$ViewBinder<T extends MySubscriptionFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is absent from source, and the quoted text names the field
    // in that error message.
    view = finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'mRefreshLayout'");
    target.mRefreshLayout = finder.castView(view, R.id.swipe_refresh_layout, "field 'mRefreshLayout'");
    view = finder.findRequiredView(source, R.id.subscription_rv, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.subscription_rv, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.no_data_ll, "field 'mNoDataLl'");
    target.mNoDataLl = finder.castView(view, R.id.no_data_ll, "field 'mNoDataLl'");
    view = finder.findRequiredView(source, R.id.no_data_action_btn, "method 'clickNoDataAction'");
    // DebouncingOnClickListener drops a click that arrives right after another one, so fast taps
    // open the target page once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickNoDataAction();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the view fields are cleared here; the button listener stays attached to its view.
    target.mRefreshLayout = null;
    target.mRecyclerView = null;
    target.mNoDataLl = null;
  }
}
