/*
 * Exposes the single view of the society_book_item layout, a NewBookCellItemView, as a public
 * final field. It also provides static inflate and bind overloads. Overloads without a
 * DataBindingComponent use the default one from DataBindingUtil and delegate to the overloads that
 * take a component, which pass the layout id to DataBindingUtil.
 */
package com.zalmelin.app.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalmelin.app.view.item.NewBookCellItemView;

public abstract class SocietyBookItemBinding extends android.databinding.ViewDataBinding {
    @NonNull
    public final NewBookCellItemView bookItem;

    /**
     * The base class receives the component, the root and the observed-field count. The book view
     * is stored for callers to reach directly.
     */
    protected SocietyBookItemBinding(android.databinding.DataBindingComponent bindingComponent, View root, int localFieldCount
        , NewBookCellItemView bookItem
    ) {
        super(bindingComponent, root, localFieldCount);
        this.bookItem = bookItem;
    }

    @NonNull
    public static SocietyBookItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static SocietyBookItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // With attachToRoot true, the new view is added to root. Otherwise root only supplies
        // layout params.
        return android.databinding.DataBindingUtil.<SocietyBookItemBinding>inflate(inflater, com.zalmelin.app.R.layout.society_book_item, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static SocietyBookItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static SocietyBookItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent and no attachment, so the caller must add the view itself.
        return android.databinding.DataBindingUtil.<SocietyBookItemBinding>inflate(inflater, com.zalmelin.app.R.layout.society_book_item, null, false, bindingComponent);
    }
    public static SocietyBookItemBinding bind(@NonNull View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static SocietyBookItemBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // The view must be the root of a society_book_item layout, or the cast to this type cannot
        // hold.
        return (SocietyBookItemBinding)bind(bindingComponent, view, com.zalmelin.app.R.layout.society_book_item);
    }
}
