/*
 * Abstract binding for the activity_message_layout resource that exposes a single FrameLayout
 * named frame. The static inflate and bind overloads all route through DataBindingUtil with that
 * layout id and supply the default component when none is given. Each one casts the result to this
 * type.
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
import android.widget.FrameLayout;

import com.zalmelin.app.R;

public abstract class ActivityMessageLayoutBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout frame;

  /**
   * Stores the one view reference; the local field count only sizes the parent's observer table.
   */
  protected ActivityMessageLayoutBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, FrameLayout frame) {
    super(_bindingComponent, _root, _localFieldCount);
    this.frame = frame;
  }

  @NonNull
  public static ActivityMessageLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityMessageLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent component) {
    // attachToRoot decides whether the inflated tree is added to root or root only supplies layout
    // parameters.
    return (ActivityMessageLayoutBinding)DataBindingUtil.inflate(inflater, R.layout.activity_message_layout, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityMessageLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityMessageLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    // Passing no parent yields a detached root that the caller must add to a hierarchy.
    return (ActivityMessageLayoutBinding)DataBindingUtil.inflate(inflater, R.layout.activity_message_layout, null, false, component);
  }

  public static ActivityMessageLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ActivityMessageLayoutBinding bind(@NonNull View view,
      @Nullable DataBindingComponent component) {
    // Only valid for a view inflated from activity_message_layout, since the result is cast to
    // this type.
    return (ActivityMessageLayoutBinding)bind(component, view, R.layout.activity_message_layout);
  }
}
