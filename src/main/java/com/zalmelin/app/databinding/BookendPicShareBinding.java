/*
 * Exposes the single RecyclerView of the BookendPicShare layout as a final field, assigned in the
 * constructor right after the base class receives the binding component, root view and local field
 * count.
 */
package com.zalmelin.app.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class BookendPicShareBinding extends ViewDataBinding {
    @NonNull
    public final RecyclerView recyclerview;

    protected BookendPicShareBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
            RecyclerView recyclerview) {
        super(_bindingComponent, _root, _localFieldCount);
        this.recyclerview = recyclerview;
    }
}
