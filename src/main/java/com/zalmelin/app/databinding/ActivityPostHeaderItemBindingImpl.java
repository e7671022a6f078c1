/*
 * Concrete binding for the post header item: it fills a six-slot array from the view tree, passes
 * the typed views to the parent and tracks a single dirty bit. The layout has no includes,
 * variables or observed fields, so the constructor and invalidateAll only set the bit and request
 * a rebind. executeBindings clears it and does nothing else. Each mDirtyFlags access is
 * synchronized on the instance.
 */
package com.zalmelin.app.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

public class ActivityPostHeaderItemBindingImpl extends ActivityPostHeaderItemBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds;
  static {
    // No includes, so mapBindings receives null here.
    sIncludes = null;
    // Maps view ids to slots 1 through 5; slot 0 is the root.
    sViewsWithIds = new android.util.SparseIntArray();
    sViewsWithIds.put(com.zalmelin.app.R.id.author_messages, 1);
    sViewsWithIds.put(com.zalmelin.app.R.id.icon_author, 2);
    sViewsWithIds.put(com.zalmelin.app.R.id.author_name, 3);
    sViewsWithIds.put(com.zalmelin.app.R.id.layout_author_level, 4);
    sViewsWithIds.put(com.zalmelin.app.R.id.title, 5);
  }
  /**
   * Root LinearLayout at slot 0; it has no public field.
   */
  @NonNull
  private final android.widget.LinearLayout mboundView0;

  public ActivityPostHeaderItemBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // Six slots: the root plus the five id'd views.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }
  private ActivityPostHeaderItemBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Passes 0 as the field count because nothing is observed.
    super(bindingComponent, root, 0
      , (android.widget.RelativeLayout) bindings[1]
      , (android.widget.TextView) bindings[3]
      , (de.hdodenhof.circleimageview.CircleImageView) bindings[2]
      , (com.zalmelin.app.view.item.AuthorLevelView) bindings[4]
      , (android.widget.TextView) bindings[5]
      );
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    // The root's tag was needed only for mapping.
    this.mboundView0.setTag(null);
    // Stores this binding on the root view so it can be recovered from that view.
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x1 is the only bit used, meaning "everything is dirty."
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        // With no includes, pending work depends only on this mask.
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // The switch has no cases, so every change is ignored.
    switch (localFieldId) {
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // Resets the mask under the lock; nothing else runs because no expressions exist.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // The layout declares no variables, so every id is ignored and true is returned regardless.
    return true;
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
