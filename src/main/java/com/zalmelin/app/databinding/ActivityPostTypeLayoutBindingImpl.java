/*
 * Builds an ActivityPostTypeLayoutBinding from a view tree that contains one included layout.
 * mapBindings fills a 19-slot array using both the include table and the id table. The private
 * constructor then casts each slot, including the nested ItemChoicenessLayoutBinding at slot 5.
 * Two dirty bits are kept: 0x2 means a full rebind and 0x1 means the included binding reported a
 * change. Invalidation, the pending check, the lifecycle owner and execution are each forwarded to
 * the included binding, so the pair act as one unit.
 */
package com.zalmelin.app.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.zalmelin.app.R;

public class ActivityPostTypeLayoutBindingImpl extends ActivityPostTypeLayoutBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // 19 matches the binding array size. setIncludes(0, ...) records that the root at slot 0
        // contains one include whose binding goes in slot 5. That is why the id table below skips
        // 5 and jumps from 4 to 6.
        sIncludes = new ViewDataBinding.IncludedLayouts(19);
        sIncludes.setIncludes(0,
            new String[] {"item_choiceness_layout"},
            new int[] {5},
            new int[] {R.layout.item_choiceness_layout});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.appbar, 1);
        sViewsWithIds.put(R.id.new_bitmap_layout, 2);
        sViewsWithIds.put(R.id.new_bitmap, 3);
        sViewsWithIds.put(R.id.choiceness_layout, 4);
        sViewsWithIds.put(R.id.refresh_layout, 6);
        sViewsWithIds.put(R.id.choiceness, 7);
        sViewsWithIds.put(R.id.tab, 8);
        sViewsWithIds.put(R.id.viewpager, 9);
        sViewsWithIds.put(R.id.title_layout, 10);
        sViewsWithIds.put(R.id.titlebar_left_ib, 11);
        sViewsWithIds.put(R.id.smaller_cover_layout, 12);
        sViewsWithIds.put(R.id.smaller_cover, 13);
        sViewsWithIds.put(R.id.title, 14);
        sViewsWithIds.put(R.id.write_icon, 15);
        sViewsWithIds.put(R.id.tab2_layout, 16);
        sViewsWithIds.put(R.id.tab2, 17);
        sViewsWithIds.put(R.id.create_post, 18);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ActivityPostTypeLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 19 is the array size: root slot 0, include slot 5 and seventeen id slots.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }
    private ActivityPostTypeLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the local field count: one observed field, the included binding at local field
        // id 0, which onFieldChange handles.
        super(bindingComponent, root, 1
            , (android.support.design.widget.AppBarLayout) bindings[1]
            , (android.support.v7.widget.RecyclerView) bindings[7]
            , (android.widget.RelativeLayout) bindings[4]
            , (android.widget.TextView) bindings[18]
            , (com.zalmelin.app.databinding.ItemChoicenessLayoutBinding) bindings[5]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.RelativeLayout) bindings[2]
            , (com.scwang.smartrefresh.layout.SmartRefreshLayout) bindings[6]
            , (android.widget.ImageView) bindings[13]
            , (android.widget.RelativeLayout) bindings[12]
            , (com.zalmelin.app.view.PagerSlidingTabStrip) bindings[8]
            , (com.zalmelin.app.view.PagerSlidingTabStrip) bindings[17]
            , (android.widget.RelativeLayout) bindings[16]
            , (android.widget.TextView) bindings[14]
            , (android.widget.RelativeLayout) bindings[10]
            , (android.widget.ImageButton) bindings[11]
            , (android.support.v4.view.ViewPager) bindings[9]
            , (android.widget.ImageView) bindings[15]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the root's view tag, then stores this binding on root through setRootTag.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns 0x2 outright, which also drops any pending 0x1 bit. The included binding
                // is invalidated directly on the next line, so its change is still covered.
                mDirtyFlags = 0x2L;
        }
        // Because the child is contained, its invalidateAll routes the child's rebind request to
        // this parent. The following requestRebind covers this binding's own bit.
        layoutChoiceness.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Reports pending work if the included binding has any, even when this binding's own flags
        // are 0, because executing this binding is what runs the child.
        if (layoutChoiceness.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable android.arch.lifecycle.LifecycleOwner lifecycleOwner) {
        // Forwarded so the included binding's lifecycle-aware observation uses the same owner;
        // without this call the child keeps whatever owner it had.
        super.setLifecycleOwner(lifecycleOwner);
        layoutChoiceness.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is layoutChoiceness. Any other id has no observed field and returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeLayoutChoiceness((com.zalmelin.app.databinding.ItemChoicenessLayoutBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeLayoutChoiceness(com.zalmelin.app.databinding.ItemChoicenessLayoutBinding LayoutChoiceness, int fieldId) {
        // Only a change to the whole included binding (BR._all) sets bit 0x1 and returns true,
        // which makes the base class request a rebind. A change reported for a single property is
        // ignored here.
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
            // Swaps the flags out under the lock. Neither bit drives a view update in this method.
            mDirtyFlags = 0;
        }
        // Executes the included binding's pending work as part of this pass. This happens after
        // the flags are cleared, so a change the child reports meanwhile sets 0x1 again for a
        // later pass.
        executeBindingsOn(layoutChoiceness);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
