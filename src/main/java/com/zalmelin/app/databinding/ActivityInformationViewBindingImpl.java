/*
 * Concrete binding for the activity_information_view layout, built from an array of root views
 * rather than a single root. All eight views are located by binding tag, none by id, then handed
 * to the parent with their tags cleared. There are no variables or observed fields, so a rebind
 * only clears the single dirty bit.
 */
package com.zalmelin.app.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

public class ActivityInformationViewBindingImpl extends ActivityInformationViewBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // With no id table, every slot is filled from tagged views.
        sViewsWithIds = null;
    }

    public ActivityInformationViewBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View[] roots) {
        // Eight slots, one for each tagged view.
        this(bindingComponent, roots, mapBindings(bindingComponent, roots, 8, sIncludes, sViewsWithIds));
    }
    private ActivityInformationViewBindingImpl(android.databinding.DataBindingComponent bindingComponent, View[] roots, Object[] bindings) {
        // The first root view becomes the binding's root; slot order differs from parameter order,
        // so iv comes from slot 0 and buy from slot 4.
        super(bindingComponent, roots[0], 0
            , (android.widget.TextView) bindings[4]
            , (android.support.constraint.Group) bindings[1]
            , (android.support.constraint.Group) bindings[5]
            , (android.widget.ImageView) bindings[0]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[2]
            );
        this.buy.setTag(null);
        this.group1.setTag(null);
        this.group2.setTag(null);
        this.iv.setTag(null);
        this.message.setTag(null);
        this.middleTitle.setTag(null);
        this.time.setTag(null);
        this.title.setTag(null);
        // Tags every root view with this binding, not just the first.
        setRootTag(roots);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Clearing under the lock makes hasPendingBindings return false as soon as a pass
            // begins.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
