/*
 * Concrete binding for the single_share_item layout. The id table puts nine views into slots 1 to
 * 9 of the bindings array, the root LinearLayout takes slot 0, and the constructor hands the nine
 * views to the superclass in its parameter order. The class declares no bindable variables, so
 * executeBindings only takes and clears the dirty flags and writes nothing to the views.
 */
package com.zalmelin.app.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.zalmelin.app.R;

public class SingleShareItemBindingImpl extends SingleShareItemBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slot numbers are indexes in the bindings array. For example, author_level at 7 becomes
        // the authorLevel argument because the constructor casts bindings[7] to AuthorLevelView.
        sViewsWithIds.put(R.id.book_name, 1);
        sViewsWithIds.put(R.id.summary, 2);
        sViewsWithIds.put(R.id.cover, 3);
        sViewsWithIds.put(R.id.tags, 4);
        sViewsWithIds.put(R.id.icon_left, 5);
        sViewsWithIds.put(R.id.item_user_name, 6);
        sViewsWithIds.put(R.id.author_level, 7);
        sViewsWithIds.put(R.id.comment_ll, 8);
        sViewsWithIds.put(R.id.comment, 9);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout rootLayout;

    public SingleShareItemBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array size is 10: the root in slot 0 plus the nine ids above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private SingleShareItemBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.zalmelin.app.view.item.AuthorLevelView) bindings[7]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[9]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.ImageView) bindings[3]
            , (de.hdodenhof.circleimageview.CircleImageView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[2]
            , (com.zalmelin.app.view.FlowLayout) bindings[4]
            );
        // Slot 0 is the layout root. It has no id entry above, and it stays private to this class.
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The single bit 0x1 only marks that a pass is pending. The pass it triggers
                // updates no view.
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
            // The flags are cleared under the same lock that the setters and hasPendingBindings
            // use; no view work follows.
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
