/*
 * Concrete binding for the community tag layout: the constructor maps the inflated tree into a
 * slot array, hands the named views and the included title bar binding to the parent, then marks
 * everything dirty. The layout declares no variables, so a binding pass amounts to clearing the
 * dirty bits and forwarding execution to the title bar binding. The dirty mask is read and written
 * under the object's monitor. Changes reported by the title bar arrive through onFieldChange and
 * set their own bit.
 */
package com.zalmelin.app.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.zalmelin.app.BR;
import com.zalmelin.app.R;

public class ActivityCommunityTagLayoutBindingImpl extends ActivityCommunityTagLayoutBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Twelve slots in total; the title bar is included inside the view at slot 1, and its
        // binding is stored at slot 2.
        sIncludes = new ViewDataBinding.IncludedLayouts(12);
        sIncludes.setIncludes(1, 
            new String[] {"layout_title_bar"},
            new int[] {2},
            new int[] {R.layout.layout_title_bar});
        // Views found by resource id fill slots 3 to 11; slots 0 and 1, the root and the inner
        // container, are located by their binding tags instead.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.refreshLayout, 3);
        sViewsWithIds.put(R.id.appbar, 4);
        sViewsWithIds.put(R.id.collapsingToolbar, 5);
        sViewsWithIds.put(R.id.head_layout, 6);
        sViewsWithIds.put(R.id.tag_name, 7);
        sViewsWithIds.put(R.id.count, 8);
        sViewsWithIds.put(R.id.tab, 9);
        sViewsWithIds.put(R.id.viewpager, 10);
        sViewsWithIds.put(R.id.create_post, 11);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView1;

    public ActivityCommunityTagLayoutBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private ActivityCommunityTagLayoutBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count is 1; field id 0 is the title bar binding that onFieldChange watches.
        super(bindingComponent, root, 1
            , (com.zalmelin.app.databinding.LayoutTitleBarBinding) bindings[2]
            , (android.support.design.widget.AppBarLayout) bindings[4]
            , (android.support.design.widget.CollapsingToolbarLayout) bindings[5]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[11]
            , (android.widget.LinearLayout) bindings[6]
            , (com.scwang.smartrefresh.layout.SmartRefreshLayout) bindings[3]
            , (com.zalmelin.app.view.PagerSlidingTabStrip) bindings[9]
            , (android.widget.TextView) bindings[7]
            , (android.support.v4.view.ViewPager) bindings[10]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Clears the binding tag that mapBindings used to locate this view.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 1 marks a whole-layout refresh; the included binding is invalidated
                // separately before the rebind is requested.
                mDirtyFlags = 0x2L;
        }
        appBar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Also reports pending work when only the included title bar still has some.
        if (appBar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No layout variables exist, so any id is accepted and nothing is stored.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable android.arch.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        appBar.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeAppBar((com.zalmelin.app.databinding.LayoutTitleBarBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeAppBar(com.zalmelin.app.databinding.LayoutTitleBarBinding AppBar, int fieldId) {
        switch (fieldId) {
            // Only a change notified for all of the title bar's fields sets bit 0; any other field
            // id is ignored and yields false.
            case BR._all: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Flags are cleared under the lock before binding, so a change arriving during the
            // pass sets a fresh bit and leads to another pass.
            mDirtyFlags = 0;
        }
        // Runs the included title bar's pending bindings as part of this pass.
        executeBindingsOn(appBar);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): appBar
        flag 1 (0x2L): null
    flag mapping end*/
}
