/*
 * Concrete binding for the post comment detail layout: it maps the inflated tree into an array,
 * passes the typed views to the parent constructor and tracks pending work in the bit mask
 * mDirtyFlags. The title bar and emoji bottom includes are observed as local fields 0 and 1. A
 * change in either sets bit 0x1 or 0x2, and invalidateAll sets 0x4. The layout declares no
 * variables or expressions, so executeBindings only clears the mask and runs the includes' pending
 * bindings. Every read or write of mDirtyFlags is synchronized on the instance.
 */
package com.zalmelin.app.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

public class ActivityPostCommentDetailLayoutBindingImpl extends ActivityPostCommentDetailLayoutBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds;
  static {
    // Ten array slots cover the root, the tagged containers, the two includes and the five id'd
    // views. Entry 1 (the container at bindings[1]) holds the title bar binding at slot 3, and
    // entry 2 (mboundView2) holds the emoji bottom binding at slot 4.
    sIncludes = new ViewDataBinding.IncludedLayouts(10);
    sIncludes.setIncludes(1, 
        new String[] {"layout_title_bar"},
        new int[] {3},
        new int[] {com.zalmelin.app.R.layout.layout_title_bar});
    sIncludes.setIncludes(2, 
        new String[] {"layout_emoji_bottom"},
        new int[] {4},
        new int[] {com.zalmelin.app.R.layout.layout_emoji_bottom});
    // Maps view ids to slots 5 through 9; for example, the view with id refresh_layout ends up in
    // bindings[6].
    sViewsWithIds = new android.util.SparseIntArray();
    sViewsWithIds.put(com.zalmelin.app.R.id.ll_createpic, 5);
    sViewsWithIds.put(com.zalmelin.app.R.id.refresh_layout, 6);
    sViewsWithIds.put(com.zalmelin.app.R.id.recyclerView, 7);
    sViewsWithIds.put(com.zalmelin.app.R.id.emoji_text, 8);
    sViewsWithIds.put(com.zalmelin.app.R.id.reviewLay, 9);
  }
  /**
   * Container view at slot 2 that hosts the emoji bottom include; it has no public field.
   */
  @NonNull
  private final android.widget.LinearLayout mboundView2;

  public ActivityPostCommentDetailLayoutBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // mapBindings walks the tree from root and fills a 10-element array using the include and id
    // tables above.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
  }
  private ActivityPostCommentDetailLayoutBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Passes 2 as the local field count, matching the two cases handled in onFieldChange.
    super(bindingComponent, root, 2
      , (android.widget.RelativeLayout) bindings[0]
      , (android.widget.FrameLayout) bindings[8]
      , (android.widget.LinearLayout) bindings[1]
      , (android.widget.LinearLayout) bindings[5]
      , (com.zalmelin.app.databinding.LayoutEmojiBottomBinding) bindings[4]
      , (android.support.v7.widget.RecyclerView) bindings[7]
      , (com.scwang.smartrefresh.layout.SmartRefreshLayout) bindings[6]
      , (com.zalmelin.app.view.ReviewLay) bindings[9]
      , (com.zalmelin.app.databinding.LayoutTitleBarBinding) bindings[3]
      );
    // These tags served only to locate views during mapping, and clearing them frees the tag slot.
    this.commLay.setTag(null);
    this.linearLayout5.setTag(null);
    this.mboundView2 = (android.widget.LinearLayout) bindings[2];
    this.mboundView2.setTag(null);
    // Stores this binding on the root view so it can be recovered from that view later.
    setRootTag(root);
    // Marks everything dirty so that the first frame runs a full pass.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Assignment rather than OR: a full invalidation replaces any partial 0x1 or 0x2 bits with
        // the single 0x4 bit.
        mDirtyFlags = 0x4L;
    }
    // The includes are invalidated too, so their first pass happens together with this one.
    topRl.invalidateAll();
    postEmojiBottom.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        // Reports pending work if this binding or either include has any.
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    if (topRl.hasPendingBindings()) {
        return true;
    }
    if (postEmojiBottom.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  @Override
  public void setLifecycleOwner(@Nullable android.arch.lifecycle.LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    // The includes get the same owner, so any lifecycle-aware observation inside them follows this
    // binding's owner.
    topRl.setLifecycleOwner(lifecycleOwner);
    postEmojiBottom.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // localFieldId 0 is topRl and 1 is postEmojiBottom; any other id returns false, so no rebind
    // happens.
    switch (localFieldId) {
      case 0 :
        return onChangeTopRl((com.zalmelin.app.databinding.LayoutTitleBarBinding) object, fieldId);
      case 1 :
        return onChangePostEmojiBottom((com.zalmelin.app.databinding.LayoutEmojiBottomBinding) object, fieldId);
    }
    return false;
  }
  private boolean onChangeTopRl(com.zalmelin.app.databinding.LayoutTitleBarBinding TopRl, int fieldId) {
    // fieldId 0 signals a change to the whole object. Only that case sets the dirty bit and
    // returns true so that a rebind is scheduled.
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangePostEmojiBottom(com.zalmelin.app.databinding.LayoutEmojiBottomBinding PostEmojiBottom, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // The flags are read and reset under the lock, so bits set while the rebind runs survive for
    // the next pass; the copy is otherwise unused because there are no expressions.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // Runs pending bindings for each include, title bar first.
    executeBindingsOn(topRl);
    executeBindingsOn(postEmojiBottom);
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // No variables are declared, so every id is ignored and true is returned regardless.
    return true;
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
