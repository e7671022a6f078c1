/*
 * Declares the eleven views of the BookPicShare layout plus two bindable variables, a Callback and
 * a String. The constructor stores each view once after the base class is set up. A subclass must
 * implement setCallBack and setStr to accept the variables, which are kept in the protected
 * mCallBack and mStr fields it reads when binding.
 */
package com.zalmelin.app.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.booklibrary.reader.RichTextView;
import com.app.booklibrary.reader.callback.Callback;
import com.google.android.flexbox.FlexboxLayout;
import de.hdodenhof.circleimageview.CircleImageView;

public abstract class BookPicShareBinding extends ViewDataBinding {
    @NonNull
    public final TextView bookAuthor;

    @NonNull
    public final TextView bookAuthorName;

    @NonNull
    public final TextView bookName;

    @NonNull
    public final RichTextView content;

    @NonNull
    public final LinearLayout contents;

    @NonNull
    public final CircleImageView iconLeft;

    @NonNull
    public final ImageView ivCover;

    @NonNull
    public final TextView shareUserName;

    @NonNull
    public final TextView summary;

    @NonNull
    public final FlexboxLayout tags;

    @NonNull
    public final TextView title;

    @Bindable
    protected Callback mCallBack;

    @Bindable
    protected String mStr;

    /**
     * Views arrive in alphabetical order of field name, so bookAuthor comes first and title last.
     */
    protected BookPicShareBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
            TextView bookAuthor,
            TextView bookAuthorName,
            TextView bookName,
            RichTextView content,
            LinearLayout contents,
            CircleImageView iconLeft,
            ImageView ivCover,
            TextView shareUserName,
            TextView summary,
            FlexboxLayout tags,
            TextView title) {
        super(_bindingComponent, _root, _localFieldCount);
        this.bookAuthor = bookAuthor;
        this.bookAuthorName = bookAuthorName;
        this.bookName = bookName;
        this.content = content;
        this.contents = contents;
        this.iconLeft = iconLeft;
        this.ivCover = ivCover;
        this.shareUserName = shareUserName;
        this.summary = summary;
        this.tags = tags;
        this.title = title;
    }

    /**
     * Declared abstract here so that code holding only this base type can still supply the
     * Callback.
     */
    public abstract void setCallBack(Callback callBack);

    public abstract void setStr(String str);
}
