/*
 * Gives typed access to the views of the post detail layout: a top bar with back and more icons
 * and a title, a refreshable list with a go-to-top icon, picture views for scaled and GIF images,
 * and one included bottom info layout. The static inflate and bind overloads all resolve to
 * activity_post_detail_layout, and those without a component pass DataBindingUtil's default. A
 * subclass supplies every reference through the protected constructor. Only the include is
 * registered as a contained binding.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public abstract class ActivityPostDetailLayoutBinding extends ViewDataBinding {
  @NonNull
  public final ImageView backIv;

  /**
   * Binding of the included bottom info layout, not a view; its views are reached through it.
   */
  @NonNull
  public final LayoutBottomInfoBinding bottom;

  @NonNull
  public final ImageView gifIv;

  @NonNull
  public final ImageView ivGotop;

  /**
   * Subsampling image view, able to show large images at a scale.
   */
  @NonNull
  public final SubsamplingScaleImageView ivTranpic;

  @NonNull
  public final ImageView moreIv;

  @NonNull
  public final FrameLayout picLayout;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final RelativeLayout rlBack;

  @NonNull
  public final RelativeLayout rlBar;

  @NonNull
  public final RelativeLayout rlTop;

  @NonNull
  public final SmartRefreshLayout swipeRefreshLayout;

  @NonNull
  public final TextView title;

  @NonNull
  public final RelativeLayout viewMain;

  /**
   * Every reference is final, so it is fixed at construction and cannot be swapped later.
   */
  protected ActivityPostDetailLayoutBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, ImageView backIv, LayoutBottomInfoBinding bottom, ImageView gifIv,
      ImageView ivGotop, SubsamplingScaleImageView ivTranpic, ImageView moreIv,
      FrameLayout picLayout, RecyclerView recyclerView, RelativeLayout rlBack, RelativeLayout rlBar,
      RelativeLayout rlTop, SmartRefreshLayout swipeRefreshLayout, TextView title,
      RelativeLayout viewMain) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backIv = backIv;
    this.bottom = bottom;
    // Registering the include makes this binding its container, so the include's rebind requests
    // go through this one.
    setContainedBinding(this.bottom);
    this.gifIv = gifIv;
    this.ivGotop = ivGotop;
    this.ivTranpic = ivTranpic;
    this.moreIv = moreIv;
    this.picLayout = picLayout;
    this.recyclerView = recyclerView;
    this.rlBack = rlBack;
    this.rlBar = rlBar;
    this.rlTop = rlTop;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.title = title;
    this.viewMain = viewMain;
  }

  @NonNull
  public static ActivityPostDetailLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes DataBindingUtil's default component, which is null unless one has been set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityPostDetailLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
    // A true attachToRoot adds the inflated tree to root, as LayoutInflater does; the cast depends
    // on the resource matching this class.
    return (ActivityPostDetailLayoutBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, com.zalmelin.app.R.layout.activity_post_detail_layout, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityPostDetailLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates to the no-parent overload with the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityPostDetailLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    // Inflates with no parent and does not attach, so no parent layout params apply.
    return (ActivityPostDetailLayoutBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, com.zalmelin.app.R.layout.activity_post_detail_layout, null, false, component);
  }

  public static ActivityPostDetailLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ActivityPostDetailLayoutBinding bind(@NonNull View view,
      @Nullable DataBindingComponent component) {
    // The view must already be the root of activity_post_detail_layout; nothing is inflated.
    return (ActivityPostDetailLayoutBinding)bind(component, view, com.zalmelin.app.R.layout.activity_post_detail_layout);
  }
}
