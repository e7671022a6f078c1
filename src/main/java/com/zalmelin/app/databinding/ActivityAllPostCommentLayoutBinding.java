/*
 * Typed view holder for the activity_all_post_comment_layout layout. It exposes the included title
 * bar as its own binding, along with the RecyclerView and the SmartRefreshLayout. Each inflate or
 * bind overload that has no DataBindingComponent fills in DataBindingUtil.getDefaultComponent()
 * and passes through to DataBindingUtil, which returns a concrete subclass.
 */
package com.zalmelin.app.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalmelin.app.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public abstract class ActivityAllPostCommentLayoutBinding extends ViewDataBinding {
  @NonNull
  public final LayoutTitleBarBinding appBar;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SmartRefreshLayout swipeRefreshLayout;

  /**
   * Subclasses pass in views already found in the inflated tree. _localFieldCount sizes the slots
   * used to observe child bindings.
   */
  protected ActivityAllPostCommentLayoutBinding(DataBindingComponent _bindingComponent,
      View _root, int _localFieldCount, LayoutTitleBarBinding appBar, RecyclerView recyclerView,
      SmartRefreshLayout swipeRefreshLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBar = appBar;
    // Registers appBar as a child of this binding, so rebind requests from the title bar go
    // through this one.
    setContainedBinding(this.appBar);
    this.recyclerView = recyclerView;
    this.swipeRefreshLayout = swipeRefreshLayout;
  }

  @NonNull
  public static ActivityAllPostCommentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityAllPostCommentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent bindingComponent) {
    // When attachToRoot is false, root only supplies layout parameters; when it is true, the
    // inflated tree is also added to root.
    return DataBindingUtil.<ActivityAllPostCommentLayoutBinding>inflate(inflater, R.layout.activity_all_post_comment_layout, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static ActivityAllPostCommentLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityAllPostCommentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // Inflates with no parent, so the result is detached and has no parent layout parameters.
    return DataBindingUtil.<ActivityAllPostCommentLayoutBinding>inflate(inflater, R.layout.activity_all_post_comment_layout, null, false, bindingComponent);
  }

  public static ActivityAllPostCommentLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ActivityAllPostCommentLayoutBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // Wraps a view that was already inflated; the cast assumes the view came from
    // activity_all_post_comment_layout.
    return (ActivityAllPostCommentLayoutBinding)bind(bindingComponent, view, R.layout.activity_all_post_comment_layout);
  }
}
