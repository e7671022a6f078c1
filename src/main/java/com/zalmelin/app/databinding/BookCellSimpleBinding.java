/*
 * Holds final, non-null references to the four views of the BookCellSimple layout: the authorName,
 * bookName and updateNum text views and the bookCover image. A subclass passes them in already
 * cast, and each is set once in the constructor.
 */
package com.zalmelin.app.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public abstract class BookCellSimpleBinding extends ViewDataBinding {
    @NonNull
    public final TextView authorName;

    @NonNull
    public final ImageView bookCover;

    @NonNull
    public final TextView bookName;

    @NonNull
    public final TextView updateNum;

    /**
     * Parameters run alphabetically by field name, so a subclass must pass its mapped views in
     * that order.
     */
    protected BookCellSimpleBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
            TextView authorName,
            ImageView bookCover,
            TextView bookName,
            TextView updateNum) {
        super(_bindingComponent, _root, _localFieldCount);
        this.authorName = authorName;
        this.bookCover = bookCover;
        this.bookName = bookName;
        this.updateNum = updateNum;
    }
}
