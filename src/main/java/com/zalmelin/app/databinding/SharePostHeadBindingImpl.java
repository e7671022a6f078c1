/*
 * Concrete binding for share_post_head, a layout with no variables. The constructor hands the
 * located views to the parent and schedules a pass that only clears the dirty flags. The root
 * LinearLayout is passed as contents, so that field and the binding's root are the same view.
 */
package com.zalmelin.app.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.zalmelin.app.R;

public class SharePostHeadBindingImpl extends SharePostHeadBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Six ids fill slots 1–6. Slot 0 is the root, which mapBindings finds through its binding
        // tag.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.icon_left, 1);
        sViewsWithIds.put(R.id.share_user_name, 2);
        sViewsWithIds.put(R.id.book_name, 3);
        sViewsWithIds.put(R.id.book_author, 4);
        sViewsWithIds.put(R.id.book_author_name, 5);
        sViewsWithIds.put(R.id.tags, 6);
    }

    public SharePostHeadBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 7 slots cover indices 0 through 6.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private SharePostHeadBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[3]
            , (android.widget.LinearLayout) bindings[0]
            , (de.hdodenhof.circleimageview.CircleImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (com.google.android.flexbox.FlexboxLayout) bindings[6]
            );
        // contents is bindings[0], the root and the one tagged view, so this is the only tag
        // cleared.
        this.contents.setTag(null);
        setRootTag(root);
        // Replaces the all-ones initial flags with 0x1 and requests a rebind.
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
            // Returns true from invalidateAll until executeBindings runs.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        return true;
    }


    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Zeroing the flags is all this pass does; no view receives a value.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    /**
     * Starts with every bit set, and the constructor's invalidateAll replaces it with 0x1.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
