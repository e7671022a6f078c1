/*
 * Abstract holder for two views, a CircleImageView and a TextView, exposed as public final fields.
 * ViewDataBinding is initialised first and then each field is assigned once.
 */
package com.zalmelin.app.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

public abstract class SocietyMemberItemBinding extends ViewDataBinding {
    @NonNull
    public final CircleImageView icon;

    @NonNull
    public final TextView memberName;

    protected SocietyMemberItemBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
            CircleImageView icon,
            TextView memberName) {
        super(_bindingComponent, _root, _localFieldCount);
        this.icon = icon;
        this.memberName = memberName;
    }
}
