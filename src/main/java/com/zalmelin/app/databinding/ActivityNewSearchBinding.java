/*
 * Abstract binding that exposes nine views of a layout as final fields; a subclass locates them
 * and passes them up in this constructor's parameter order.
 */
package com.zalmelin.app.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmelin.app.view.ClearEditText;
import com.zalmelin.app.view.PagerSlidingTabStrip;

public abstract class ActivityNewSearchBinding extends ViewDataBinding {
    @NonNull
    public final ImageButton ibBack;

    @NonNull
    public final TextView searchBtn;

    @NonNull
    public final ClearEditText searchEt;

    @NonNull
    public final FrameLayout searchHistory;

    /**
     * The layout's root view: ActivityNewSearchBindingImpl passes slot 0 of its bindings array
     * here.
     */
    @NonNull
    public final LinearLayout searchMainLayout;

    @NonNull
    public final ImageView shieldIv;

    @NonNull
    public final TextView shieldTxt;

    @NonNull
    public final PagerSlidingTabStrip tab;

    @NonNull
    public final ViewPager viewpager;

    /**
     * The parameter order is fixed and differs from the view slot order, so a subclass must pass
     * each view under its matching name.
     */
    protected ActivityNewSearchBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
            ImageButton ibBack,
            TextView searchBtn,
            ClearEditText searchEt,
            FrameLayout searchHistory,
            LinearLayout searchMainLayout,
            ImageView shieldIv,
            TextView shieldTxt,
            PagerSlidingTabStrip tab,
            ViewPager viewpager) {
        // _localFieldCount is the number of observed fields; none of these views is an included
        // binding, so nothing is registered with setContainedBinding.
        super(_bindingComponent, _root, _localFieldCount);
        this.ibBack = ibBack;
        this.searchBtn = searchBtn;
        this.searchEt = searchEt;
        this.searchHistory = searchHistory;
        this.searchMainLayout = searchMainLayout;
        this.shieldIv = shieldIv;
        this.shieldTxt = shieldTxt;
        this.tab = tab;
        this.viewpager = viewpager;
    }
}
