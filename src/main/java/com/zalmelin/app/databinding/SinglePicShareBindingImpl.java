/*
 * Binds a share model (ShareSingleMode) and a Callback to the views of a picture-share layout. The
 * public constructor has mapBindings fill a ten-slot array with the layout's views, passes most of
 * them to the superclass, keeps the scroll view and rich text view itself, and then calls
 * invalidateAll so the first binding pass fills every view. setCallBack and setMode store the
 * value, set a dirty bit, notify listeners and request a rebind. executeBindings later reads those
 * bits once and writes the book name, the author nickname and the rich content. The mDirtyFlags
 * field is shared between the setters and executeBindings, and every access to it holds the lock
 * on this.
 */
package com.zalmelin.app.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.app.booklibrary.reader.callback.Callback;
import com.zalmelin.app.R;

public class SinglePicShareBindingImpl extends SinglePicShareBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The numbers are slot indexes in the bindings array, so book_author lands in slot 7 and
        // is passed to the superclass first. Slots 0 to 3 have no entry here; the constructor
        // reads them as the scroll view, author text, book name text and rich text.
        sViewsWithIds.put(R.id.contents, 4);
        sViewsWithIds.put(R.id.icon_left, 5);
        sViewsWithIds.put(R.id.share_user_name, 6);
        sViewsWithIds.put(R.id.book_author, 7);
        sViewsWithIds.put(R.id.tags, 8);
        sViewsWithIds.put(R.id.chapter_name, 9);
    }
    // views
    @NonNull
    private final android.widget.ScrollView scrollView;
    @NonNull
    private final com.app.booklibrary.reader.RichTextView richText;

    public SinglePicShareBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 10 is the array size, covering slots 0 through 9 from the id map above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private SinglePicShareBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass parameter order, not slot order, which is why slot 7
        // comes before slot 2. The 0 means no observable fields are tracked, which matches
        // onFieldChange returning false.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[9]
            , (android.widget.LinearLayout) bindings[4]
            , (de.hdodenhof.circleimageview.CircleImageView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (com.google.android.flexbox.FlexboxLayout) bindings[8]
            );
        // After mapBindings has read the views, their tags are cleared so the tag slot is left
        // free.
        this.bookAuthorName.setTag(null);
        this.bookName.setTag(null);
        this.scrollView = (android.widget.ScrollView) bindings[0];
        this.scrollView.setTag(null);
        this.richText = (com.app.booklibrary.reader.RichTextView) bindings[3];
        this.richText.setTag(null);
        setRootTag(root);
        // This replaces the field's all-ones start value with the single bit 0x4.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The value 0x4 reaches both update blocks: 0x4 & 0x6 = 0x4 and 0x4 & 0x7 = 0x4,
                // so text and rich content are both rebound.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts, so a pending change from either setter or from invalidateAll
            // returns true.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Ids 3 and 2 are the same numbers the setters pass to notifyPropertyChanged. Any other id
        // returns false, and the value is then ignored.
        if (3 == variableId) {
            setCallBack((Callback) variable);
        }
        else if (2 == variableId) {
            setMode((com.zalmelin.app.model.ShareSingleMode) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setCallBack(@Nullable Callback CallBack) {
        // Bit 0x1 only reaches the rich-text block (0x1 & 0x6 = 0, 0x1 & 0x7 = 1), so a new
        // callback re-renders the content but leaves the name texts alone.
        this.mCallBack = CallBack;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    @Override
    public void setMode(@Nullable com.zalmelin.app.model.ShareSingleMode Mode) {
        // Bit 0x2 passes both masks, so a new mode refreshes the name texts and the rich content.
        this.mMode = Mode;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and zeroed under the lock. A setter that runs while binding is
        // still in progress then leaves a new pending bit instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String modeContent = null;
        java.lang.String modeBookName = null;
        java.lang.String nickname = null;
        com.zalmelin.app.model.ShareSingleMode.AuthorsInfoBean modeAuthorsInfo = null;
        boolean modeBookNameNull = false;
        boolean nicknameNull = false;
        java.lang.String nicknameOrEmpty = null;
        java.lang.String bookNameOrEmpty = null;
        Callback callBack = mCallBack;
        com.zalmelin.app.model.ShareSingleMode mode = mMode;

        // The 0x7 mask covers the callback, the mode and invalidateAll, which are all inputs of
        // the rich text.
        if ((dirtyFlags & 0x7L) != 0) {
                if (mode != null) {
                    // read mode.getContent()
                    modeContent = mode.getContent();
                }
            if ((dirtyFlags & 0x6L) != 0) {
                if (mode != null) {
                    // read mode.getBookName()
                    modeBookName = mode.getBookName();
                    // read mode.getAuthorsInfo()
                    modeAuthorsInfo = mode.getAuthorsInfo();
                }
                // read mode.bookName == null
                modeBookNameNull = (modeBookName) == (null);
            if((dirtyFlags & 0x6L) != 0) {
                if(modeBookNameNull) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }
                // A mode without authors info leaves nickname null, and the author text then shows
                // as empty.
                if (modeAuthorsInfo != null) {
                    // read mode.getAuthorsInfo().getNickname()
                    nickname = modeAuthorsInfo.getNickname();
                }
                // read mode.getAuthorsInfo().getNickname() == null
                nicknameNull = (nickname) == (null);
            if((dirtyFlags & 0x6L) != 0) {
                if(nicknameNull) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }
            }
        }
        // Null values become "" before they reach the views. For example, a mode whose
        // getBookName() returns null shows an empty book name.
        if ((dirtyFlags & 0x6L) != 0) {
                // read mode.getAuthorsInfo().getNickname() == null ? "" : mode.getAuthorsInfo().getNickname()
                nicknameOrEmpty = ((nicknameNull) ? ("") : (nickname));
                // read mode.bookName == null ? "" : mode.bookName
                bookNameOrEmpty = ((modeBookNameNull) ? ("") : (modeBookName));
        }

        if ((dirtyFlags & 0x6L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.bookAuthorName, nicknameOrEmpty);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.bookName, bookNameOrEmpty);
        }
        if ((dirtyFlags & 0x7L) != 0) {
            // Runs on a callback-only change too. If the mode is null, the content passed here is
            // null together with the current callback.
            com.app.booklibrary.reader.RichTextView.setRichText(this.richText, modeContent, callBack);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): callBack
        flag 1 (0x2L): mode
        flag 2 (0x4L): null
        flag 3 (0x8L): mode.getAuthorsInfo().getNickname() == null ? "" : mode.getAuthorsInfo().getNickname() == false
        flag 4 (0x10L): mode.getAuthorsInfo().getNickname() == null ? "" : mode.getAuthorsInfo().getNickname() == true
        flag 5 (0x20L): mode.bookName == null ? "" : mode.bookName == false
        flag 6 (0x40L): mode.bookName == null ? "" : mode.bookName == true
    flag mapping end*/
}
