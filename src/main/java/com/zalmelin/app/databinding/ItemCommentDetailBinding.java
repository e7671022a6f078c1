/*
 * Exposes typed, non-null references to the eight named views of the item_comment_detail layout:
 * avatar, author name and level, publish date, like icon and count, content text and the user-info
 * container. It also provides the static factories that create or look up such a binding. Every
 * inflate path resolves to DataBindingUtil.inflate with item_comment_detail, and the shorter
 * overloads fill in a null parent, attachToRoot false, or DataBindingUtil.getDefaultComponent().
 * The subclass ItemCommentDetailBindingImpl locates the views and supplies them through the
 * protected constructor, after which the final fields never change.
 */
package com.zalmelin.app.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmelin.app.view.item.AuthorLevelView;

import de.hdodenhof.circleimageview.CircleImageView;

public abstract class ItemCommentDetailBinding extends ViewDataBinding {
    @NonNull
    public final CircleImageView authorImage;
    @NonNull
    public final TextView authorName;
    @NonNull
    public final TextView content;
    @NonNull
    public final ImageView ivLike;
    @NonNull
    public final AuthorLevelView layoutAuthorLevel;
    @NonNull
    public final TextView likeNum;
    @NonNull
    public final TextView publishDate;
    @NonNull
    public final RelativeLayout rlUserinfo;
    /**
     * Parameters follow field-name order, not layout order. The subclass reads each one from its
     * own array slot, for example authorImage from slot 2 and content from slot 8.
     */
    protected ItemCommentDetailBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount, CircleImageView authorImage, TextView authorName, TextView content, ImageView ivLike, AuthorLevelView layoutAuthorLevel, TextView likeNum, TextView publishDate, RelativeLayout rlUserinfo) {
        super(_bindingComponent, _root, _localFieldCount);
        this.authorImage = authorImage;
        this.authorName = authorName;
        this.content = content;
        this.ivLike = ivLike;
        this.layoutAuthorLevel = layoutAuthorLevel;
        this.likeNum = likeNum;
        this.publishDate = publishDate;
        this.rlUserinfo = rlUserinfo;
    }
    @NonNull
    public static ItemCommentDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Same as the four-argument overload with the default binding component filled in.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemCommentDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // With attachToRoot false, root only provides layout parameters, and the caller must add
        // the returned root view itself.
        return (ItemCommentDetailBinding)DataBindingUtil.<ItemCommentDetailBinding>inflate(inflater, com.zalmelin.app.R.layout.item_comment_detail, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ItemCommentDetailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemCommentDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent, so the root gets no parent layout parameters until it is added
        // to a view group.
        return (ItemCommentDetailBinding)DataBindingUtil.<ItemCommentDetailBinding>inflate(inflater, com.zalmelin.app.R.layout.item_comment_detail, null, false, bindingComponent);
    }
    public static ItemCommentDetailBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ItemCommentDetailBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Looks up or creates the binding for a view already inflated from item_comment_detail,
        // keyed by that layout id.
        return (ItemCommentDetailBinding)bind(bindingComponent, view, com.zalmelin.app.R.layout.item_comment_detail);
    }
}
