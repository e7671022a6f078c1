/*
 * Binds a chapter-share layout in which richTv is the only view driven by data. setStr and
 * setCallBack store a string and a callback, mark bits in mDirtyFlags and request a rebind.
 * executeBindings later passes both values to RichTextView.setRichText. The views listed by id are
 * only looked up once and handed to the base class. mDirtyFlags is guarded by synchronized(this),
 * set by the setters and invalidateAll, and drained by executeBindings.
 */
package com.zalmelin.app.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.zalmelin.app.R;

public class ChapterPicShareBindingImpl extends ChapterPicShareBinding   {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Maps view ids to their slots in the array filled by mapBindings; slot 0 is the root
        // ScrollView, and slot 1, richTv, has no entry here.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.contents, 2);
        sViewsWithIds.put(R.id.icon_left, 3);
        sViewsWithIds.put(R.id.share_user_name, 4);
        sViewsWithIds.put(R.id.book_name, 5);
        sViewsWithIds.put(R.id.book_author, 6);
        sViewsWithIds.put(R.id.book_author_name, 7);
        sViewsWithIds.put(R.id.tags, 8);
        sViewsWithIds.put(R.id.chapter_name, 9);
    }
    // views
    @NonNull
    private final android.widget.ScrollView mboundView0;

    public ChapterPicShareBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private ChapterPicShareBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[9]
            , (android.widget.LinearLayout) bindings[2]
            , (de.hdodenhof.circleimageview.CircleImageView) bindings[3]
            , (com.app.booklibrary.reader.RichTextView) bindings[1]
            , (android.widget.TextView) bindings[4]
            , (com.google.android.flexbox.FlexboxLayout) bindings[8]
            );
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.richTv.setTag(null);
        setRootTag(root);
        // Replaces the all-ones starting flags with 0x4, so the first pass applies the text even
        // if neither setter has been called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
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
        // Id 3 sets the callback and id 1 sets the string; any other id returns false, which tells
        // the caller this layout has no such variable.
        if (3 == variableId) {
            setCallBack((com.app.booklibrary.reader.callback.Callback) variable);
        }
        else if (1 == variableId) {
            setStr((java.lang.String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setCallBack(@Nullable com.app.booklibrary.reader.callback.Callback CallBack) {
        // The field is written before bit 0x1 is set, so a pass started by this call reads the new
        // callback.
        this.mCallBack = CallBack;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    @Override
    public void setStr(@Nullable java.lang.String Str) {
        this.mStr = Str;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Flags are copied and zeroed under one lock, so a setter that runs meanwhile re-marks its
        // bit for the next pass instead of losing it.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.app.booklibrary.reader.callback.Callback callBack = mCallBack;
        java.lang.String str = mStr;
        java.lang.String strGetterResult = null;
        boolean strStrNull = false;

        // Mask 0x7 joins the callback bit (0x1), the string bit (0x2) and the full-refresh bit
        // (0x4), so a change to any of them rebinds richTv.
        if ((dirtyFlags & 0x7L) != 0) {
                strStrNull = ((str) == (null));
            if (((dirtyFlags & 0x7L) != 0)) {
                if(strStrNull) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }
        }


        if ((dirtyFlags & 0x7L) != 0) {
            // A null string becomes empty before setRichText: setStr(null) sets bit 0x2, 2 & 0x7
            // is nonzero, strStrNull is true, and richTv receives "" with the current callback.
            strGetterResult = strStrNull ? "" : str;
        }
        if ((dirtyFlags & 0x7L) != 0) {
            com.app.booklibrary.reader.RichTextView.setRichText(this.richTv, strGetterResult, callBack);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
