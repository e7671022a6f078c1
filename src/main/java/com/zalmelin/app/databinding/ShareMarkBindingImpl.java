/*
 * Binds a ShareCommentMode to the share-mark layout. That single mode variable supplies text to
 * four TextViews and controls the visibility of two content views. setMode or invalidateAll sets
 * bits in mDirtyFlags and requests a rebind. executeBindings later takes and clears those bits
 * under the object lock, reads the mode's getters once, turns null strings into "" for every text
 * except content, and writes the results to the views. hasPendingBindings reports whether any bits
 * are set between those two steps.
 */
package com.zalmelin.app.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.zalmelin.app.R;

public class ShareMarkBindingImpl extends ShareMarkBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // The id map fills slots 7–12 of the bindings array. mapBindings fills the remaining slots
        // 0–6 from the layout's binding tags.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.contents, 7);
        sViewsWithIds.put(R.id.logo, 8);
        sViewsWithIds.put(R.id.element, 9);
        sViewsWithIds.put(R.id.tags, 10);
        sViewsWithIds.put(R.id.icon_left, 11);
        sViewsWithIds.put(R.id.comment, 12);
    }
    @NonNull
    private final android.widget.ScrollView mboundView0;

    public ShareMarkBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 13 is the slot count, covering indices 0 through 12 and so matching the highest slot in
        // the id map.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private ShareMarkBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 means no observable fields are tracked. Each cast must match the view type the
        // layout has at that slot, or construction fails with ClassCastException.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[12]
            , (android.widget.LinearLayout) bindings[7]
            , (android.view.View) bindings[9]
            , (de.hdodenhof.circleimageview.CircleImageView) bindings[11]
            , (android.widget.TextView) bindings[3]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.RelativeLayout) bindings[8]
            , (android.widget.TextView) bindings[4]
            , (com.google.android.flexbox.FlexboxLayout) bindings[10]
            , (android.widget.TextView) bindings[6]
            );
        // The binding tags were only needed by mapBindings to find these views, so they are
        // cleared once the references are stored.
        this.authorName.setTag(null);
        this.bookName.setTag(null);
        this.itemUserName.setTag(null);
        this.llMarkContent.setTag(null);
        this.markTag.setTag(null);
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.tvMark.setTag(null);
        // Attaches this binding to the root view.
        setRootTag(root);
        // Overwrites the all-ones initial flags with 0x2 and schedules the first executeBindings,
        // so the views are filled even if setMode is never called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // executeBindings tests the mask 0x3, so this bit alone makes it re-read every value.
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Returns true from any setMode or invalidateAll until the next executeBindings zeroes the
        // flags.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Any id other than 2 leaves the binding untouched and returns false, telling the caller
        // this layout has no such variable.
        boolean variableSet = true;
        // 2 is the binding id of the "mode" variable
        if (2 == variableId) {
            setMode((com.zalmelin.app.model.ShareCommentMode) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setMode(@Nullable com.zalmelin.app.model.ShareCommentMode Mode) {
        // The field is written outside the lock; only the flag update is synchronized.
        this.mMode = Mode;
        synchronized(this) {
            // 0x1 marks the mode as changed. If 0x2 is already pending, both are handled by the
            // same single pass.
            mDirtyFlags |= 0x1L;
        }
        // Notifies property listeners under id 2, the same id setVariable dispatches on.
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With a local field count of 0 no observable field is registered, so there is never a
        // change to react to.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and zeroing the flags inside the lock means a setMode that arrives mid-pass
            // sets a new bit and causes another rebind instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.zalmelin.app.model.ShareCommentMode mode = mMode;
        java.lang.String nickNameText = null;
        java.lang.String bookNameText = null;
        java.lang.String nickNameTextCommentUser = null;
        java.lang.String authorsInfoNickname = null;
        java.lang.String modeCommentUser = null;
        java.lang.String modeContent = null;
        java.lang.String modeBookName = null;
        int bookNameTextContentVisible = 0;
        com.zalmelin.app.model.ShareCommentMode.AuthorsInfoBean modeAuthorsInfo = null;
        boolean bookNameTextContentNull = false;
        boolean bookNameTextCommentUserNull = false;
        boolean bookNameTextNull = false;
        boolean authorsInfoNickNameNull = false;

        // Either 0x1 or 0x2 triggers a full re-read, and if mode is null every value stays null.
        // Example: a mode with bookName null, commentUser "reader" and content null yields
        // bookName text "", itemUserName "reader", tvMark text null, and both content views GONE.
        if ((dirtyFlags & 0x3L) != 0) {

                if (mode != null) {
                    // read mode.commentUser
                    modeCommentUser = mode.getCommentUser();
                    // read mode.content
                    modeContent = mode.getContent();
                    // read mode.bookName
                    modeBookName = mode.getBookName();
                    // read mode.authorsInfo
                    modeAuthorsInfo = mode.getAuthorsInfo();
                }

                // read mode.content == null
                bookNameTextContentNull = (modeContent) == (null);
                // read mode.commentUser == null
                bookNameTextCommentUserNull = (modeCommentUser) == (null);
                // read mode.bookName == null
                bookNameTextNull = (modeBookName) == (null);
            if((dirtyFlags & 0x3L) != 0) {
                if(bookNameTextCommentUserNull) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(bookNameTextContentNull) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(bookNameTextNull) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }

                // authorsInfo can be null even when mode is not; nickname then stays null and
                // authorName shows "".
                if (modeAuthorsInfo != null) {
                    // read mode.authorsInfo.nickname
                    authorsInfoNickname = modeAuthorsInfo.getNickname();
                }

                // read mode.content == null ? View.GONE : View.VISIBLE
                bookNameTextContentVisible = ((bookNameTextContentNull) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                // read mode.authorsInfo.nickname == null
                authorsInfoNickNameNull = (authorsInfoNickname) == (null);
            if((dirtyFlags & 0x3L) != 0) {
                if(authorsInfoNickNameNull) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }

                // read mode.commentUser == null ? "" : mode.commentUser
                nickNameTextCommentUser = ((bookNameTextCommentUserNull) ? ("") : (modeCommentUser));
                // read mode.bookName == null ? "" : mode.bookName
                bookNameText = ((bookNameTextNull) ? ("") : (modeBookName));
                // read mode.authorsInfo.nickname == null ? "" : mode.authorsInfo.nickname
                nickNameText = ((authorsInfoNickNameNull) ? ("") : (authorsInfoNickname));
        }
        // The view writes repeat the 0x3 test, so a pass with no flags set touches no views.
        if ((dirtyFlags & 0x3L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.authorName, nickNameText);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.bookName, bookNameText);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.itemUserName, nickNameTextCommentUser);
            // llMarkContent and markTag share one visibility value, hidden only when content is
            // null.
            this.llMarkContent.setVisibility(bookNameTextContentVisible);
            this.markTag.setVisibility(bookNameTextContentVisible);
            // content is passed through as is, without the null-to-empty substitution applied to
            // the other three texts.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvMark, modeContent);
        }
    }
    /**
     * Starts with every bit set, and the constructor's invalidateAll replaces it with 0x2. It is
     * read and written only under the object lock.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
