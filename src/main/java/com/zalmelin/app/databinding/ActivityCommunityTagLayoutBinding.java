/*
 * Abstract binding for the community tag screen layout: it holds final references to the layout's
 * views, including a nested binding for the included title bar rather than a plain view. Every
 * inflate and bind overload funnels into DataBindingUtil or ViewDataBinding.bind with
 * R.layout.activity_community_tag_layout and casts the result to this type. The concrete subclass
 * is therefore whichever binding the data binding library maps to that layout id.
 */
package com.zalmelin.app.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.view.PagerSlidingTabStrip;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public abstract class ActivityCommunityTagLayoutBinding extends ViewDataBinding {
  /**
   * Holds the included title bar's binding, not a view; the owning binding drives its lifecycle
   * owner, pending state and rebinds.
   */
  @NonNull
  public final LayoutTitleBarBinding appBar;

  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbar;

  @NonNull
  public final TextView count;

  @NonNull
  public final TextView createPost;

  @NonNull
  public final LinearLayout headLayout;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final PagerSlidingTabStrip tab;

  @NonNull
  public final TextView tagName;

  @NonNull
  public final ViewPager viewpager;

  protected ActivityCommunityTagLayoutBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, LayoutTitleBarBinding appBar, AppBarLayout appbar,
      CollapsingToolbarLayout collapsingToolbar, TextView count, TextView createPost,
      LinearLayout headLayout, SmartRefreshLayout refreshLayout, PagerSlidingTabStrip tab,
      TextView tagName, ViewPager viewpager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBar = appBar;
    // Links the included binding back to this one, so a rebind requested by the title bar is
    // routed through this outer binding instead of being scheduled on its own.
    setContainedBinding(this.appBar);
    this.appbar = appbar;
    this.collapsingToolbar = collapsingToolbar;
    this.count = count;
    this.createPost = createPost;
    this.headLayout = headLayout;
    this.refreshLayout = refreshLayout;
    this.tab = tab;
    this.tagName = tagName;
    this.viewpager = viewpager;
  }

  @NonNull
  public static ActivityCommunityTagLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component installed on DataBindingUtil, which is null unless one
    // was set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityCommunityTagLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent component) {
    return (ActivityCommunityTagLayoutBinding)DataBindingUtil.inflate(inflater, R.layout.activity_community_tag_layout, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityCommunityTagLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityCommunityTagLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    // No parent is supplied, so the inflated root comes back detached and the caller must add it
    // to a hierarchy.
    return (ActivityCommunityTagLayoutBinding)DataBindingUtil.inflate(inflater, R.layout.activity_community_tag_layout, null, false, component);
  }

  public static ActivityCommunityTagLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ActivityCommunityTagLayoutBinding bind(@NonNull View view,
      @Nullable DataBindingComponent component) {
    // Returns the binding for a view already inflated from this layout resource; the cast assumes
    // the view came from that layout.
    return (ActivityCommunityTagLayoutBinding)bind(component, view, R.layout.activity_community_tag_layout);
  }
}
