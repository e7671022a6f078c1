/*
 * Extends EditText to forward selection changes and backspace presses to one listener. Backspace
 * is caught in a wrapped InputConnection, the path soft keyboards send their edits through.
 */
package com.zalmelin.app.view.richedittext;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

/**
 * The editor's text block: reports cursor moves, and backspace presses from the soft keyboard so
 * an empty block can be merged into the one before it.
 */
public class CustomEditText extends EditText {

    public interface EditTextListenter {
        void selectionChanged(int start, int end);

        void softKeyListener(CustomEditText editText);
    }

    private EditTextListenter editTextListener;

    public CustomEditText(Context context) {
        super(context);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEditTextListener(EditTextListenter editTextListener) {
        this.editTextListener = editTextListener;
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // Selection changes made before a listener is set are simply not reported.
        if (editTextListener != null) {
            editTextListener.selectionChanged(selStart, selEnd);
        }
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        return new InputConnectionWrapper(super.onCreateInputConnection(outAttrs), true) {
            @Override
            public boolean sendKeyEvent(KeyEvent event) {
                // Fires on key down, before the deletion is passed on, so the listener sees the
                // text as it was.
                if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DEL
                        && editTextListener != null) {
                    editTextListener.softKeyListener(CustomEditText.this);
                }
                return super.sendKeyEvent(event);
            }

            @Override
            public boolean deleteSurroundingText(int beforeLength, int afterLength) {
                // A one-character delete before the cursor is turned into a DEL press, so that
                // sendKeyEvent above sees it and notifies the listener. It reports success only
                // when both down and up are accepted; other deletes pass through unchanged.
                if (beforeLength == 1 && afterLength == 0) {
                    return sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
                            && sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
                }
                return super.deleteSurroundingText(beforeLength, afterLength);
            }
        };
    }
}
