/*
 * Holds typed references for a layout with an app bar, a refreshable RecyclerView, two
 * PagerSlidingTabStrip tab strips, a ViewPager and several image and title views, plus one nested
 * binding for an included item layout. The protected constructor stores each reference. It also
 * registers the nested binding as contained by this one, so the subclass can drive that binding's
 * invalidation, pending check and execution together with its own.
 */
package com.zalmelin.app.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zalmelin.app.view.PagerSlidingTabStrip;

public abstract class ActivityPostTypeLayoutBinding extends ViewDataBinding {
    @NonNull
    public final AppBarLayout appbar;

    @NonNull
    public final RecyclerView choiceness;

    @NonNull
    public final RelativeLayout choicenessLayout;

    @NonNull
    public final TextView createPost;

    /**
     * Unlike the other fields, this is a binding rather than a View. The included layout gets its
     * own ItemChoicenessLayoutBinding, which the subclass takes from slot 5, and its views are
     * reached through it.
     */
    @NonNull
    public final ItemChoicenessLayoutBinding layoutChoiceness;

    @NonNull
    public final ImageView newBitmap;

    @NonNull
    public final RelativeLayout newBitmapLayout;

    @NonNull
    public final SmartRefreshLayout refreshLayout;

    @NonNull
    public final ImageView smallerCover;

    @NonNull
    public final RelativeLayout smallerCoverLayout;

    @NonNull
    public final PagerSlidingTabStrip tab;

    @NonNull
    public final PagerSlidingTabStrip tab2;

    @NonNull
    public final RelativeLayout tab2Layout;

    @NonNull
    public final TextView title;

    @NonNull
    public final RelativeLayout titleLayout;

    @NonNull
    public final ImageButton titlebarLeftIb;

    @NonNull
    public final ViewPager viewpager;

    @NonNull
    public final ImageView writeIcon;

    /**
     * The subclass passes 1 as _localFieldCount because the included binding is observed as local
     * field 0.
     */
    protected ActivityPostTypeLayoutBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
            AppBarLayout appbar,
            RecyclerView choiceness,
            RelativeLayout choicenessLayout,
            TextView createPost,
            ItemChoicenessLayoutBinding layoutChoiceness,
            ImageView newBitmap,
            RelativeLayout newBitmapLayout,
            SmartRefreshLayout refreshLayout,
            ImageView smallerCover,
            RelativeLayout smallerCoverLayout,
            PagerSlidingTabStrip tab,
            PagerSlidingTabStrip tab2,
            RelativeLayout tab2Layout,
            TextView title,
            RelativeLayout titleLayout,
            ImageButton titlebarLeftIb,
            ViewPager viewpager,
            ImageView writeIcon) {
        super(_bindingComponent, _root, _localFieldCount);
        this.appbar = appbar;
        this.choiceness = choiceness;
        this.choicenessLayout = choicenessLayout;
        this.createPost = createPost;
        this.layoutChoiceness = layoutChoiceness;
        // Must follow the field assignment. It marks layoutChoiceness as contained by this
        // binding, so rebind requests from the included layout are routed to this parent instead
        // of being scheduled on their own.
        setContainedBinding(this.layoutChoiceness);
        this.newBitmap = newBitmap;
        this.newBitmapLayout = newBitmapLayout;
        this.refreshLayout = refreshLayout;
        this.smallerCover = smallerCover;
        this.smallerCoverLayout = smallerCoverLayout;
        this.tab = tab;
        this.tab2 = tab2;
        this.tab2Layout = tab2Layout;
        this.title = title;
        this.titleLayout = titleLayout;
        this.titlebarLeftIb = titlebarLeftIb;
        this.viewpager = viewpager;
        this.writeIcon = writeIcon;
    }
}
