/*
 * Holds typed references to the views of the post comment detail layout and provides static
 * factories that either inflate that layout or attach to a view that is already inflated. Every
 * inflate and bind overload ends in DataBindingUtil or ViewDataBinding with the same layout
 * resource. Overloads that take no component pass DataBindingUtil's default one. The constructor
 * is protected, so a subclass must locate the views and pass them in. The two included layouts
 * arrive as their own bindings and are registered as contained bindings of this one.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zalmelin.app.view.ReviewLay;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public abstract class ActivityPostCommentDetailLayoutBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout commLay;

  @NonNull
  public final FrameLayout emojiText;

  @NonNull
  public final LinearLayout linearLayout5;

  @NonNull
  public final LinearLayout llCreatepic;

  /**
   * This and topRl are bindings of included layouts rather than views, so their views are reached
   * through them.
   */
  @NonNull
  public final LayoutEmojiBottomBinding postEmojiBottom;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final ReviewLay reviewLay;

  @NonNull
  public final LayoutTitleBarBinding topRl;

  /**
   * _localFieldCount tells the base class how many observable local fields to track; a subclass
   * passes one per included binding it listens to.
   */
  protected ActivityPostCommentDetailLayoutBinding(DataBindingComponent _bindingComponent,
      View _root, int _localFieldCount, RelativeLayout commLay, FrameLayout emojiText,
      LinearLayout linearLayout5, LinearLayout llCreatepic, LayoutEmojiBottomBinding postEmojiBottom,
      RecyclerView recyclerView, SmartRefreshLayout refreshLayout, ReviewLay reviewLay,
      LayoutTitleBarBinding topRl) {
    super(_bindingComponent, _root, _localFieldCount);
    this.commLay = commLay;
    this.emojiText = emojiText;
    this.linearLayout5 = linearLayout5;
    this.llCreatepic = llCreatepic;
    this.postEmojiBottom = postEmojiBottom;
    // Registering the included binding makes this binding its container, so rebind requests from
    // the include are routed through this one.
    setContainedBinding(this.postEmojiBottom);
    this.recyclerView = recyclerView;
    this.refreshLayout = refreshLayout;
    this.reviewLay = reviewLay;
    this.topRl = topRl;
    setContainedBinding(this.topRl);
  }

  @NonNull
  public static ActivityPostCommentDetailLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes DataBindingUtil's default component, which is null unless one has been set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityPostCommentDetailLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
    // As with LayoutInflater, a true attachToRoot adds the inflated tree to root; the cast holds
    // only because the layout resource is the one this class describes.
    return (ActivityPostCommentDetailLayoutBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, com.zalmelin.app.R.layout.activity_post_comment_detail_layout, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityPostCommentDetailLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityPostCommentDetailLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    // No parent is given and nothing is attached, so layout params that a parent would supply are
    // not applied.
    return (ActivityPostCommentDetailLayoutBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, com.zalmelin.app.R.layout.activity_post_comment_detail_layout, null, false, component);
  }

  public static ActivityPostCommentDetailLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ActivityPostCommentDetailLayoutBinding bind(@NonNull View view,
      @Nullable DataBindingComponent component) {
    // Nothing is inflated here; the view must already be the root of
    // activity_post_comment_detail_layout.
    return (ActivityPostCommentDetailLayoutBinding)bind(component, view, com.zalmelin.app.R.layout.activity_post_comment_detail_layout);
  }
}
