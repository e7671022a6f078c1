/*
 * Concrete binding for layout_share_society. The public constructor walks the inflated tree once
 * with mapBindings. It puts the root into slot 0 and each view whose id appears in sViewsWithIds
 * into the slot given there. The private constructor then hands those slots to the parent's typed
 * fields. mDirtyFlags is the only mutable state: invalidateAll sets it and requests a rebind,
 * executeBindings reads and clears it under the same lock, and hasPendingBindings reports whether
 * it is nonzero. The class binds no variables or observable fields, so a rebind only clears the
 * flags.
 */
package com.zalmelin.app.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.joooonho.SelectableRoundedImageView;

public class LayoutShareSocietyBindingImpl extends LayoutShareSocietyBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * Starts with every bit set, so a fresh binding counts as pending until its first
     * executeBindings.
     */
    private long mDirtyFlags = -1L;

    static {
        // Maps each view id to its slot in the bindings array. Slots run from 1 to 12 because slot
        // 0 holds the root, which is why mapBindings is asked for 13 entries.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.contents, 1);
        sViewsWithIds.put(R.id.cover, 2);
        sViewsWithIds.put(R.id.society_icon, 3);
        sViewsWithIds.put(R.id.society_name, 4);
        sViewsWithIds.put(R.id.society_num, 5);
        sViewsWithIds.put(R.id.society_tag, 6);
        sViewsWithIds.put(R.id.society_summary, 7);
        sViewsWithIds.put(R.id.iv_showall, 8);
        sViewsWithIds.put(R.id.society_member, 9);
        sViewsWithIds.put(R.id.recycler_member, 10);
        sViewsWithIds.put(R.id.book_count, 11);
        sViewsWithIds.put(R.id.book_recycleView, 12);
    }
    // views
    @NonNull
    private final NestedScrollView rootScrollView;

    public LayoutShareSocietyBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }

    private LayoutShareSocietyBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent's parameter order, not slot order. For example, bookCount is
        // the first view parameter, but book_count maps to slot 11, so bindings[11] is passed for
        // it.
        super(bindingComponent, root, 0
                , (TextView) bindings[11]
                , (RecyclerView) bindings[12]
                , (LinearLayout) bindings[1]
                , (SelectableRoundedImageView) bindings[2]
                , (ImageView) bindings[8]
                , (RecyclerView) bindings[10]
                , (SelectableRoundedImageView) bindings[3]
                , (TextView) bindings[9]
                , (TextView) bindings[4]
                , (TextView) bindings[5]
                , (TextView) bindings[7]
                , (TextView) bindings[6]
        );
        this.rootScrollView = (NestedScrollView) bindings[0];
        // Clears the tag that marked this view as the layout root during mapBindings. setRootTag
        // then stores this binding on root so it can be found from the view later.
        this.rootScrollView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // This lock pairs with the one in executeBindings, so a flag set here cannot be lost while
        // the flags are being read and cleared.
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
        // Takes the flags and zeroes them atomically, so hasPendingBindings turns false once this
        // pass has run.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
