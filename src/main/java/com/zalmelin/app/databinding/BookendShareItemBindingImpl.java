/*
 * Supplies the views of the bookend_share_item layout, whose root is a LinearLayout, to
 * BookendShareItemBinding. The constructor maps the hierarchy into an eleven-slot array with the
 * id table, passes slots 1 to 10 to the superclass in its parameter order, clears the root's tag
 * and calls invalidateAll. There are no variables, so setVariable accepts anything and
 * executeBindings only clears the bit that invalidateAll set.
 */
package com.zalmelin.app.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.zalmelin.app.R;

public class BookendShareItemBindingImpl extends BookendShareItemBinding  {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.iv_cover, 1);
        sViewsWithIds.put(R.id.book_name, 2);
        sViewsWithIds.put(R.id.tags, 3);
        sViewsWithIds.put(R.id.summary, 4);
        sViewsWithIds.put(R.id.icon_left, 5);
        sViewsWithIds.put(R.id.item_user_name, 6);
        sViewsWithIds.put(R.id.author_level, 7);
        sViewsWithIds.put(R.id.is_end, 8);
        sViewsWithIds.put(R.id.comment_ll, 9);
        sViewsWithIds.put(R.id.comment, 10);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public BookendShareItemBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 11 slots cover the root plus the ten ids above, indexes 0 to 10.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private BookendShareItemBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The superclass takes its views in field-name order, not slot order, so each cast picks
        // its slot from the table; authorLevel comes first but sits in slot 7.
        super(bindingComponent, root, 0
            , (com.zalmelin.app.view.item.AuthorLevelView) bindings[7]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[10]
            , (android.widget.LinearLayout) bindings[9]
            , (de.hdodenhof.circleimageview.CircleImageView) bindings[5]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[6]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[4]
            , (com.zalmelin.app.view.FlowLayout) bindings[3]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets the one flag this binding has; the pass that requestRebind schedules simply
                // clears it again.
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
            // Returns true for any id and stores nothing.
            return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No field is observed, so there is never a change to report.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
