/*
 * Creates the concrete binding for item_community_view_layout. The constructor calls mapBindings
 * once to walk the view tree, and sViewsWithIds gives each of the nineteen named views a fixed
 * array slot. The constructor then casts each slot to its declared type and passes it up. No data
 * is bound, so the dirty-flag cycle of invalidateAll, requestRebind and executeBindings only sets
 * and clears one bit and leaves every view as inflated.
 */
package com.zalmelin.app.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.view.item.AuthorLevelView;
import com.zalmelin.app.widget.tagview.TagCloudLayout;

import de.hdodenhof.circleimageview.CircleImageView;

public class ItemCommunityViewLayoutBindingImpl extends ItemCommunityViewLayoutBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // View id to array slot, root at 0, named views 1 to 19 from authorinfo_layout to
        // line_bottom, which is why mapBindings gets 20 slots.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.authorinfo_layout, 1);
        sViewsWithIds.put(R.id.author_icon, 2);
        sViewsWithIds.put(R.id.tv_authorname, 3);
        sViewsWithIds.put(R.id.layout_author_level, 4);
        sViewsWithIds.put(R.id.tv_time, 5);
        sViewsWithIds.put(R.id.title, 6);
        sViewsWithIds.put(R.id.tv_content_publish, 7);
        sViewsWithIds.put(R.id.grid_layout, 8);
        sViewsWithIds.put(R.id.gridView_image, 9);
        sViewsWithIds.put(R.id.count_layout, 10);
        sViewsWithIds.put(R.id.count, 11);
        sViewsWithIds.put(R.id.tag_layout, 12);
        sViewsWithIds.put(R.id.ll_like, 13);
        sViewsWithIds.put(R.id.iv_like, 14);
        sViewsWithIds.put(R.id.tv_likecnt, 15);
        sViewsWithIds.put(R.id.ll_comment, 16);
        sViewsWithIds.put(R.id.iv_comment, 17);
        sViewsWithIds.put(R.id.tv_commentcnt, 18);
        sViewsWithIds.put(R.id.line_bottom, 19);
    }
    /**
     * All bits set, so hasPendingBindings reports true before the constructor's invalidateAll
     * narrows it to 0x1.
     */
    private long mDirtyFlags = -1;
    @NonNull
    private final LinearLayout mboundView0;

    public ItemCommunityViewLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
    }
    private ItemCommunityViewLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are read in the parent constructor's parameter order, not slot order; for example
        // count comes from slot 11 and lineBottom from 19. Each cast must match the layout's view
        // class at that id, or construction throws ClassCastException.
        super(bindingComponent, root, 0
            , (CircleImageView) bindings[2]
            , (LinearLayout) bindings[1]
            , (TextView) bindings[11]
            , (LinearLayout) bindings[10]
            , (RelativeLayout) bindings[8]
            , (GridView) bindings[9]
            , (ImageView) bindings[17]
            , (ImageView) bindings[14]
            , (AuthorLevelView) bindings[4]
            , (View) bindings[19]
            , (LinearLayout) bindings[16]
            , (LinearLayout) bindings[13]
            , (TagCloudLayout) bindings[12]
            , (TextView) bindings[6]
            , (TextView) bindings[3]
            , (TextView) bindings[18]
            , (TextView) bindings[7]
            , (TextView) bindings[15]
            , (TextView) bindings[5]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clears the root's inflation tag; setRootTag then records this binding on the root so
        // bind can return it.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Comes after every field is assigned, because it schedules executeBindings via
        // requestRebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment works since 0x1 is the only flag this binding ever uses.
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
        // Stores nothing; any variable id gets true back.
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
            // Swapping the flags to 0 under the lock keeps a concurrent invalidateAll from being
            // lost. Nothing else follows, so no view changes.
            mDirtyFlags = 0;
        }
    }
}
