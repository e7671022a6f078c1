/*
 * Holds sixteen non-null final references to the views of a layout, among them an AppBarLayout,
 * two RecyclerViews, a SmartRefreshLayout and a SelectableRoundedImageView. All are set once by
 * the protected constructor. ActivitySocietyBindingImpl locates the views and passes them in, and
 * nothing in this class reads or observes data.
 */
package com.zalmelin.app.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.joooonho.SelectableRoundedImageView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public abstract class ActivitySocietyBinding extends ViewDataBinding {
    @NonNull
    public final AppBarLayout appBar;

    /**
     * Typed as plain View, so the element with this id may be any view class; the subclass casts
     * slot 14 to View.
     */
    @NonNull
    public final View cut;

    @NonNull
    public final ImageView ivShowall;

    @NonNull
    public final LinearLayout ll;

    @NonNull
    public final TextView name;

    @NonNull
    public final LinearLayout picLayout;

    @NonNull
    public final RecyclerView recyclerMember;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final SmartRefreshLayout refreshLayout;

    @NonNull
    public final ImageView returnBar;

    @NonNull
    public final ImageView share;

    /**
     * Comes from a third-party rounded image view library. Slot 3 must hold that class, or the
     * cast in the subclass fails.
     */
    @NonNull
    public final SelectableRoundedImageView societyIcon;

    @NonNull
    public final TextView societyName;

    @NonNull
    public final TextView societySummary;

    @NonNull
    public final RelativeLayout titleBar;

    /**
     * A plain View like cut, filled from slot 11.
     */
    @NonNull
    public final View titleBg;

    /**
     * The arguments are in alphabetical order, which differs from slot order. appBar is slot 1,
     * but cut, the second argument, is slot 14, so both lists must change together.
     */
    protected ActivitySocietyBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
            AppBarLayout appBar,
            View cut,
            ImageView ivShowall,
            LinearLayout ll,
            TextView name,
            LinearLayout picLayout,
            RecyclerView recyclerMember,
            RecyclerView recyclerView,
            SmartRefreshLayout refreshLayout,
            ImageView returnBar,
            ImageView share,
            SelectableRoundedImageView societyIcon,
            TextView societyName,
            TextView societySummary,
            RelativeLayout titleBar,
            View titleBg) {
        super(_bindingComponent, _root, _localFieldCount);
        this.appBar = appBar;
        this.cut = cut;
        this.ivShowall = ivShowall;
        this.ll = ll;
        this.name = name;
        this.picLayout = picLayout;
        this.recyclerMember = recyclerMember;
        this.recyclerView = recyclerView;
        this.refreshLayout = refreshLayout;
        this.returnBar = returnBar;
        this.share = share;
        this.societyIcon = societyIcon;
        this.societyName = societyName;
        this.societySummary = societySummary;
        this.titleBar = titleBar;
        this.titleBg = titleBg;
    }
}
