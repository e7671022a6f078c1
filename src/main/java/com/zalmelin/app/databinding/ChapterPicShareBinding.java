/*
 * Holds typed references to the named views of the chapter_pic_share layout, together with two
 * bindable values: a callback and a string. The setters for those values are abstract, and the
 * getters only return the protected fields, so the concrete binding must write those fields for
 * the getters to reflect a set value. The static inflate overloads pass this layout's id to
 * DataBindingUtil, filling in the default component or a detached parent when left out. The bind
 * overloads wrap an already inflated view of the same layout.
 */
package com.zalmelin.app.databinding;

import android.databinding.Bindable;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Abstract so that the concrete binding supplies the views and implements both setters.
 */
public abstract class ChapterPicShareBinding extends ViewDataBinding {
    @NonNull
    public final TextView bookAuthor;
    @NonNull
    public final TextView bookAuthorName;
    @NonNull
    public final TextView bookName;
    @NonNull
    public final TextView chapterName;
    @NonNull
    public final LinearLayout contents;
    @NonNull
    public final de.hdodenhof.circleimageview.CircleImageView iconLeft;
    @NonNull
    public final com.app.booklibrary.reader.RichTextView richTv;
    @NonNull
    public final TextView shareUserName;
    @NonNull
    public final com.google.android.flexbox.FlexboxLayout tags;
    @Bindable
    protected com.app.booklibrary.reader.callback.Callback mCallBack;
    /**
     * Holds the string last written by the concrete setStr; null until one is set, since nothing
     * here assigns it.
     */
    @Bindable
    protected String mStr;
    /**
     * localFieldCount is forwarded to ViewDataBinding; the nine views are stored in the same-named
     * final fields in parameter order.
     */
    protected ChapterPicShareBinding(android.databinding.DataBindingComponent bindingComponent, View root, int localFieldCount
        , TextView bookAuthor
        , TextView bookAuthorName
        , TextView bookName
        , TextView chapterName
        , LinearLayout contents
        , de.hdodenhof.circleimageview.CircleImageView iconLeft
        , com.app.booklibrary.reader.RichTextView richTv
        , TextView shareUserName
        , com.google.android.flexbox.FlexboxLayout tags
    ) {
        super(bindingComponent, root, localFieldCount);
        this.bookAuthor = bookAuthor;
        this.bookAuthorName = bookAuthorName;
        this.bookName = bookName;
        this.chapterName = chapterName;
        this.contents = contents;
        this.iconLeft = iconLeft;
        this.richTv = richTv;
        this.shareUserName = shareUserName;
        this.tags = tags;
    }
    /**
     * The concrete binding decides how a new callback reaches the views; nothing in this class
     * updates the layout.
     */
    public abstract void setCallBack(@Nullable com.app.booklibrary.reader.callback.Callback callBack);
    @Nullable
    public com.app.booklibrary.reader.callback.Callback getCallBack() {
        return mCallBack;
    }
    /**
     * As with setCallBack, the concrete binding stores the string and arranges any view update.
     */
    public abstract void setStr(@Nullable String str);
    @Nullable
    public String getStr() {
        return mStr;
    }

    @NonNull
    public static ChapterPicShareBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates with the default component; the view joins root only when attachToRoot is
        // true.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ChapterPicShareBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<ChapterPicShareBinding>inflate(inflater, com.zalmelin.app.R.layout.chapter_pic_share, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ChapterPicShareBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ChapterPicShareBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent and without attaching, leaving placement to the caller.
        return android.databinding.DataBindingUtil.<ChapterPicShareBinding>inflate(inflater, com.zalmelin.app.R.layout.chapter_pic_share, null, false, bindingComponent);
    }
    public static ChapterPicShareBinding bind(@NonNull View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ChapterPicShareBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Fetches the binding for view by this layout's id and casts it to this type.
        return (ChapterPicShareBinding)bind(bindingComponent, view, com.zalmelin.app.R.layout.chapter_pic_share);
    }
}
