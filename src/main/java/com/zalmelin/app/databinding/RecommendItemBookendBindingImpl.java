/*
 * Concrete binding for recommend_item_bookend. mapBindings walks the tree once and fills four
 * slots: the root RelativeLayout in slot 0, and cover, title and num in slots 1 to 3. Those slots
 * feed the parent's fields, and the root is kept privately. mDirtyFlags, guarded by the instance
 * lock, is set by invalidateAll, read and cleared by executeBindings, and checked by
 * hasPendingBindings. No variables or observable fields are bound.
 */
package com.zalmelin.app.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.joooonho.SelectableRoundedImageView;

public class RecommendItemBookendBindingImpl extends RecommendItemBookendBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * Every bit is set at construction, so the binding counts as pending until it first executes.
     */
    private long mDirtyFlags = -1L;

    static {
        // Three ids in slots 1 to 3, plus the root in slot 0, give the 4 entries requested from
        // mapBindings.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.cover, 1);
        sViewsWithIds.put(R.id.title, 2);
        sViewsWithIds.put(R.id.num, 3);
    }
    // views
    @NonNull
    private final RelativeLayout rootLayout;

    public RecommendItemBookendBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private RecommendItemBookendBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The parameter order is cover, num, title, while the slot order is cover, title, num. So
        // num receives bindings[3] and title receives bindings[2].
        super(bindingComponent, root, 0
                , (SelectableRoundedImageView) bindings[1]
                , (TextView) bindings[3]
                , (TextView) bindings[2]
        );
        this.rootLayout = (RelativeLayout) bindings[0];
        // Clears the root's layout-lookup tag; setRootTag then attaches this binding to the root
        // view.
        this.rootLayout.setTag(null);
        setRootTag(root);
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
        // Returns true for any id and value; nothing is stored.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reading and zeroing happen under the same lock as invalidateAll, so a flag set meanwhile
        // is not dropped.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
