/*
 * Connects HistoryActivity to its layout. bind looks up the list and empty views in source,
 * failing if either is absent, and stores them in the activity's fields; unbind nulls both fields.
 */
package com.zalmelin.app.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.zalmelin.app.R;
import com.zalmelin.app.view.swipelistview.SwipeListView;

public class HistoryActivity$$ViewBinder<T extends HistoryActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list_view, "field 'listView'");
    target.listView = finder.castView(view, R.id.list_view, "field 'listView'");
    view = finder.findRequiredView(source, R.id.empty_view, "field 'emptyView'");
    target.emptyView = view;
  }

  @Override public void unbind(T target) {
    target.listView = null;
    target.emptyView = null;
  }
}
