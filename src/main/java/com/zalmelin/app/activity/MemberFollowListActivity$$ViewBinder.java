/*
 * Connects MemberFollowListActivity to its layout. bind looks up the title text, refresh layout
 * and list in source, failing with the quoted field name if any is missing, casts each one and
 * stores it in the activity's field. It also wires the title bar's left button to
 * onClickTitleBarLeft through a debouncing listener, which drops repeat clicks that come in quick
 * succession. unbind nulls the three fields but leaves the click listener on the button.
 */
package com.zalmelin.app.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalmelin.app.R;
import com.zalmelin.app.view.swipelistview.SwipeListView;
import com.engine.swiperefresh.layout.SwipeRefreshLayout;

public class MemberFollowListActivity$$ViewBinder<T extends MemberFollowListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.titlebar_title_tv, "field 'mTitleTv'");
    target.mTitleTv = finder.castView(view, R.id.titlebar_title_tv, "field 'mTitleTv'");
    view = finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'mRefreshLayout'");
    target.mRefreshLayout = finder.castView(view, R.id.swipe_refresh_layout, "field 'mRefreshLayout'");
    view = finder.findRequiredView(source, R.id.list_view, "field 'listView'");
    target.listView = finder.castView(view, R.id.list_view, "field 'listView'");
    view = finder.findRequiredView(source, R.id.titlebar_left_ib, "method 'onClickTitleBarLeft'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickTitleBarLeft();
      }
    });
  }

  @Override public void unbind(T target) {
    target.mTitleTv = null;
    target.mRefreshLayout = null;
    target.listView = null;
  }
}
