/*
 * Declares the views of single_pic_share and two bindable variables, a ShareSingleMode and a
 * reader Callback, along with static factories that inflate the layout or wrap an existing view.
 * The setters for both variables are abstract here and left to a subclass. The getters return
 * mMode and mCallBack as stored, so each is null until set. The overloads without a
 * DataBindingComponent forward to their twins with DataBindingUtil's default component.
 */
package com.zalmelin.app.databinding;

import android.databinding.Bindable;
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

public abstract class SinglePicShareBinding extends ViewDataBinding {
  @NonNull public final TextView bookAuthor;
  @NonNull public final TextView bookAuthorName;
  @NonNull public final TextView bookName;
  @NonNull public final TextView chapterName;
  @NonNull public final LinearLayout contents;
  @NonNull public final CircleImageView iconLeft;
  @NonNull public final TextView shareUserName;
  @NonNull public final FlexboxLayout tags;
  @Bindable protected com.zalmelin.app.model.ShareSingleMode mMode;
  @Bindable protected com.app.booklibrary.reader.callback.Callback mCallBack;
  /**
   * The subclass passes the views it read from its bindings array, and _localFieldCount goes
   * unchanged to ViewDataBinding.
   */
  protected SinglePicShareBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, TextView bookAuthor, TextView bookAuthorName, TextView bookName,
      TextView chapterName, LinearLayout contents, CircleImageView iconLeft,
      TextView shareUserName, FlexboxLayout tags) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bookAuthor = bookAuthor;
    this.bookAuthorName = bookAuthorName;
    this.bookName = bookName;
    this.chapterName = chapterName;
    this.contents = contents;
    this.iconLeft = iconLeft;
    this.shareUserName = shareUserName;
    this.tags = tags;
  }
  /**
   * Abstract, so the subclass decides how a new mode marks the binding dirty.
   */
  public abstract void setMode(@Nullable com.zalmelin.app.model.ShareSingleMode Mode);
  @Nullable
  public com.zalmelin.app.model.ShareSingleMode getMode() {
    return mMode;
  }
  public abstract void setCallBack(@Nullable com.app.booklibrary.reader.callback.Callback CallBack);
  @Nullable
  public com.app.booklibrary.reader.callback.Callback getCallBack() {
    // Returns null until setCallBack has stored a callback.
    return mCallBack;
  }
  @NonNull
  public static SinglePicShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component, which is null unless the app has installed one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  public static SinglePicShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent bindingComponent) {
    // root supplies layout parameters; with attachToRoot true the inflated view is also added to
    // it.
    return DataBindingUtil.<SinglePicShareBinding>inflate(inflater, R.layout.single_pic_share, root, attachToRoot, bindingComponent);
  }
  @NonNull
  public static SinglePicShareBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  public static SinglePicShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // No parent and no attach, so the root element's layout attributes have nothing to be applied
    // against.
    return DataBindingUtil.<SinglePicShareBinding>inflate(inflater, R.layout.single_pic_share, null, false, bindingComponent);
  }
  public static SinglePicShareBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }
  public static SinglePicShareBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // Wraps a view already inflated from single_pic_share. The cast relies on the layout id
    // selecting this binding type.
    return (SinglePicShareBinding)bind(bindingComponent, view, R.layout.single_pic_share);
  }
}
