package com.zalmelin.app.atutils;

import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.zalmelin.app.data.model.User;

import java.util.ArrayList;
import java.util.List;

/**
 * @-mentions in an input box. A mention is written as "@" + nickname + "\b" (the backspace ends
 * it) and kept in contactNameList. Typing "@" asks the jump listener to pick a user; backspace at
 * the end of a mention removes the whole mention; a tap inside a mention moves the cursor to its
 * end.
 */
public class EditTextAtUtils {

    public List<String> contactNameList = new ArrayList<>();

    private final EditText mEditText;
    private final List<String> mUserNames;
    private final List<String> mUserIds;
    private final DeleteUserCallBack mDeleteUserCallBack;
    private EditTextAtUtilJumpListener mJumpListener;

    public EditTextAtUtils(EditText editText, List<String> userNames, List<String> userIds, DeleteUserCallBack deleteUserCallBack) {
        mEditText = editText;
        mUserNames = userNames;
        mUserIds = userIds;
        mDeleteUserCallBack = deleteUserCallBack;
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (count == 1 && s.charAt(start) == '@' && mJumpListener != null) {
                    mJumpListener.notifyAt();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0 && mDeleteUserCallBack != null) {
                    mDeleteUserCallBack.clearAllText();
                }
            }
        });
        mEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    return deleteMentionBeforeCursor();
                }
                return false;
            }
        });
    }

    public void setEditTextAtUtilJumpListener(EditTextAtUtilJumpListener listener) {
        mJumpListener = listener;
    }

    // Removes the whole mention that ends at the cursor; false when the cursor ends none
    private boolean deleteMentionBeforeCursor() {
        int cursor = mEditText.getSelectionStart();
        if (cursor != mEditText.getSelectionEnd()) {
            return false;
        }
        String text = mEditText.getText().toString();
        for (String contact : contactNameList) {
            int start = cursor - contact.length();
            if (start >= 0 && text.startsWith(contact, start)) {
                // The "\b" goes first, so the callback finds the cursor right after the nickname
                mEditText.getText().delete(cursor - 1, cursor);
                if (mDeleteUserCallBack != null) {
                    mDeleteUserCallBack.onDeleteUser();
                }
                mEditText.getText().delete(start, cursor - 1);
                return true;
            }
        }
        return false;
    }

    // A cursor placed inside a mention is moved to the mention's end
    public void resolveEditTextClick() {
        int cursor = mEditText.getSelectionStart();
        String text = mEditText.getText().toString();
        for (String contact : contactNameList) {
            int index = text.indexOf(contact);
            while (index != -1) {
                if (cursor > index && cursor < index + contact.length()) {
                    mEditText.setSelection(index + contact.length());
                    return;
                }
                index = text.indexOf(contact, index + contact.length());
            }
        }
    }

    // Inserts the user's mention, in the colour, at the cursor
    public void resolveAtResult(EditTextAtUtils atUtils, String color, User user) {
        insertMention(mEditText, atUtils, color, user, false);
    }

    // The "@" just typed before the cursor becomes the user's mention, in the colour
    public void resolveAtResultByEnterAt(EditText editText, EditTextAtUtils atUtils, String color, User user) {
        insertMention(editText, atUtils, color, user, true);
    }

    private static void insertMention(EditText editText, EditTextAtUtils atUtils, String color, User user, boolean replaceAt) {
        if (user == null) {
            return;
        }
        String contact = "@" + user.getNickname() + "\b";
        atUtils.contactNameList.add(contact);
        atUtils.mUserNames.add(user.getNickname());
        atUtils.mUserIds.add(String.valueOf(user.getId()));
        Spanned mention = Html.fromHtml("<font color='" + color + "'>@" + Html.escapeHtml(user.getNickname()) + "</font>");
        Editable editable = editText.getText();
        int cursor = Math.max(editText.getSelectionStart(), 0);
        int start = cursor;
        if (replaceAt && cursor > 0 && editable.charAt(cursor - 1) == '@') {
            start = cursor - 1;
        }
        editable.replace(start, cursor, mention);
        editable.insert(start + mention.length(), "\b");
        editText.setSelection(start + mention.length() + 1);
    }
}
