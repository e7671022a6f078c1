/*
 * Abstract binding that exposes a title-bar binding, a tab strip and a view pager as final fields;
 * a subclass finds the views and hands them to this constructor.
 */
package com.zalmelin.app.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.zalmelin.app.view.PagerSlidingTabStrip;

public abstract class ActivityMyPostActivityBinding extends ViewDataBinding {
    @NonNull
    public final LayoutTitleBarBinding appBar;

    @NonNull
    public final PagerSlidingTabStrip tab;

    @NonNull
    public final ViewPager viewpager;

    protected ActivityMyPostActivityBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
            LayoutTitleBarBinding appBar,
            PagerSlidingTabStrip tab,
            ViewPager viewpager) {
        super(_bindingComponent, _root, _localFieldCount);
        this.appBar = appBar;
        // Makes this binding the container of the title bar's binding, so rebinds requested by the
        // title bar are routed through this one.
        setContainedBinding(this.appBar);
        this.tab = tab;
        this.viewpager = viewpager;
    }
}
