/*
 * Exposes the three views of the recommend_item_bookend layout, a cover image and two text views,
 * as typed public fields. Static factories either inflate that layout or wrap a view that is
 * already inflated. Every inflate overload reaches DataBindingUtil.inflate with
 * R.layout.recommend_item_bookend. Both bind overloads pass the same id to ViewDataBinding.bind,
 * using the default component when none is given.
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
import android.widget.TextView;

import com.zalmelin.app.R;
import com.joooonho.SelectableRoundedImageView;

public abstract class RecommendItemBookendBinding extends ViewDataBinding {
  @NonNull
  public final SelectableRoundedImageView cover;

  @NonNull
  public final TextView num;

  @NonNull
  public final TextView title;

  /**
   * The subclass supplies the views it has found and the count of observable fields it watches;
   * the count goes straight to ViewDataBinding.
   */
  protected RecommendItemBookendBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, SelectableRoundedImageView cover, TextView num, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cover = cover;
    this.num = num;
    this.title = title;
  }

  @NonNull
  public static RecommendItemBookendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // If root is given and attachToRoot is false, the item gets root's layout parameters without
    // being added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static RecommendItemBookendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
    return DataBindingUtil.<RecommendItemBookendBinding>inflate(inflater, R.layout.recommend_item_bookend, root, attachToRoot, component);
  }

  @NonNull
  public static RecommendItemBookendBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static RecommendItemBookendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    // The result has no parent and no parent layout parameters until it is added to a container.
    return DataBindingUtil.<RecommendItemBookendBinding>inflate(inflater, R.layout.recommend_item_bookend, null, false, component);
  }

  public static RecommendItemBookendBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static RecommendItemBookendBinding bind(@NonNull View view,
      @Nullable DataBindingComponent component) {
    // The view must be the root of a recommend_item_bookend tree; the layout id selects the
    // binding class that is built for it.
    return (RecommendItemBookendBinding)bind(component, view, R.layout.recommend_item_bookend);
  }
}
