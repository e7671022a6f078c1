/*
 * Holds the seven views of the FragmentRecommend layout as final, non-null fields: a search
 * EditText, a SwipeRefreshLayout, a RecyclerView, a hint TextView, a reset Button and two plain
 * Views. Each is assigned once in the constructor after the base class is set up.
 */
package com.zalmelin.app.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public abstract class FragmentRecommendBinding extends ViewDataBinding {
    @NonNull
    public final TextView hint;

    /**
     * recommendEmpty and recommendModel are typed only as View, so any narrower use needs a cast.
     */
    @NonNull
    public final View recommendEmpty;

    @NonNull
    public final View recommendModel;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final Button reset;

    @NonNull
    public final EditText searchEt;

    @NonNull
    public final SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Parameters run alphabetically by field name, from hint to swipeRefreshLayout.
     */
    protected FragmentRecommendBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
            TextView hint,
            View recommendEmpty,
            View recommendModel,
            RecyclerView recyclerView,
            Button reset,
            EditText searchEt,
            SwipeRefreshLayout swipeRefreshLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.hint = hint;
        this.recommendEmpty = recommendEmpty;
        this.recommendModel = recommendModel;
        this.recyclerView = recyclerView;
        this.reset = reset;
        this.searchEt = searchEt;
        this.swipeRefreshLayout = swipeRefreshLayout;
    }
}
