/*
 * Looks up the list, the search box and the empty-result view of a BookShelfSearch and assigns
 * them to its fields, and unbind sets those same three fields back to null. Each lookup carries a
 * description naming the field, which ButterKnife uses in its error message when a required view
 * is absent.
 */
package com.zalmelin.app.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.zalmelin.app.R;

public class BookShelfSearch$$ViewBinder<T extends com.zalmelin.app.activity.BookShelfSearch> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.shelf_grid, "field 'shelfGrid'");
    target.shelfGrid = finder.castView(view, R.id.shelf_grid, "field 'shelfGrid'");
    view = finder.findRequiredView(source, R.id.search_text, "field 'searchText'");
    target.searchText = finder.castView(view, R.id.search_text, "field 'searchText'");
    // The empty view is kept as a plain View, so it is assigned directly without castView.
    view = finder.findRequiredView(source, android.R.id.empty, "field 'emptyView'");
    target.emptyView = view;
  }

  @Override public void unbind(T target) {
    target.shelfGrid = null;
    target.searchText = null;
    target.emptyView = null;
  }
}
