/*
 * Concrete binding for layout_title_bar. mapBindings fills nine slots: slot 0 holds the root and
 * slots 1 to 8 hold the views listed in sViewsWithIds. Those slots become the parent's fields, and
 * the root in slot 0 is stored directly as titlebarRl with no separate root field. mDirtyFlags,
 * guarded by the instance lock, is set by invalidateAll, read and cleared by executeBindings, and
 * tested by hasPendingBindings. No variables or observable fields are bound.
 */
package com.zalmelin.app.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmelin.app.R;

public class LayoutTitleBarBindingImpl extends LayoutTitleBarBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * Every bit is set at construction, so the binding is pending until it first executes.
     */
    private long mDirtyFlags = -1L;

    static {
        // Slot numbers start at 1 because slot 0 is the root; eight ids plus the root give the 9
        // entries passed to mapBindings.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.layout_title, 1);
        sViewsWithIds.put(R.id.titlebar_left_ib, 2);
        sViewsWithIds.put(R.id.titlebar_right_ib, 3);
        sViewsWithIds.put(R.id.titlebar_right_ib2, 4);
        sViewsWithIds.put(R.id.titlebar_title_tv, 5);
        sViewsWithIds.put(R.id.titlebar_right_tv, 6);
        sViewsWithIds.put(R.id.titlebar_line_tv, 7);
        sViewsWithIds.put(R.id.top_bar_line, 8);
    }

    public LayoutTitleBarBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    private LayoutTitleBarBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Parameter order differs from slot order. For example, titlebarLineTv is the third
        // parameter, but titlebar_line_tv maps to slot 7, so bindings[7] is passed.
        super(bindingComponent, root, 0
                , (RelativeLayout) bindings[1]
                , (ImageButton) bindings[2]
                , (TextView) bindings[7]
                , (ImageButton) bindings[3]
                , (ImageButton) bindings[4]
                , (TextView) bindings[6]
                , (RelativeLayout) bindings[0]
                , (TextView) bindings[5]
                , (View) bindings[8]
        );
        // titlebarRl is the root from slot 0; its layout-lookup tag is cleared before setRootTag
        // attaches this binding to root.
        this.titlebarRl.setTag(null);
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
        // Reading and zeroing happen under one lock, so a concurrent invalidateAll either lands
        // before the read or stays pending for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
