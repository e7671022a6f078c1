/*
 * Holds four non-null final view references for a layout: three TextViews and a TagCloudLayout
 * from the app's tag view package, all set once by the protected constructor.
 */
package com.zalmelin.app.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.zalmelin.app.widget.tagview.TagCloudLayout;

public abstract class ActivityPostTagsBinding extends ViewDataBinding {
    @NonNull
    public final TextView likeHint;

    @NonNull
    public final TextView likeNum;

    @NonNull
    public final TextView postCreateTime;

    @NonNull
    public final TagCloudLayout tags;

    /**
     * ActivityPostTagsBindingImpl fills these arguments from slots 3, 2, 4 and 1, in that order.
     * The argument order is alphabetical, not slot order.
     */
    protected ActivityPostTagsBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
            TextView likeHint,
            TextView likeNum,
            TextView postCreateTime,
            TagCloudLayout tags) {
        super(_bindingComponent, _root, _localFieldCount);
        this.likeHint = likeHint;
        this.likeNum = likeNum;
        this.postCreateTime = postCreateTime;
        this.tags = tags;
    }
}
