/*
 * Typed view holder for activity_book_download_layout. It exposes the included title bar as its
 * own binding, along with an ExpandableListView and a PayMsgView. Overloads that lack a
 * DataBindingComponent supply DataBindingUtil.getDefaultComponent() and forward to
 * DataBindingUtil, which returns a concrete subclass.
 */
package com.zalmelin.app.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.zalmelin.app.R;
import com.zalmelin.app.view.PayMsgView;

public abstract class ActivityBookDownloadLayoutBinding extends ViewDataBinding {
  @NonNull
  public final LayoutTitleBarBinding appBar;

  @NonNull
  public final ExpandableListView listview;

  @NonNull
  public final PayMsgView payMsgView;

  protected ActivityBookDownloadLayoutBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, LayoutTitleBarBinding appBar, ExpandableListView listview,
      PayMsgView payMsgView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBar = appBar;
    // Registers appBar as a child of this binding, so its rebind requests go through this one.
    setContainedBinding(this.appBar);
    this.listview = listview;
    this.payMsgView = payMsgView;
  }

  @NonNull
  public static ActivityBookDownloadLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityBookDownloadLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent bindingComponent) {
    // attachToRoot decides whether the tree is added to root or root only supplies layout
    // parameters.
    return DataBindingUtil.<ActivityBookDownloadLayoutBinding>inflate(inflater, R.layout.activity_book_download_layout, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static ActivityBookDownloadLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityBookDownloadLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // Inflated with no parent, so the result is detached.
    return DataBindingUtil.<ActivityBookDownloadLayoutBinding>inflate(inflater, R.layout.activity_book_download_layout, null, false, bindingComponent);
  }

  public static ActivityBookDownloadLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ActivityBookDownloadLayoutBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // The cast assumes the view was inflated from activity_book_download_layout.
    return (ActivityBookDownloadLayoutBinding)bind(bindingComponent, view, R.layout.activity_book_download_layout);
  }
}
