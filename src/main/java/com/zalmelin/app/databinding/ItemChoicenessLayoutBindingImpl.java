/*
 * Builds the concrete binding for item_choiceness_layout. The constructor walks the inflated tree
 * once with mapBindings, using sViewsWithIds to put each named view at a fixed array index, and
 * hands those views to the parent class. This layout binds no variables or observables, so the
 * cycle of invalidateAll, requestRebind and executeBindings only sets and clears one flag bit and
 * changes no view.
 */
package com.zalmelin.app.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zalmelin.app.R;

public class ItemChoicenessLayoutBindingImpl extends ItemChoicenessLayoutBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Maps view ids to slots in the bindings array, with slot 0 kept for the root:
        // main_choiceness_layout goes in 1 and choice_icon in 2, which is why mapBindings is asked
        // for 3 slots.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.main_choiceness_layout, 1);
        sViewsWithIds.put(R.id.choice_icon, 2);
    }
    /**
     * Starts with all bits set, so hasPendingBindings is true from creation until the
     * constructor's invalidateAll narrows it to 0x1.
     */
    private long mDirtyFlags = -1;
    @NonNull
    private final LinearLayout mboundView0;

    public ItemChoicenessLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ItemChoicenessLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ImageView) bindings[2]
            , (RelativeLayout) bindings[1]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clears the plain tag the root carried from inflation. setRootTag then records this
        // binding on root so that bind can return it later.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning rather than OR-ing is enough because 0x1 is the only flag bit this
                // binding uses.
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
        // No variable is stored here; a call with any id returns true.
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
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Reading and clearing the flags under the same lock means a concurrent invalidateAll
            // re-marks the binding dirty instead of being lost. No view is updated from the flags.
            mDirtyFlags = 0;
        }
    }
}
