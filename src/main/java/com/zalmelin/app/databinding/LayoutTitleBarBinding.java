/*
 * Exposes the nine views of the layout_title_bar layout as typed public fields, and offers static
 * factories that inflate that layout or wrap a view that is already inflated. Every inflate
 * overload ends in DataBindingUtil.inflate with R.layout.layout_title_bar. Both bind overloads
 * pass the same id to ViewDataBinding.bind. Overloads without a component use
 * DataBindingUtil.getDefaultComponent(), so each path ends in the same call with the same layout
 * id.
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
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmelin.app.R;

public abstract class LayoutTitleBarBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout layoutTitle;

  @NonNull
  public final ImageButton titlebarLeftIb;

  @NonNull
  public final TextView titlebarLineTv;

  @NonNull
  public final ImageButton titlebarRightIb;

  @NonNull
  public final ImageButton titlebarRightIb2;

  @NonNull
  public final TextView titlebarRightTv;

  @NonNull
  public final RelativeLayout titlebarRl;

  @NonNull
  public final TextView titlebarTitleTv;

  @NonNull
  public final View topBarLine;

  /**
   * Root-level and nested views both arrive here. The subclass passes the layout's root view as
   * titlebarRl, so that field also serves as the binding's root.
   */
  protected LayoutTitleBarBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, RelativeLayout layoutTitle, ImageButton titlebarLeftIb,
      TextView titlebarLineTv, ImageButton titlebarRightIb, ImageButton titlebarRightIb2,
      TextView titlebarRightTv, RelativeLayout titlebarRl, TextView titlebarTitleTv, View topBarLine) {
    super(_bindingComponent, _root, _localFieldCount);
    this.layoutTitle = layoutTitle;
    this.titlebarLeftIb = titlebarLeftIb;
    this.titlebarLineTv = titlebarLineTv;
    this.titlebarRightIb = titlebarRightIb;
    this.titlebarRightIb2 = titlebarRightIb2;
    this.titlebarRightTv = titlebarRightTv;
    this.titlebarRl = titlebarRl;
    this.titlebarTitleTv = titlebarTitleTv;
    this.topBarLine = topBarLine;
  }

  @NonNull
  public static LayoutTitleBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // If root is given and attachToRoot is false, root supplies only the layout parameters; the
    // title bar is not added to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static LayoutTitleBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
    return DataBindingUtil.<LayoutTitleBarBinding>inflate(inflater, R.layout.layout_title_bar, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutTitleBarBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with the default component; the result is a detached tree with no parent layout
    // parameters.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static LayoutTitleBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    return DataBindingUtil.<LayoutTitleBarBinding>inflate(inflater, R.layout.layout_title_bar, null, false, component);
  }

  public static LayoutTitleBarBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static LayoutTitleBarBinding bind(@NonNull View view,
      @Nullable DataBindingComponent component) {
    // The view must be the root of a layout_title_bar tree, because the layout id decides which
    // binding class is created for it.
    return (LayoutTitleBarBinding)bind(component, view, R.layout.layout_title_bar);
  }
}
