/*
 * Abstract holder for six views of a list item: two ImageViews, three TextViews and one
 * app-defined AuthorLevelView, exposed as public final fields. A subclass supplies the found
 * views. The constructor passes the binding component, root and local field count to
 * ViewDataBinding first and then assigns each field once, so the references stay fixed for the
 * binding's life.
 */
package com.zalmelin.app.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmelin.app.view.item.AuthorLevelView;

public abstract class RecommendItemSerializeBinding extends ViewDataBinding {
    @NonNull
    public final ImageView cover;

    @NonNull
    public final ImageView itemStatus2;

    @NonNull
    public final TextView itemUserName;

    @NonNull
    public final AuthorLevelView layoutAuthorLevel;

    @NonNull
    public final TextView summary;

    @NonNull
    public final TextView title;

    protected RecommendItemSerializeBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
            ImageView cover,
            ImageView itemStatus2,
            TextView itemUserName,
            AuthorLevelView layoutAuthorLevel,
            TextView summary,
            TextView title) {
        super(_bindingComponent, _root, _localFieldCount);
        this.cover = cover;
        this.itemStatus2 = itemStatus2;
        this.itemUserName = itemUserName;
        this.layoutAuthorLevel = layoutAuthorLevel;
        this.summary = summary;
        this.title = title;
    }
}
