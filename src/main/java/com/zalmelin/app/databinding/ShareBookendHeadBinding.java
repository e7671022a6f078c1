/*
 * Abstract holder for six views: four TextViews, an ImageView and a CircleImageView, exposed as
 * public final fields. A subclass supplies the found views. The constructor initialises
 * ViewDataBinding with the binding component, root and local field count before storing each view
 * once.
 */
package com.zalmelin.app.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

public abstract class ShareBookendHeadBinding extends ViewDataBinding {
    @NonNull
    public final TextView bookNum;

    @NonNull
    public final ImageView bookendBg;

    @NonNull
    public final TextView bookendName;

    @NonNull
    public final CircleImageView iconLeft;

    @NonNull
    public final TextView itemUserName;

    @NonNull
    public final TextView summary;

    protected ShareBookendHeadBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
            TextView bookNum,
            ImageView bookendBg,
            TextView bookendName,
            CircleImageView iconLeft,
            TextView itemUserName,
            TextView summary) {
        super(_bindingComponent, _root, _localFieldCount);
        this.bookNum = bookNum;
        this.bookendBg = bookendBg;
        this.bookendName = bookendName;
        this.iconLeft = iconLeft;
        this.itemUserName = itemUserName;
        this.summary = summary;
    }
}
