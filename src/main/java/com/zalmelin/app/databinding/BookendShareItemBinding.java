/*
 * Holds typed references to the named views of the bookend_share_item layout and offers static
 * ways to create or attach them. The inflate overloads pass the layout id to DataBindingUtil,
 * which inflates it and returns the matching binding. Overloads without a component use the
 * default component, and those without a parent inflate a detached view. The bind overloads wrap a
 * view of this layout that is already inflated, and the constructor only stores the views it is
 * handed.
 */
package com.zalmelin.app.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Abstract, so a concrete subclass supplies the views and the binding logic; callers see only
 * these final view fields.
 */
public abstract class BookendShareItemBinding extends ViewDataBinding {
    @NonNull
    public final com.zalmelin.app.view.item.AuthorLevelView authorLevel;
    @NonNull
    public final TextView bookName;
    @NonNull
    public final TextView comment;
    @NonNull
    public final LinearLayout commentLl;
    @NonNull
    public final de.hdodenhof.circleimageview.CircleImageView iconLeft;
    @NonNull
    public final TextView isEnd;
    @NonNull
    public final TextView itemUserName;
    @NonNull
    public final ImageView ivCover;
    @NonNull
    public final TextView summary;
    @NonNull
    public final com.zalmelin.app.view.FlowLayout tags;
    /**
     * localFieldCount is passed straight to ViewDataBinding as the number of observed fields; each
     * view argument is then stored in the final field of the same name.
     */
    protected BookendShareItemBinding(android.databinding.DataBindingComponent bindingComponent, View root, int localFieldCount
        , com.zalmelin.app.view.item.AuthorLevelView authorLevel
        , TextView bookName
        , TextView comment
        , LinearLayout commentLl
        , de.hdodenhof.circleimageview.CircleImageView iconLeft
        , TextView isEnd
        , TextView itemUserName
        , ImageView ivCover
        , TextView summary
        , com.zalmelin.app.view.FlowLayout tags
    ) {
        super(bindingComponent, root, localFieldCount);
        this.authorLevel = authorLevel;
        this.bookName = bookName;
        this.comment = comment;
        this.commentLl = commentLl;
        this.iconLeft = iconLeft;
        this.isEnd = isEnd;
        this.itemUserName = itemUserName;
        this.ivCover = ivCover;
        this.summary = summary;
        this.tags = tags;
    }

    @NonNull
    public static BookendShareItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static BookendShareItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<BookendShareItemBinding>inflate(inflater, com.zalmelin.app.R.layout.bookend_share_item, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static BookendShareItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static BookendShareItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // With a null parent and false, the view is not attached and gets no layout params from a
        // parent.
        return android.databinding.DataBindingUtil.<BookendShareItemBinding>inflate(inflater, com.zalmelin.app.R.layout.bookend_share_item, null, false, bindingComponent);
    }
    public static BookendShareItemBinding bind(@NonNull View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static BookendShareItemBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Looks up the binding by this layout's id and casts it to this type.
        return (BookendShareItemBinding)bind(bindingComponent, view, com.zalmelin.app.R.layout.bookend_share_item);
    }
}
