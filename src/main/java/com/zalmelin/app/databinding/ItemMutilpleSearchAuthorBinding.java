/*
 * Gives typed, non-null access to the seven named views of the item_mutilple_search_author layout:
 * a text container, a circular image, name and intro text, a top title, and two plain separator
 * views. Static factories create the binding by inflating that layout through
 * DataBindingUtil.inflate, filling in DataBindingUtil.getDefaultComponent() or a null parent when
 * omitted. They can also attach the binding to a view already inflated from the layout. A subclass
 * supplies the found views through the protected constructor, after which the final fields never
 * change.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

public abstract class ItemMutilpleSearchAuthorBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout authorText;
    /**
     * Plain View type, so only View methods such as setVisibility apply without a cast.
     */
    @NonNull
    public final View divider;
    /**
     * Circular image view from the de.hdodenhof circleimageview library.
     */
    @NonNull
    public final CircleImageView imageView;
    @NonNull
    public final TextView introTv;
    /**
     * Also a plain View, handled like divider.
     */
    @NonNull
    public final View lineBottom;
    @NonNull
    public final TextView nameTv;
    @NonNull
    public final TextView topTitle;
    /**
     * Views are passed in field-name order and stored unchanged; _localFieldCount goes to
     * ViewDataBinding as the number of observed fields.
     */
    protected ItemMutilpleSearchAuthorBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount, LinearLayout authorText, View divider, CircleImageView imageView, TextView introTv, View lineBottom, TextView nameTv, TextView topTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.authorText = authorText;
        this.divider = divider;
        this.imageView = imageView;
        this.introTv = introTv;
        this.lineBottom = lineBottom;
        this.nameTv = nameTv;
        this.topTitle = topTitle;
    }
    @NonNull
    public static ItemMutilpleSearchAuthorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates to the four-argument overload with the default binding component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemMutilpleSearchAuthorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // With attachToRoot false, root only lends layout parameters, and the caller adds the
        // returned root view itself.
        return (ItemMutilpleSearchAuthorBinding)DataBindingUtil.<ItemMutilpleSearchAuthorBinding>inflate(inflater, com.zalmelin.app.R.layout.item_mutilple_search_author, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ItemMutilpleSearchAuthorBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemMutilpleSearchAuthorBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // No parent is given, so the root has no parent layout parameters until it is placed in a
        // view group.
        return (ItemMutilpleSearchAuthorBinding)DataBindingUtil.<ItemMutilpleSearchAuthorBinding>inflate(inflater, com.zalmelin.app.R.layout.item_mutilple_search_author, null, false, bindingComponent);
    }
    public static ItemMutilpleSearchAuthorBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ItemMutilpleSearchAuthorBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Returns the binding for an already inflated item_mutilple_search_author view, looked up
        // or created under that layout id.
        return (ItemMutilpleSearchAuthorBinding)bind(bindingComponent, view, com.zalmelin.app.R.layout.item_mutilple_search_author);
    }
}
