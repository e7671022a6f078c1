/*
 * Abstract binding for the activity_information_view layout, holding references to its image view,
 * its text views and two ConstraintLayout Group views. Inflation and binding go through
 * DataBindingUtil with that layout resource. Each entry point casts the result back to this type.
 */
package com.zalmelin.app.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.Group;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmelin.app.R;

public abstract class ActivityInformationViewBinding extends ViewDataBinding {
  @NonNull
  public final TextView buy;

  /**
   * A constraint Group applies its visibility to all the views it references, so toggling it shows
   * or hides several views at once.
   */
  @NonNull
  public final Group group1;

  @NonNull
  public final Group group2;

  @NonNull
  public final ImageView iv;

  @NonNull
  public final TextView message;

  @NonNull
  public final TextView middleTitle;

  @NonNull
  public final TextView time;

  @NonNull
  public final TextView title;

  /**
   * View parameters arrive in a fixed order; five share the TextView type, so misordering them
   * would not be caught at compile time.
   */
  protected ActivityInformationViewBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, TextView buy, Group group1, Group group2, ImageView iv, TextView message,
      TextView middleTitle, TextView time, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buy = buy;
    this.group1 = group1;
    this.group2 = group2;
    this.iv = iv;
    this.message = message;
    this.middleTitle = middleTitle;
    this.time = time;
    this.title = title;
  }

  @NonNull
  public static ActivityInformationViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityInformationViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent component) {
    // The data binding library picks the concrete binding for this layout id; the cast relies on
    // that mapping.
    return (ActivityInformationViewBinding)DataBindingUtil.inflate(inflater, R.layout.activity_information_view, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityInformationViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityInformationViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    // No parent is given, so the result is detached and the caller must add its root.
    return (ActivityInformationViewBinding)DataBindingUtil.inflate(inflater, R.layout.activity_information_view, null, false, component);
  }

  public static ActivityInformationViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ActivityInformationViewBinding bind(@NonNull View view,
      @Nullable DataBindingComponent component) {
    // The view must have been inflated from activity_information_view for the result to be this
    // type.
    return (ActivityInformationViewBinding)bind(component, view, R.layout.activity_information_view);
  }
}
