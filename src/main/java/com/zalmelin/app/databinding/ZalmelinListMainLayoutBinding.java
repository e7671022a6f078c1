/*
 * Abstract holder for a list screen's three views, a LinearLayout, a RecyclerView and a
 * SmartRefreshLayout, exposed as public final fields. The constructor passes the binding
 * component, root and local field count to ViewDataBinding before assigning each view once, so the
 * references cannot change afterwards.
 */
package com.zalmelin.app.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public abstract class ZalmelinListMainLayoutBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout llLayout;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final SmartRefreshLayout refreshLayout;

    protected ZalmelinListMainLayoutBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
            LinearLayout llLayout,
            RecyclerView recyclerView,
            SmartRefreshLayout refreshLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.llLayout = llLayout;
        this.recyclerView = recyclerView;
        this.refreshLayout = refreshLayout;
    }
}
