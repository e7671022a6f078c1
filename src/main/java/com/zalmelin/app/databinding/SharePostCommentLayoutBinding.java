/*
 * Holds direct references to the views of share_post_comment_layout. Static factories build a
 * binding either by inflating that layout or by wrapping an already inflated view. Each factory
 * without a DataBindingComponent argument forwards to its twin, passing DataBindingUtil's default
 * component, and the twins call DataBindingUtil or ViewDataBinding with the layout id. The
 * constructor sets the view fields once from a subclass, and no layout variables are declared.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmelin.app.R;

import de.hdodenhof.circleimageview.CircleImageView;

public abstract class SharePostCommentLayoutBinding extends ViewDataBinding {
  @NonNull public final TextView comment;
  @NonNull public final LinearLayout contents;
  @NonNull public final View element;
  @NonNull public final CircleImageView iconLeft;
  @NonNull public final TextView itemUserName;
  @NonNull public final ImageView ivBooklistCover;
  @NonNull public final LinearLayout llRoot;
  @NonNull public final RelativeLayout logo;
  @NonNull public final TextView markTag;
  @NonNull public final TextView tvBooklistInfo;
  @NonNull public final TextView tvBooklistName;
  /**
   * _localFieldCount goes straight to ViewDataBinding and sets how many observable fields the
   * binding can track. The view arguments arrive in the order the subclass reads them from its
   * bindings array.
   */
  protected SharePostCommentLayoutBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, TextView comment, LinearLayout contents, View element,
      CircleImageView iconLeft, TextView itemUserName, ImageView ivBooklistCover,
      LinearLayout llRoot, RelativeLayout logo, TextView markTag, TextView tvBooklistInfo,
      TextView tvBooklistName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.comment = comment;
    this.contents = contents;
    this.element = element;
    this.iconLeft = iconLeft;
    this.itemUserName = itemUserName;
    this.ivBooklistCover = ivBooklistCover;
    this.llRoot = llRoot;
    this.logo = logo;
    this.markTag = markTag;
    this.tvBooklistInfo = tvBooklistInfo;
    this.tvBooklistName = tvBooklistName;
  }
  @NonNull
  public static SharePostCommentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The default component is null unless the app has installed one with
    // DataBindingUtil.setDefaultComponent.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  public static SharePostCommentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent bindingComponent) {
    // root supplies layout parameters for the inflated view. With attachToRoot true, the view is
    // also added to root.
    return DataBindingUtil.<SharePostCommentLayoutBinding>inflate(inflater, R.layout.share_post_comment_layout, root, attachToRoot, bindingComponent);
  }
  @NonNull
  public static SharePostCommentLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  public static SharePostCommentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // Inflates with no parent and does not attach, so the layout attributes on the layout's root
    // element have no parent to be applied against.
    return DataBindingUtil.<SharePostCommentLayoutBinding>inflate(inflater, R.layout.share_post_comment_layout, null, false, bindingComponent);
  }
  public static SharePostCommentLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }
  public static SharePostCommentLayoutBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // Wraps a view already inflated from this layout. The cast relies on the layout id selecting
    // this binding type.
    return (SharePostCommentLayoutBinding)bind(bindingComponent, view, R.layout.share_post_comment_layout);
  }
}
