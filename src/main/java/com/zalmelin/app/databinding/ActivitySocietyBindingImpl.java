/*
 * Builds an ActivitySocietyBinding whose root is a RelativeLayout, unlike the LinearLayout roots
 * of the sibling bindings. mapBindings fills a 17-slot array from sixteen id entries plus the
 * root. The private constructor then casts each slot to its field. With no variables, the one
 * dirty bit only marks that a rebind was requested, and executeBindings clears it.
 */
package com.zalmelin.app.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.zalmelin.app.R;

public class ActivitySocietyBindingImpl extends ActivitySocietyBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // The ids fill slots 1 to 16 in the order listed here, and slot 0 is the root
        // RelativeLayout.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.app_bar, 1);
        sViewsWithIds.put(R.id.pic_layout, 2);
        sViewsWithIds.put(R.id.society_icon, 3);
        sViewsWithIds.put(R.id.society_name, 4);
        sViewsWithIds.put(R.id.society_summary, 5);
        sViewsWithIds.put(R.id.iv_showall, 6);
        sViewsWithIds.put(R.id.refresh_layout, 7);
        sViewsWithIds.put(R.id.recycler_view, 8);
        sViewsWithIds.put(R.id.recycler_member, 9);
        sViewsWithIds.put(R.id.title_bar, 10);
        sViewsWithIds.put(R.id.title_bg, 11);
        sViewsWithIds.put(R.id.return_bar, 12);
        sViewsWithIds.put(R.id.name, 13);
        sViewsWithIds.put(R.id.cut, 14);
        sViewsWithIds.put(R.id.share, 15);
        sViewsWithIds.put(R.id.ll, 16);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public ActivitySocietyBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 17 is sixteen ids plus the root. The size must exceed the largest slot, which is 16.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private ActivitySocietyBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // For example, cut maps to 14, so bindings[14] becomes the View passed as the cut
        // argument.
        super(bindingComponent, root, 0
            , (android.support.design.widget.AppBarLayout) bindings[1]
            , (android.view.View) bindings[14]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.TextView) bindings[13]
            , (android.widget.LinearLayout) bindings[2]
            , (android.support.v7.widget.RecyclerView) bindings[9]
            , (android.support.v7.widget.RecyclerView) bindings[8]
            , (com.scwang.smartrefresh.layout.SmartRefreshLayout) bindings[7]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.ImageView) bindings[15]
            , (com.joooonho.SelectableRoundedImageView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.RelativeLayout) bindings[10]
            , (android.view.View) bindings[11]
            );
        // Cast to RelativeLayout. If the layout root changes type, this cast throws during
        // construction.
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Clears the root's view tag, then setRootTag stores this binding on root so it can be
        // retrieved from the view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the single dirty bit and marks a full rebind.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                // Any nonzero value, including the all-ones starting value, counts as pending.
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Stores nothing and returns true for every variable id.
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
            // Copies and zeroes the flags under the lock. No binding expression uses the copy.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
