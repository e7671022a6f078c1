/*
 * Abstract binding for R.layout.activity_cp_new, exposing typed references to its image, text,
 * list, refresh, toolbar and title bar views. It declares no variables or observed fields of its
 * own. The constructor only stores the views it receives. The static inflate and bind overloads
 * resolve the layout through DataBindingUtil and cast the result to this type.
 */
package com.zalmelin.app.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.joooonho.SelectableRoundedImageView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public abstract class ActivityCpNewBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final ImageView cover;

  @NonNull
  public final View cut;

  @NonNull
  public final ImageView ivShowall;

  @NonNull
  public final RelativeLayout ll;

  @NonNull
  public final TextView name;

  @NonNull
  public final LinearLayout picLayout;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final ImageView returnBar;

  @NonNull
  public final ImageView share;

  @NonNull
  public final SelectableRoundedImageView societyIcon;

  @NonNull
  public final TextView societyName;

  @NonNull
  public final TextView societyNum;

  @NonNull
  public final TextView societySummary;

  @NonNull
  public final TextView societyTag;

  @NonNull
  public final RelativeLayout titleBar;

  @NonNull
  public final View titleBg;

  @NonNull
  public final CollapsingToolbarLayout toolbarLayout;

  /**
   * The order of the view parameters is fixed by the subclass call; swapping two of the same type,
   * such as any of the five TextViews or four ImageViews, would still compile but bind the wrong
   * views.
   */
  protected ActivityCpNewBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, AppBarLayout appBar, ImageView cover, View cut, ImageView ivShowall,
      RelativeLayout ll, TextView name, LinearLayout picLayout, RecyclerView recyclerView,
      SmartRefreshLayout refreshLayout, ImageView returnBar, ImageView share,
      SelectableRoundedImageView societyIcon, TextView societyName, TextView societyNum,
      TextView societySummary, TextView societyTag, RelativeLayout titleBar, View titleBg,
      CollapsingToolbarLayout toolbarLayout) {
    // The local field count is passed on to ViewDataBinding, which sizes its table of observed
    // fields from it.
    super(_bindingComponent, _root, _localFieldCount);
    this.appBar = appBar;
    this.cover = cover;
    this.cut = cut;
    this.ivShowall = ivShowall;
    this.ll = ll;
    this.name = name;
    this.picLayout = picLayout;
    this.recyclerView = recyclerView;
    this.refreshLayout = refreshLayout;
    this.returnBar = returnBar;
    this.share = share;
    this.societyIcon = societyIcon;
    this.societyName = societyName;
    this.societyNum = societyNum;
    this.societySummary = societySummary;
    this.societyTag = societyTag;
    this.titleBar = titleBar;
    this.titleBg = titleBg;
    this.toolbarLayout = toolbarLayout;
  }

  @NonNull
  public static ActivityCpNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityCpNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent component) {
    // With attachToRoot false the parent only supplies layout parameters; with true the inflated
    // tree is added to it.
    return (ActivityCpNewBinding)DataBindingUtil.inflate(inflater, R.layout.activity_cp_new, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityCpNewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityCpNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    // Inflates with no parent, so the root view is detached and has no parent layout parameters
    // until the caller adds it somewhere.
    return (ActivityCpNewBinding)DataBindingUtil.inflate(inflater, R.layout.activity_cp_new, null, false, component);
  }

  public static ActivityCpNewBinding bind(@NonNull View view) {
    // Uses the default component, which is null unless one was installed on DataBindingUtil.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ActivityCpNewBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
    // Gives the binding for a view already inflated from R.layout.activity_cp_new; the cast
    // assumes that origin.
    return (ActivityCpNewBinding)bind(component, view, R.layout.activity_cp_new);
  }
}
