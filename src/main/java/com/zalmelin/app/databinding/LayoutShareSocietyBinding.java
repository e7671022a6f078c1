/*
 * Exposes the views of the layout_share_society layout as typed public fields, and offers static
 * factories that either inflate that layout or wrap a view that is already inflated. Every inflate
 * overload ends in DataBindingUtil.inflate with R.layout.layout_share_society. Both bind overloads
 * pass the same layout id to ViewDataBinding.bind, so callers get a binding of this type without
 * naming the concrete class. Overloads without a component fill in
 * DataBindingUtil.getDefaultComponent(). The fields are final and set once in the constructor, so
 * a binding keeps the views it was built with.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.joooonho.SelectableRoundedImageView;

public abstract class LayoutShareSocietyBinding extends ViewDataBinding {
  @NonNull
  public final TextView bookCount;

  @NonNull
  public final RecyclerView bookRecycleView;

  @NonNull
  public final LinearLayout contents;

  @NonNull
  public final SelectableRoundedImageView cover;

  @NonNull
  public final ImageView ivShowall;

  @NonNull
  public final RecyclerView recyclerMember;

  @NonNull
  public final SelectableRoundedImageView societyIcon;

  @NonNull
  public final TextView societyMember;

  @NonNull
  public final TextView societyName;

  @NonNull
  public final TextView societyNum;

  @NonNull
  public final TextView societySummary;

  @NonNull
  public final TextView societyTag;

  /**
   * The subclass calls this with views it has already found. _localFieldCount is the number of
   * observable fields that subclass watches, and it goes unchanged to ViewDataBinding.
   */
  protected LayoutShareSocietyBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, TextView bookCount, RecyclerView bookRecycleView, LinearLayout contents,
      SelectableRoundedImageView cover, ImageView ivShowall, RecyclerView recyclerMember,
      SelectableRoundedImageView societyIcon, TextView societyMember, TextView societyName,
      TextView societyNum, TextView societySummary, TextView societyTag) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bookCount = bookCount;
    this.bookRecycleView = bookRecycleView;
    this.contents = contents;
    this.cover = cover;
    this.ivShowall = ivShowall;
    this.recyclerMember = recyclerMember;
    this.societyIcon = societyIcon;
    this.societyMember = societyMember;
    this.societyName = societyName;
    this.societyNum = societyNum;
    this.societySummary = societySummary;
    this.societyTag = societyTag;
  }

  @NonNull
  public static LayoutShareSocietyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // If root is given and attachToRoot is false, the inflater still uses root's layout parameters
    // but does not add the new view to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static LayoutShareSocietyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
    return DataBindingUtil.<LayoutShareSocietyBinding>inflate(inflater, R.layout.layout_share_society, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutShareSocietyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static LayoutShareSocietyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    // With a null parent, the returned root view has no parent layout parameters until the caller
    // adds it to a container.
    return DataBindingUtil.<LayoutShareSocietyBinding>inflate(inflater, R.layout.layout_share_society, null, false, component);
  }

  public static LayoutShareSocietyBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static LayoutShareSocietyBinding bind(@NonNull View view,
      @Nullable DataBindingComponent component) {
    // The view must be the root of a layout_share_society tree. The layout id selects which
    // binding class is built for it.
    return (LayoutShareSocietyBinding)bind(component, view, R.layout.layout_share_society);
  }
}
