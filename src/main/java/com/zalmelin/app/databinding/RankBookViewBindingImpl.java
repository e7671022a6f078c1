/*
 * Concrete binding for rank_book_view. mapBindings fills twelve slots in a single pass over the
 * tree: the root ConstraintLayout in slot 0 and the views listed in sViewsWithIds in slots 1 to
 * 11. The private constructor casts each slot to its view type and passes it to the parent.
 * mDirtyFlags, guarded by the instance lock, is set by invalidateAll, cleared by executeBindings
 * and tested by hasPendingBindings. No variables or observable fields are bound.
 */
package com.zalmelin.app.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.Barrier;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.view.item.AuthorLevelView;

import de.hdodenhof.circleimageview.CircleImageView;

public class RankBookViewBindingImpl extends RankBookViewBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * Starts with all bits set, so hasPendingBindings is true before the first executeBindings.
     */
    private long mDirtyFlags = -1L;

    static {
        // Slots run from 1 to 11 with slot 0 reserved for the root, which is why mapBindings is
        // asked for 12 entries.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.badge, 1);
        sViewsWithIds.put(R.id.num, 2);
        sViewsWithIds.put(R.id.barrier, 3);
        sViewsWithIds.put(R.id.book_cover, 4);
        sViewsWithIds.put(R.id.single_cover, 5);
        sViewsWithIds.put(R.id.barrier_iv, 6);
        sViewsWithIds.put(R.id.book_name, 7);
        sViewsWithIds.put(R.id.author_iv, 8);
        sViewsWithIds.put(R.id.author_name, 9);
        sViewsWithIds.put(R.id.layout_author_level, 10);
        sViewsWithIds.put(R.id.tags, 11);
    }
    // views
    @NonNull
    private final ConstraintLayout rootLayout;

    public RankBookViewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }

    private RankBookViewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Casts must match each slot. For example, authorIv is the first parameter, but author_iv
        // maps to slot 8, so bindings[8] is cast to CircleImageView for it.
        super(bindingComponent, root, 0
                , (CircleImageView) bindings[8]
                , (TextView) bindings[9]
                , (ImageView) bindings[1]
                , (Barrier) bindings[3]
                , (Barrier) bindings[6]
                , (ImageView) bindings[4]
                , (TextView) bindings[7]
                , (AuthorLevelView) bindings[10]
                , (TextView) bindings[2]
                , (ImageView) bindings[5]
                , (TextView) bindings[11]
        );
        // The root is kept in its own field because none of the parent's fields refers to it. Its
        // tag is cleared once mapBindings has used it.
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Stores this binding on the root view so the same binding can be found again from that
        // view.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // This lock pairs with the one in executeBindings, so setting and clearing the flags never
        // interleave.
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
        // After this block, mDirtyFlags is zero, so hasPendingBindings returns false until the
        // next invalidateAll.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
