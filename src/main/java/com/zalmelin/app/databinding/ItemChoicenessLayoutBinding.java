/*
 * Gives typed access to the two named views of the item_choiceness_layout layout, an icon and a
 * relative layout, along with the static entry points that create such a binding. Each inflate
 * overload ends in DataBindingUtil.inflate with the same layout id, and the overloads without a
 * component pass DataBindingUtil.getDefaultComponent(). The bind overloads attach to a view that
 * is already inflated. The subclass ItemChoicenessLayoutBindingImpl finds the views and passes
 * them to the protected constructor, so both final fields are set once and never change.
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

public abstract class ItemChoicenessLayoutBinding extends ViewDataBinding {
    @NonNull
    public final ImageView choiceIcon;
    @NonNull
    public final RelativeLayout mainChoicenessLayout;
    /**
     * _localFieldCount is how many observable fields the subclass tracks;
     * ItemChoicenessLayoutBindingImpl passes 0. The two views arrive already found in the inflated
     * tree.
     */
    protected ItemChoicenessLayoutBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount, ImageView choiceIcon, RelativeLayout mainChoicenessLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.choiceIcon = choiceIcon;
        this.mainChoicenessLayout = mainChoicenessLayout;
    }
    @NonNull
    public static ItemChoicenessLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemChoicenessLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // With attachToRoot false, root only supplies layout parameters, and the returned
        // binding's root view is not added to it.
        return (ItemChoicenessLayoutBinding)DataBindingUtil.<ItemChoicenessLayoutBinding>inflate(inflater, com.zalmelin.app.R.layout.item_choiceness_layout, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ItemChoicenessLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemChoicenessLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Passes a null parent and attachToRoot false, so the root view gets no parent layout
        // parameters until the caller adds it somewhere.
        return (ItemChoicenessLayoutBinding)DataBindingUtil.<ItemChoicenessLayoutBinding>inflate(inflater, com.zalmelin.app.R.layout.item_choiceness_layout, null, false, bindingComponent);
    }
    public static ItemChoicenessLayoutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ItemChoicenessLayoutBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Returns the binding for a view already inflated from item_choiceness_layout, through
        // ViewDataBinding.bind keyed by that layout id.
        return (ItemChoicenessLayoutBinding)bind(bindingComponent, view, com.zalmelin.app.R.layout.item_choiceness_layout);
    }
}
