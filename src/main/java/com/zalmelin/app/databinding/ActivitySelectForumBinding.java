/*
 * Exposes the layout's single FrameLayout as a non-null final field, set once by the protected
 * constructor, which ActivitySelectForumBindingImpl calls with the view from slot 1.
 */
package com.zalmelin.app.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.FrameLayout;

public abstract class ActivitySelectForumBinding extends ViewDataBinding {
    @NonNull
    public final FrameLayout content;

    protected ActivitySelectForumBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
            FrameLayout content) {
        super(_bindingComponent, _root, _localFieldCount);
        this.content = content;
    }
}
