/*
 * Builds an ActivityPostBinding from an inflated view tree in two steps. The public constructor
 * has mapBindings walk the hierarchy into a 20-slot array, using the id-to-slot table. The private
 * constructor then casts each slot into its typed field. The layout binds no variables, so the
 * dirty flag only records that a rebind was requested, and executeBindings clears it without
 * updating any view. The instance registers itself on the root view so it can be fetched from that
 * view later.
 */
package com.zalmelin.app.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.zalmelin.app.R;

public class ActivityPostBindingImpl extends ActivityPostBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array. The ids fill slots 1 to 19, and
        // slot 0 is left for the root LinearLayout, which has no entry here.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.titlebar_left_ib, 1);
        sViewsWithIds.put(R.id.titlebar_right_tv, 2);
        sViewsWithIds.put(R.id.rich_editor, 3);
        sViewsWithIds.put(R.id.text_num, 4);
        sViewsWithIds.put(R.id.writing_hide, 5);
        sViewsWithIds.put(R.id.add_pic, 6);
        sViewsWithIds.put(R.id.at, 7);
        sViewsWithIds.put(R.id.move_left, 8);
        sViewsWithIds.put(R.id.move_right, 9);
        sViewsWithIds.put(R.id.rl_process_update, 10);
        sViewsWithIds.put(R.id.iv_beardriver, 11);
        sViewsWithIds.put(R.id.status_progress, 12);
        sViewsWithIds.put(R.id.image_num, 13);
        sViewsWithIds.put(R.id.progress_chapter, 14);
        sViewsWithIds.put(R.id.rl_process_fail, 15);
        sViewsWithIds.put(R.id.status_progress_fail, 16);
        sViewsWithIds.put(R.id.fail_fail_text, 17);
        sViewsWithIds.put(R.id.click_retry, 18);
        sViewsWithIds.put(R.id.reedite, 19);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ActivityPostBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 20 is the array size: nineteen id slots plus slot 0 for the root. sIncludes is null
        // because no included layouts are bound.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
    }
    private ActivityPostBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot indices come from sViewsWithIds. For example, add_pic was put at 6, so bindings[6]
        // becomes addPic, the first view argument. The leading 0 means no observed fields are
        // tracked.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[13]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.ImageView) bindings[9]
            , (com.zalmelin.app.widget.progressbar.HorizontalProgressBarWithNumber) bindings[14]
            , (android.widget.TextView) bindings[19]
            , (com.zalmelin.app.view.richedittext.XRichEditor) bindings[3]
            , (android.widget.RelativeLayout) bindings[15]
            , (android.widget.RelativeLayout) bindings[10]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[4]
            , (android.widget.ImageButton) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.ImageView) bindings[5]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the view tag on the root LinearLayout. setRootTag then stores this binding
        // against root so it can be retrieved from the view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets the dirty bit and schedules the first rebind, which here only clears that bit.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only flag bit this class uses, and it stands for a full rebind.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero value counts as pending, including the all-ones starting value of
            // mDirtyFlags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variables exist for this layout. The method stores nothing and returns true for every
        // id.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, since the local field count is 0, so no change is ever reported.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reads and zeroes mDirtyFlags under the same lock that invalidateAll uses. A concurrent
        // invalidation is therefore either consumed here or left set for the next pass. The copied
        // value drives no binding expressions.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
