/*
 * Binds the FragmentSelectForum layout, whose root LinearLayout includes layout_title_bar.
 * mapBindings uses sIncludes to create the LayoutTitleBarBinding at slot 1 and sViewsWithIds to
 * place the other views in slots 2 to 5, and the private constructor casts them into the base
 * fields. The calls invalidateAll, hasPendingBindings, setLifecycleOwner and executeBindings are
 * each passed on to the toolbar. A change reported by the toolbar sets bit 0x1 of mDirtyFlags.
 */
package com.zalmelin.app.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.zalmelin.app.R;

public class FragmentSelectForumBindingImpl extends FragmentSelectForumBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(6);
        // The view at slot 0 holds the include, whose binding goes in slot 1. The array size of 6
        // matches the count passed to mapBindings.
        sIncludes.setIncludes(0,
            new String[] {"layout_title_bar"},
            new int[] {1},
            new int[] {R.layout.layout_title_bar});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.forum, 2);
        sViewsWithIds.put(R.id.hint, 3);
        sViewsWithIds.put(R.id.added_topic, 4);
        sViewsWithIds.put(R.id.topic, 5);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public FragmentSelectForumBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private FragmentSelectForumBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field, id 0, is counted; onFieldChange treats id 0 as the toolbar.
        super(bindingComponent, root, 1
            , (com.zalmelin.app.view.FlowLayout) bindings[4]
            , (com.zalmelin.app.widget.tagview.TagCloudLayout) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (com.zalmelin.app.databinding.LayoutTitleBarBinding) bindings[1]
            , (com.zalmelin.app.view.FlowLayout) bindings[5]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 marks a full invalidation and is kept apart from the 0x1 bit that
                // onChangeToolbar sets.
                mDirtyFlags = 0x2L;
        }
        // Invalidating the toolbar as well makes its views rebind in the same pass.
        toolbar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Even when this binding's flags are 0, pending work inside the toolbar still counts.
        if (toolbar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable android.arch.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The toolbar gets the same owner, so any LiveData it observes follows the same lifecycle.
        toolbar.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeToolbar((com.zalmelin.app.databinding.LayoutTitleBarBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeToolbar(com.zalmelin.app.databinding.LayoutTitleBarBinding Toolbar, int fieldId) {
        // Only a BR._all change marks the toolbar dirty; other field ids return false and set no
        // bit.
        if (fieldId == com.zalmelin.app.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Runs the toolbar's pending bindings inside this binding's pass, after the flags have
        // been taken.
        executeBindingsOn(toolbar);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
