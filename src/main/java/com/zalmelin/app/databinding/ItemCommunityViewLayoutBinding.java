/*
 * Holds typed references to the nineteen named views of the item_community_view_layout layout,
 * plus static factories for creating or attaching such a binding. The views cover author info
 * (avatar, name, level, time), title and body text, an image grid with a count, a tag cloud, like
 * and comment controls with their counters, and a bottom line. All inflate overloads end in
 * DataBindingUtil.inflate with item_community_view_layout, and the shorter ones supply
 * DataBindingUtil.getDefaultComponent() or a null parent with attachToRoot false.
 * ItemCommunityViewLayoutBindingImpl finds each view in the inflated tree and passes it to the
 * protected constructor, after which the final fields are fixed.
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmelin.app.view.item.AuthorLevelView;
import com.zalmelin.app.widget.tagview.TagCloudLayout;

import de.hdodenhof.circleimageview.CircleImageView;

public abstract class ItemCommunityViewLayoutBinding extends ViewDataBinding {
    @NonNull
    public final CircleImageView authorIcon;
    @NonNull
    public final LinearLayout authorinfoLayout;
    @NonNull
    public final TextView count;
    @NonNull
    public final LinearLayout countLayout;
    @NonNull
    public final RelativeLayout gridLayout;
    @NonNull
    public final GridView gridViewImage;
    @NonNull
    public final ImageView ivComment;
    @NonNull
    public final ImageView ivLike;
    @NonNull
    public final AuthorLevelView layoutAuthorLevel;
    @NonNull
    public final View lineBottom;
    @NonNull
    public final LinearLayout llComment;
    @NonNull
    public final LinearLayout llLike;
    @NonNull
    public final TagCloudLayout tagLayout;
    @NonNull
    public final TextView title;
    @NonNull
    public final TextView tvAuthorname;
    @NonNull
    public final TextView tvCommentcnt;
    @NonNull
    public final TextView tvContentPublish;
    @NonNull
    public final TextView tvLikecnt;
    @NonNull
    public final TextView tvTime;
    /**
     * Nineteen views in field-name order; the subclass pulls each from a fixed slot of its
     * bindings array, for example authorIcon from slot 2 and tvTime from slot 5. _localFieldCount
     * is 0 from the subclass.
     */
    protected ItemCommunityViewLayoutBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount, CircleImageView authorIcon, LinearLayout authorinfoLayout, TextView count, LinearLayout countLayout, RelativeLayout gridLayout, GridView gridViewImage, ImageView ivComment, ImageView ivLike, AuthorLevelView layoutAuthorLevel, View lineBottom, LinearLayout llComment, LinearLayout llLike, TagCloudLayout tagLayout, TextView title, TextView tvAuthorname, TextView tvCommentcnt, TextView tvContentPublish, TextView tvLikecnt, TextView tvTime) {
        super(_bindingComponent, _root, _localFieldCount);
        this.authorIcon = authorIcon;
        this.authorinfoLayout = authorinfoLayout;
        this.count = count;
        this.countLayout = countLayout;
        this.gridLayout = gridLayout;
        this.gridViewImage = gridViewImage;
        this.ivComment = ivComment;
        this.ivLike = ivLike;
        this.layoutAuthorLevel = layoutAuthorLevel;
        this.lineBottom = lineBottom;
        this.llComment = llComment;
        this.llLike = llLike;
        this.tagLayout = tagLayout;
        this.title = title;
        this.tvAuthorname = tvAuthorname;
        this.tvCommentcnt = tvCommentcnt;
        this.tvContentPublish = tvContentPublish;
        this.tvLikecnt = tvLikecnt;
        this.tvTime = tvTime;
    }
    @NonNull
    public static ItemCommunityViewLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Equivalent to the four-argument overload using the default binding component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemCommunityViewLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // With attachToRoot false, root only contributes layout parameters, and the caller adds
        // the returned root view itself.
        return (ItemCommunityViewLayoutBinding)DataBindingUtil.<ItemCommunityViewLayoutBinding>inflate(inflater, com.zalmelin.app.R.layout.item_community_view_layout, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ItemCommunityViewLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemCommunityViewLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates without a parent, so the root has no parent layout parameters until it is added
        // to a view group.
        return (ItemCommunityViewLayoutBinding)DataBindingUtil.<ItemCommunityViewLayoutBinding>inflate(inflater, com.zalmelin.app.R.layout.item_community_view_layout, null, false, bindingComponent);
    }
    public static ItemCommunityViewLayoutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ItemCommunityViewLayoutBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Returns the binding for an already inflated item_community_view_layout view, looked up
        // or created under that layout id.
        return (ItemCommunityViewLayoutBinding)bind(bindingComponent, view, com.zalmelin.app.R.layout.item_community_view_layout);
    }
}
