/*
 * Holds the nine views of the single_share_item layout as public final fields and offers static
 * inflate and bind entry points. Each overload without a DataBindingComponent uses
 * DataBindingUtil.getDefaultComponent() and delegates to the overload that takes one. Those
 * overloads pass the layout id to DataBindingUtil, and the result is returned typed as this
 * abstract class. Subclasses supply the views already cast to their field types through the
 * protected constructor.
 */
package com.zalmelin.app.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class SingleShareItemBinding extends android.databinding.ViewDataBinding {
    @NonNull
    public final com.zalmelin.app.view.item.AuthorLevelView authorLevel;

    @NonNull
    public final android.widget.TextView bookName;
    @NonNull
    public final android.widget.TextView comment;
    @NonNull
    public final android.widget.LinearLayout commentLl;
    @NonNull
    public final android.widget.ImageView cover;
    @NonNull
    public final de.hdodenhof.circleimageview.CircleImageView iconLeft;
    @NonNull
    public final android.widget.TextView itemUserName;
    @NonNull
    public final android.widget.TextView summary;
    @NonNull
    public final com.zalmelin.app.view.FlowLayout tags;

    /**
     * The views arrive already resolved and cast. localFieldCount goes to the base class, which
     * uses it for the number of observed fields.
     */
    protected SingleShareItemBinding(android.databinding.DataBindingComponent bindingComponent, View root, int localFieldCount
        , com.zalmelin.app.view.item.AuthorLevelView authorLevel
        , android.widget.TextView bookName
        , android.widget.TextView comment
        , android.widget.LinearLayout commentLl
        , android.widget.ImageView cover
        , de.hdodenhof.circleimageview.CircleImageView iconLeft
        , android.widget.TextView itemUserName
        , android.widget.TextView summary
        , com.zalmelin.app.view.FlowLayout tags
    ) {
        super(bindingComponent, root, localFieldCount);
        this.authorLevel = authorLevel;
        this.bookName = bookName;
        this.comment = comment;
        this.commentLl = commentLl;
        this.cover = cover;
        this.iconLeft = iconLeft;
        this.itemUserName = itemUserName;
        this.summary = summary;
        this.tags = tags;
    }

    @NonNull
    public static SingleShareItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static SingleShareItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // When attachToRoot is true, the inflated view is added to root. When it is false, root
        // only provides layout parameters.
        return android.databinding.DataBindingUtil.<SingleShareItemBinding>inflate(inflater, com.zalmelin.app.R.layout.single_share_item, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static SingleShareItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static SingleShareItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // With a null parent, the layout params declared on the XML root element are not applied.
        return android.databinding.DataBindingUtil.<SingleShareItemBinding>inflate(inflater, com.zalmelin.app.R.layout.single_share_item, null, false, bindingComponent);
    }
    public static SingleShareItemBinding bind(@NonNull View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static SingleShareItemBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // The view must be the root of a single_share_item layout, because the layout id passed
        // here is used to look up the binding.
        return (SingleShareItemBinding)bind(bindingComponent, view, com.zalmelin.app.R.layout.single_share_item);
    }
}
