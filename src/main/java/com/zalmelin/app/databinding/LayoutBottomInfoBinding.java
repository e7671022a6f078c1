/*
 * Abstract holder for six views, two RelativeLayouts and four TextViews, exposed as public final
 * fields. A subclass finds the views and passes them in. The constructor hands the binding
 * component, root and local field count to ViewDataBinding before assigning the fields, so each
 * field is set exactly once and cannot be replaced afterwards.
 */
package com.zalmelin.app.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

public abstract class LayoutBottomInfoBinding extends ViewDataBinding {
    @NonNull
    public final TextView comment;

    @NonNull
    public final RelativeLayout rlComment;

    @NonNull
    public final RelativeLayout rlLike;

    @NonNull
    public final TextView tvComment;

    @NonNull
    public final TextView tvLike;

    @NonNull
    public final TextView tvShare;

    protected LayoutBottomInfoBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
            TextView comment,
            RelativeLayout rlComment,
            RelativeLayout rlLike,
            TextView tvComment,
            TextView tvLike,
            TextView tvShare) {
        super(_bindingComponent, _root, _localFieldCount);
        this.comment = comment;
        this.rlComment = rlComment;
        this.rlLike = rlLike;
        this.tvComment = tvComment;
        this.tvLike = tvLike;
        this.tvShare = tvShare;
    }
}
