/*
 * Concrete binding for the post detail layout: mapBindings fills a 15-slot array from the view
 * tree, and the constructor hands typed entries to the parent and clears the mapping tags. The
 * bottom info include is the single observed local field. A whole-object change there sets bit
 * 0x1, while invalidateAll sets 0x2. With no variables or expressions, executeBindings only resets
 * the mask and runs the include's pending bindings. All mDirtyFlags access holds the instance
 * lock.
 */
package com.zalmelin.app.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

public class ActivityPostDetailLayoutBindingImpl extends ActivityPostDetailLayoutBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds;
  static {
    // Fifteen slots hold the root, one container, one include and twelve id'd views; entry 1
    // (mboundView1) hosts the bottom info binding at slot 2.
    sIncludes = new ViewDataBinding.IncludedLayouts(15);
    sIncludes.setIncludes(1, 
        new String[] {"layout_bottom_info"},
        new int[] {2},
        new int[] {com.zalmelin.app.R.layout.layout_bottom_info});
    // Maps view ids to slots 3 through 14; for example, the view with id recycler_view lands in
    // bindings[11].
    sViewsWithIds = new android.util.SparseIntArray();
    sViewsWithIds.put(com.zalmelin.app.R.id.pic_layout, 3);
    sViewsWithIds.put(com.zalmelin.app.R.id.rl_bar, 4);
    sViewsWithIds.put(com.zalmelin.app.R.id.rl_top, 5);
    sViewsWithIds.put(com.zalmelin.app.R.id.rl_back, 6);
    sViewsWithIds.put(com.zalmelin.app.R.id.back_iv, 7);
    sViewsWithIds.put(com.zalmelin.app.R.id.title, 8);
    sViewsWithIds.put(com.zalmelin.app.R.id.more_iv, 9);
    sViewsWithIds.put(com.zalmelin.app.R.id.swipe_refresh_layout, 10);
    sViewsWithIds.put(com.zalmelin.app.R.id.recycler_view, 11);
    sViewsWithIds.put(com.zalmelin.app.R.id.iv_gotop, 12);
    sViewsWithIds.put(com.zalmelin.app.R.id.iv_tranpic, 13);
    sViewsWithIds.put(com.zalmelin.app.R.id.gif_iv, 14);
  }
  /**
   * Container at slot 1 that hosts the bottom info include; it has no public field.
   */
  @NonNull
  private final android.widget.LinearLayout mboundView1;

  public ActivityPostDetailLayoutBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
  }
  private ActivityPostDetailLayoutBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The field count is 1 because only the include is observed; bindings[0] is the root, exposed
    // as viewMain.
    super(bindingComponent, root, 1
      , (android.widget.ImageView) bindings[7]
      , (com.zalmelin.app.databinding.LayoutBottomInfoBinding) bindings[2]
      , (android.widget.ImageView) bindings[14]
      , (android.widget.ImageView) bindings[12]
      , (com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView) bindings[13]
      , (android.widget.ImageView) bindings[9]
      , (android.widget.FrameLayout) bindings[3]
      , (android.support.v7.widget.RecyclerView) bindings[11]
      , (android.widget.RelativeLayout) bindings[6]
      , (android.widget.RelativeLayout) bindings[4]
      , (android.widget.RelativeLayout) bindings[5]
      , (com.scwang.smartrefresh.layout.SmartRefreshLayout) bindings[10]
      , (android.widget.TextView) bindings[8]
      , (android.widget.RelativeLayout) bindings[0]
      );
    this.mboundView1 = (android.widget.LinearLayout) bindings[1];
    // These tags were needed only to locate views during mapping.
    this.mboundView1.setTag(null);
    this.viewMain.setTag(null);
    // Stores this binding on the root view so it can be found from that view later.
    setRootTag(root);
    // Ensures the first frame performs a full pass for this binding and the include.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Replaces any pending 0x1 include bit with the full-invalidation bit 0x2.
        mDirtyFlags = 0x2L;
    }
    // The include is invalidated as well, so it binds in the same pass.
    bottom.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        // Work is pending if this binding or the include has any.
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    if (bottom.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  @Override
  public void setLifecycleOwner(@Nullable android.arch.lifecycle.LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    // The include shares the owner, so lifecycle-aware observation inside it follows the same
    // lifecycle.
    bottom.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Only id 0, the bottom include, is handled; any other id returns false, so no rebind occurs.
    switch (localFieldId) {
      case 0 :
        return onChangeBottom((com.zalmelin.app.databinding.LayoutBottomInfoBinding) object, fieldId);
    }
    return false;
  }
  private boolean onChangeBottom(com.zalmelin.app.databinding.LayoutBottomInfoBinding Bottom, int fieldId) {
    // fieldId 0 is a whole-object change; other field ids are ignored and do not dirty this
    // binding.
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // Reading and resetting under the lock keeps bits raised during the pass for the next one; the
    // copy is unused because there are no expressions.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // Runs the include's pending bindings now instead of on its own schedule.
    executeBindingsOn(bottom);
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // The layout declares no variables, so every id is ignored and true is returned regardless.
    return true;
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
