/*
 * Gives typed access to the five id'd views of the post header item layout: an author area with an
 * avatar, a name and a level view, plus a title. Each inflate overload resolves to
 * activity_post_header_item, and each bind overload attaches to a view that is already inflated.
 * Overloads without a component use DataBindingUtil's default. There are no included layouts, so
 * no contained bindings are registered.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmelin.app.view.item.AuthorLevelView;

import de.hdodenhof.circleimageview.CircleImageView;

public abstract class ActivityPostHeaderItemBinding extends ViewDataBinding {
  /**
   * Container for the author's avatar, name and level views.
   */
  @NonNull
  public final RelativeLayout authorMessages;

  @NonNull
  public final TextView authorName;

  @NonNull
  public final CircleImageView iconAuthor;

  @NonNull
  public final AuthorLevelView layoutAuthorLevel;

  @NonNull
  public final TextView title;

  /**
   * _localFieldCount is the number of observable fields the base class tracks; the subclass passes
   * 0 because nothing is observed.
   */
  protected ActivityPostHeaderItemBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, RelativeLayout authorMessages, TextView authorName,
      CircleImageView iconAuthor, AuthorLevelView layoutAuthorLevel, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.authorMessages = authorMessages;
    this.authorName = authorName;
    this.iconAuthor = iconAuthor;
    this.layoutAuthorLevel = layoutAuthorLevel;
    this.title = title;
  }

  @NonNull
  public static ActivityPostHeaderItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes DataBindingUtil's default component, which is null unless one has been set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityPostHeaderItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
    // A true attachToRoot adds the inflated tree to root, following LayoutInflater; the cast
    // relies on the resource matching this class.
    return (ActivityPostHeaderItemBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, com.zalmelin.app.R.layout.activity_post_header_item, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityPostHeaderItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates to the no-parent overload with the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityPostHeaderItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    // Inflates without a parent and without attaching, so no parent layout params apply.
    return (ActivityPostHeaderItemBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, com.zalmelin.app.R.layout.activity_post_header_item, null, false, component);
  }

  public static ActivityPostHeaderItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ActivityPostHeaderItemBinding bind(@NonNull View view,
      @Nullable DataBindingComponent component) {
    // The view must already be the root of activity_post_header_item; nothing is inflated here.
    return (ActivityPostHeaderItemBinding)bind(component, view, com.zalmelin.app.R.layout.activity_post_header_item);
  }
}
