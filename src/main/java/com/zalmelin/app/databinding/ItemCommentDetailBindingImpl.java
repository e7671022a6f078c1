/*
 * Builds the concrete binding for item_comment_detail. The constructor runs mapBindings once over
 * the inflated tree, which uses sViewsWithIds to put each of the eight named views into a fixed
 * slot, then casts and passes them to the parent class. Nothing is bound from data, so the
 * dirty-flag cycle of invalidateAll, requestRebind and executeBindings only sets and clears a
 * single bit and leaves every view as inflated.
 */
package com.zalmelin.app.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.view.item.AuthorLevelView;

import de.hdodenhof.circleimageview.CircleImageView;

public class ItemCommentDetailBindingImpl extends ItemCommentDetailBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // View id to array slot, with slot 0 reserved for the root: rl_userinfo is 1 through
        // content at 8, so mapBindings is asked for 9 slots.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.rl_userinfo, 1);
        sViewsWithIds.put(R.id.author_image, 2);
        sViewsWithIds.put(R.id.author_name, 3);
        sViewsWithIds.put(R.id.layout_author_level, 4);
        sViewsWithIds.put(R.id.publish_date, 5);
        sViewsWithIds.put(R.id.iv_like, 6);
        sViewsWithIds.put(R.id.like_num, 7);
        sViewsWithIds.put(R.id.content, 8);
    }
    /**
     * All bits set until the constructor's invalidateAll, so hasPendingBindings is true from the
     * moment the object exists.
     */
    private long mDirtyFlags = -1;
    @NonNull
    private final RelativeLayout mboundView0;

    public ItemCommentDetailBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private ItemCommentDetailBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast must match the view class the layout declares at that id. For example, slot 4
        // must be an AuthorLevelView, or construction throws ClassCastException.
        super(bindingComponent, root, 0
            , (CircleImageView) bindings[2]
            , (TextView) bindings[3]
            , (TextView) bindings[8]
            , (ImageView) bindings[6]
            , (AuthorLevelView) bindings[4]
            , (TextView) bindings[7]
            , (TextView) bindings[5]
            , (RelativeLayout) bindings[1]
            );
        this.mboundView0 = (RelativeLayout) bindings[0];
        // Drops the root's inflation tag; setRootTag then stores this binding on root so bind can
        // find it again.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Must run last, after every field is assigned, because it schedules executeBindings
        // through requestRebind.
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
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variables are kept; the call returns true whatever id is passed.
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
            // Flags are swapped to 0 under the lock so a concurrent invalidateAll is not lost; no
            // view is written afterwards.
            mDirtyFlags = 0;
        }
    }
}
