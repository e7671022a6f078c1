/*
 * Exposes the seventeen views of the community fragment layout as public final fields and provides
 * inflate and bind factories for R.layout.fragment_community_layout. The views include an app bar,
 * a collapsing toolbar, a refresh layout, a tab strip, a pager, two lists, and several images and
 * text views. Every factory resolves a binding component, using DataBindingUtil's default when
 * none is passed, and casts the library's result to this abstract type. Only the protected
 * constructor assigns the fields, so a subclass must pass each view in the parameter order
 * declared there.
 */
package com.zalmelin.app.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.view.PagerSlidingTabStrip;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public abstract class FragmentCommunityLayoutBinding extends ViewDataBinding {
    @NonNull
    public final AppBarLayout appbar;
    @NonNull
    public final RecyclerView choiceness;
    @NonNull
    public final RelativeLayout choicenessLayout;
    @NonNull
    public final CollapsingToolbarLayout collapsingToolbar;
    @NonNull
    public final ImageView communityChoice;
    @NonNull
    public final ImageView communityIcon;
    @NonNull
    public final ImageView guide;
    @NonNull
    public final RelativeLayout itemChoicenessLayout;
    @NonNull
    public final View lineBottom;
    @NonNull
    public final RecyclerView recyclerViewHead;
    @NonNull
    public final SmartRefreshLayout refreshLayout;
    @NonNull
    public final PagerSlidingTabStrip tab;
    @NonNull
    public final TextView title;
    @NonNull
    public final RelativeLayout titleLayout;
    @NonNull
    public final LinearLayout typeLayout;
    @NonNull
    public final ViewPager viewpager;
    @NonNull
    public final ImageView writeIcon;
    /**
     * _localFieldCount goes straight to ViewDataBinding and sets how many observable objects a
     * subclass can watch. The views that follow are in the order a subclass must use when casting
     * its mapped slots.
     */
    protected FragmentCommunityLayoutBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , AppBarLayout appbar, RecyclerView choiceness, RelativeLayout choicenessLayout
        , CollapsingToolbarLayout collapsingToolbar, ImageView communityChoice, ImageView communityIcon
        , ImageView guide, RelativeLayout itemChoicenessLayout, View lineBottom
        , RecyclerView recyclerViewHead, SmartRefreshLayout refreshLayout, PagerSlidingTabStrip tab
        , TextView title, RelativeLayout titleLayout, LinearLayout typeLayout
        , ViewPager viewpager, ImageView writeIcon
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.appbar = appbar;
        this.choiceness = choiceness;
        this.choicenessLayout = choicenessLayout;
        this.collapsingToolbar = collapsingToolbar;
        this.communityChoice = communityChoice;
        this.communityIcon = communityIcon;
        this.guide = guide;
        this.itemChoicenessLayout = itemChoicenessLayout;
        this.lineBottom = lineBottom;
        this.recyclerViewHead = recyclerViewHead;
        this.refreshLayout = refreshLayout;
        this.tab = tab;
        this.title = title;
        this.titleLayout = titleLayout;
        this.typeLayout = typeLayout;
        this.viewpager = viewpager;
        this.writeIcon = writeIcon;
    }
    @NonNull
    public static FragmentCommunityLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates to the four-argument form with the default component.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentCommunityLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent component) {
        // With attachToRoot true the inflated layout is added to root; with it false, root only
        // supplies layout parameters.
        return (FragmentCommunityLayoutBinding)android.databinding.DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.fragment_community_layout, root, attachToRoot, component);
    }
    @NonNull
    public static FragmentCommunityLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentCommunityLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent component) {
        // Passes a null parent and false, so no parent layout parameters are applied and the
        // caller must attach the returned view.
        return (FragmentCommunityLayoutBinding)android.databinding.DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.fragment_community_layout, null, false, component);
    }
    public static FragmentCommunityLayoutBinding bind(@NonNull View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static FragmentCommunityLayoutBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent component) {
        // Attaches to a view already inflated from fragment_community_layout instead of inflating
        // a new one; the cast fails if the view's binding is of another type.
        return (FragmentCommunityLayoutBinding)bind(component, view, R.layout.fragment_community_layout);
    }
}
