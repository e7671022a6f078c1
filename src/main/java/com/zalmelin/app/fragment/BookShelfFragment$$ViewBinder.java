/*
 * Looks up seventeen views in BookShelfFragment's layout by id and assigns them to its
 * package-visible fields, and unbind sets the same seventeen fields back to null. Fields declared
 * as plain View are assigned directly, while the ListView, ImageView and EditText fields go
 * through castView, which fails with the quoted field description when the view has another type.
 * findRequiredView likewise fails when an id is absent, so every id listed here must exist in the
 * inflated layout.
 */
package com.zalmelin.app.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.zalmelin.app.R;

@SuppressWarnings("ALL")
public class BookShelfFragment$$ViewBinder<T extends BookShelfFragment> implements ButterKnife.ViewBinder<T>{
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.history, "field 'history'");
    target.history = view;
    view = finder.findRequiredView(source, R.id.delete_mode, "field 'deleteMode'");
    target.deleteMode = view;
    view = finder.findRequiredView(source, R.id.shelf_grid, "field 'shelfGrid'");
    target.shelfGrid = finder.castView(view, R.id.shelf_grid, "field 'shelfGrid'");
    view = finder.findRequiredView(source, R.id.shelf_list, "field 'shelfList'");
    target.shelfList = finder.castView(view, R.id.shelf_list, "field 'shelfList'");
    view = finder.findRequiredView(source, R.id.top_layout_normal, "field 'topLayoutNormal'");
    target.topLayoutNormal = view;
    view = finder.findRequiredView(source, R.id.top_layout_del, "field 'topLayoutDel'");
    target.topLayoutDel = view;
    view = finder.findRequiredView(source, R.id.exit_management, "field 'exitManagement'");
    target.exitManagement = view;
    view = finder.findRequiredView(source, R.id.all_select, "field 'allSelect'");
    target.allSelect = view;
    view = finder.findRequiredView(source, R.id.delete, "field 'delete'");
    target.delete = view;
    view = finder.findRequiredView(source, R.id.change_style, "field 'changeStyle'");
    target.changeStyle = view;
    view = finder.findRequiredView(source, R.id.list_selector, "field 'listSelector'");
    target.listSelector = finder.castView(view, R.id.list_selector, "field 'listSelector'");
    view = finder.findRequiredView(source, R.id.grid_selector, "field 'gridSelector'");
    target.gridSelector = finder.castView(view, R.id.grid_selector, "field 'gridSelector'");
    view = finder.findRequiredView(source, R.id.search_text, "field 'searchText'");
    target.searchText = finder.castView(view, R.id.search_text, "field 'searchText'");
    view = finder.findRequiredView(source, R.id.shelf_empty, "field 'shelfEmpty'");
    target.shelfEmpty = view;
    view = finder.findRequiredView(source, R.id.search_layout, "field 'searchLayout'");
    target.searchLayout = view;
    // The recommend field is bound from the recommend_empty id, so here the field name and the id
    // differ.
    view = finder.findRequiredView(source, R.id.recommend_empty, "field 'recommend'");
    target.recommend = view;
    view = finder.findRequiredView(source, R.id.search_empty, "field 'searchEmpty'");
    target.searchEmpty = view;
  }

  /**
   * Clears exactly the fields that bind set, in the same order; any field added to bind has to be
   * cleared here as well.
   */
  @Override
  public void unbind(T target) {
    target.history = null;
    target.deleteMode = null;
    target.shelfGrid = null;
    target.shelfList = null;
    target.topLayoutNormal = null;
    target.topLayoutDel = null;
    target.exitManagement = null;
    target.allSelect = null;
    target.delete = null;
    target.changeStyle = null;
    target.listSelector = null;
    target.gridSelector = null;
    target.searchText = null;
    target.shelfEmpty = null;
    target.searchLayout = null;
    target.recommend = null;
    target.searchEmpty = null;
  }
}
