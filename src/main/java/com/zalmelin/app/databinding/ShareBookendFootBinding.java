/*
 * Abstract holder for three views, a CircleImageView, a TextView and a LinearLayout, exposed as
 * public final fields. ViewDataBinding is initialised first and then each field is assigned once
 * from the constructor arguments.
 */
package com.zalmelin.app.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

public abstract class ShareBookendFootBinding extends ViewDataBinding {
    @NonNull
    public final CircleImageView iconLeft;

    @NonNull
    public final TextView itemUserName;

    @NonNull
    public final LinearLayout ll;

    protected ShareBookendFootBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
            CircleImageView iconLeft,
            TextView itemUserName,
            LinearLayout ll) {
        super(_bindingComponent, _root, _localFieldCount);
        this.iconLeft = iconLeft;
        this.itemUserName = itemUserName;
        this.ll = ll;
    }
}
