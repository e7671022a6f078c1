/*
 * Typed view holder for the activity_auto_buy layout. It exposes back and more ImageViews, three
 * RelativeLayouts, a TextView title, a SmartRefreshLayout and a RecyclerView. It holds no nested
 * binding, so the constructor only stores the views. The inflate and bind overloads that lack a
 * DataBindingComponent supply DataBindingUtil.getDefaultComponent() and pass through to
 * DataBindingUtil.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public abstract class ActivityAutoBuyBinding extends ViewDataBinding {
  @NonNull
  public final ImageView backIv;

  @NonNull
  public final ImageView moreIv;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final RelativeLayout rlBack;

  @NonNull
  public final RelativeLayout rlBar;

  @NonNull
  public final RelativeLayout rlTop;

  @NonNull
  public final SmartRefreshLayout smartRefresh;

  @NonNull
  public final TextView title;

  /**
   * Views arrive already found in the inflated tree and are each assigned once to final fields.
   */
  protected ActivityAutoBuyBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, ImageView backIv, ImageView moreIv, RecyclerView recyclerView,
      RelativeLayout rlBack, RelativeLayout rlBar, RelativeLayout rlTop,
      SmartRefreshLayout smartRefresh, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backIv = backIv;
    this.moreIv = moreIv;
    this.recyclerView = recyclerView;
    this.rlBack = rlBack;
    this.rlBar = rlBar;
    this.rlTop = rlTop;
    this.smartRefresh = smartRefresh;
    this.title = title;
  }

  @NonNull
  public static ActivityAutoBuyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityAutoBuyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent bindingComponent) {
    // When attachToRoot is false, root only supplies layout parameters; when it is true, the tree
    // is also added to root.
    return DataBindingUtil.<ActivityAutoBuyBinding>inflate(inflater, R.layout.activity_auto_buy, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static ActivityAutoBuyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityAutoBuyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // No parent is given, so the returned tree is detached.
    return DataBindingUtil.<ActivityAutoBuyBinding>inflate(inflater, R.layout.activity_auto_buy, null, false, bindingComponent);
  }

  public static ActivityAutoBuyBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ActivityAutoBuyBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // The cast assumes the view was inflated from activity_auto_buy.
    return (ActivityAutoBuyBinding)bind(bindingComponent, view, R.layout.activity_auto_buy);
  }
}
