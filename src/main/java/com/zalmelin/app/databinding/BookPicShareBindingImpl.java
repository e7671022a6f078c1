/*
 * Binds a layout whose root is a ScrollView to two values, a callback and a string, and pushes
 * both into one rich-text view. The constructor maps the inflated hierarchy into an array, hands
 * the views to the superclass and marks everything dirty. setCallBack and setStr each store their
 * value, set a bit in mDirtyFlags and request a rebind. executeBindings later takes and clears
 * those bits and, if any of the low three is set, calls RichTextView.setRichText with the current
 * string and callback. The setters and the binding pass share mDirtyFlags and guard it by
 * synchronizing on this.
 */
package com.zalmelin.app.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.zalmelin.app.R;

public class BookPicShareBindingImpl extends BookPicShareBinding  {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.contents, 2);
        sViewsWithIds.put(R.id.icon_left, 3);
        sViewsWithIds.put(R.id.share_user_name, 4);
        sViewsWithIds.put(R.id.iv_cover, 5);
        sViewsWithIds.put(R.id.book_name, 6);
        sViewsWithIds.put(R.id.book_author, 7);
        sViewsWithIds.put(R.id.book_author_name, 8);
        sViewsWithIds.put(R.id.tags, 9);
        sViewsWithIds.put(R.id.summary, 10);
        sViewsWithIds.put(R.id.title, 11);
    }
    // views
    @NonNull
    private final android.widget.ScrollView mboundView0;

    public BookPicShareBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 12 is the array size, covering slots 0 to 11; 11 is the highest index in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private BookPicShareBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[6]
            , (com.app.booklibrary.reader.RichTextView) bindings[1]
            , (android.widget.LinearLayout) bindings[2]
            , (de.hdodenhof.circleimageview.CircleImageView) bindings[3]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[10]
            , (com.google.android.flexbox.FlexboxLayout) bindings[9]
            , (android.widget.TextView) bindings[11]
            );
        // The tags on content and the root were only needed to locate these views while mapping,
        // so they are cleared once the array is filled.
        this.content.setTag(null);
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Narrows the dirty state to the invalidate-all bit, so the first pass pushes whatever
        // string and callback are held into content.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, so pending bits 0x1 and 0x2 are dropped; nothing is
                // lost, because 0x4 alone still passes the 0x7 test in executeBindings.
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
        // Ids 3 and 1 are the ones the matching setters pass to notifyPropertyChanged; any other
        // id changes nothing and returns false, and a value of the wrong type throws
        // ClassCastException at the cast.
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

    public void setCallBack(@Nullable com.app.booklibrary.reader.callback.Callback CallBack) {
        this.mCallBack = CallBack;
        synchronized(this) {
            // Bit 0x1 marks the callback as changed; the view is not touched here but in the pass
            // that requestRebind schedules.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    public void setStr(@Nullable java.lang.String Str) {
        this.mStr = Str;
        synchronized(this) {
            // Bit 0x2 marks the string as changed.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The superclass was given a local field count of 0, so there is no observed field whose
        // change could need handling.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and clearing the flags in one locked step means a setter that runs during
            // this pass sets fresh bits and causes another pass, instead of having its bits wiped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        com.app.booklibrary.reader.callback.Callback callBack = mCallBack;
        java.lang.String str = mStr;
        java.lang.String strImpl = null;
        boolean strIsNull = false;

        // Bits 0x8 and 0x10 record which side of the null check was taken; they are set only on
        // the local copy and not read again.
        if ((dirtyFlags & 0x7L) != 0) {
            strIsNull = str == null;
            if ((dirtyFlags & 0x7L) != 0) {
                if (strIsNull) {
                    dirtyFlags |= 0x10L;
                } else {
                    dirtyFlags |= 0x8L;
                }
            }
        }
        // Any of callBack (0x1), str (0x2) or invalidate-all (0x4) re-applies the text; after
        // setStr alone, dirtyFlags is 0x2 and 0x2 & 0x7 = 0x2, so setRichText runs and is passed
        // the stored callback as well.
        if ((dirtyFlags & 0x7L) != 0) {
            // a null str is shown as empty text
            strImpl = strIsNull ? "" : str;

            com.app.booklibrary.reader.RichTextView.setRichText(this.content, strImpl, callBack);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): callBack
        flag 1 (0x2L): str
        flag 2 (0x4L): null
        flag 3 (0x8L): str == null false
        flag 4 (0x10L): str == null true
    flag mapping end*/
}
