/*
 * Holds direct references to the views of share_post_head and provides static factories to inflate
 * that layout or wrap an existing view. The overloads without a DataBindingComponent forward to
 * their twins with DataBindingUtil's default component. Apart from the inherited ViewDataBinding
 * state, the final view fields are the only state, and the constructor sets them once from a
 * subclass.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.google.android.flexbox.FlexboxLayout;

import de.hdodenhof.circleimageview.CircleImageView;

public abstract class SharePostHeadBinding extends ViewDataBinding {
  @NonNull public final TextView bookAuthor;
  @NonNull public final TextView bookAuthorName;
  @NonNull public final TextView bookName;
  @NonNull public final LinearLayout contents;
  @NonNull public final CircleImageView iconLeft;
  @NonNull public final TextView shareUserName;
  @NonNull public final FlexboxLayout tags;
  /**
   * The subclass passes the views it pulled from its bindings array, and _localFieldCount goes
   * unchanged to ViewDataBinding.
   */
  protected SharePostHeadBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, TextView bookAuthor, TextView bookAuthorName, TextView bookName,
      LinearLayout contents, CircleImageView iconLeft, TextView shareUserName,
      FlexboxLayout tags) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bookAuthor = bookAuthor;
    this.bookAuthorName = bookAuthorName;
    this.bookName = bookName;
    this.contents = contents;
    this.iconLeft = iconLeft;
    this.shareUserName = shareUserName;
    this.tags = tags;
  }
  @NonNull
  public static SharePostHeadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The default component is null unless the app has installed one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  public static SharePostHeadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent bindingComponent) {
    // root supplies layout parameters for the inflated view; attachToRoot decides whether the view
    // is also added to it.
    return DataBindingUtil.<SharePostHeadBinding>inflate(inflater, R.layout.share_post_head, root, attachToRoot, bindingComponent);
  }
  @NonNull
  public static SharePostHeadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  public static SharePostHeadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // No parent and no attach, so the root element's layout attributes have nothing to be applied
    // against.
    return DataBindingUtil.<SharePostHeadBinding>inflate(inflater, R.layout.share_post_head, null, false, bindingComponent);
  }
  public static SharePostHeadBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }
  public static SharePostHeadBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // The cast relies on the layout id selecting this binding type for the given view.
    return (SharePostHeadBinding)bind(bindingComponent, view, R.layout.share_post_head);
  }
}
