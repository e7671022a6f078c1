/*
 * Abstract holder for twelve views, among them a plain View, a FlexboxLayout, a CircleImageView
 * and several TextViews and layouts, plus one bindable ShareCommentMode value. The constructor
 * initialises ViewDataBinding with the binding component, root and local field count, then assigns
 * each view field once. The mode is not a constructor argument. It is held in the protected mMode
 * field and can only be changed through the abstract setMode, which a subclass implements, so
 * views tied to the mode depend on that subclass.
 */
package com.zalmelin.app.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.zalmelin.app.model.ShareCommentMode;
import de.hdodenhof.circleimageview.CircleImageView;

public abstract class ShareMarkBinding extends ViewDataBinding {
    @NonNull
    public final TextView authorName;

    @NonNull
    public final TextView bookName;

    @NonNull
    public final TextView comment;

    @NonNull
    public final LinearLayout contents;

    @NonNull
    public final View element;

    @NonNull
    public final CircleImageView iconLeft;

    @NonNull
    public final TextView itemUserName;

    @NonNull
    public final LinearLayout llMarkContent;

    @NonNull
    public final RelativeLayout logo;

    @NonNull
    public final TextView markTag;

    @NonNull
    public final FlexboxLayout tags;

    @NonNull
    public final TextView tvMark;

    @Bindable
    protected ShareCommentMode mMode;

    protected ShareMarkBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
            TextView authorName,
            TextView bookName,
            TextView comment,
            LinearLayout contents,
            View element,
            CircleImageView iconLeft,
            TextView itemUserName,
            LinearLayout llMarkContent,
            RelativeLayout logo,
            TextView markTag,
            FlexboxLayout tags,
            TextView tvMark) {
        super(_bindingComponent, _root, _localFieldCount);
        this.authorName = authorName;
        this.bookName = bookName;
        this.comment = comment;
        this.contents = contents;
        this.element = element;
        this.iconLeft = iconLeft;
        this.itemUserName = itemUserName;
        this.llMarkContent = llMarkContent;
        this.logo = logo;
        this.markTag = markTag;
        this.tags = tags;
        this.tvMark = tvMark;
    }

    /**
     * Accepts null, so a subclass must handle a missing mode when it binds views.
     */
    public abstract void setMode(@Nullable ShareCommentMode mode);
}
