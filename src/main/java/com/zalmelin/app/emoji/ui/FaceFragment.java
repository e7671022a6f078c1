/*
 * Emoji picker. onCreateView lays out the 80 code points from U+1F600 to U+1F64F as 24 sp
 * characters in a seven-column grid, and hands a tapped entry to the listener. onEmojiClick is a
 * separate helper that writes an emoji into an edit text over its current selection.
 */
package com.zalmelin.app.emoji.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.zalmelin.app.emoji.Emoji;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid of the system emoji; a tap goes to the listener.
 */
public class FaceFragment extends Fragment {

    public interface OnEmojiClickListener {
        void onEmojiClick(Emoji emoji);
    }

    private OnEmojiClickListener listener;

    public void setListener(OnEmojiClickListener listener) {
        this.listener = listener;
    }

    private static List<Emoji> getEmojis() {
        List<Emoji> emojis = new ArrayList<>();
        // Character.toChars gives the two-char surrogate pair for these supplementary code points.
        for (int codePoint = 0x1F600; codePoint <= 0x1F64F; codePoint++) {
            emojis.add(new Emoji(new String(Character.toChars(codePoint))));
        }
        return emojis;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Final, so the click handler maps a grid position back to the same Emoji list the strings
        // were made from.
        final List<Emoji> emojis = getEmojis();
        List<String> contents = new ArrayList<>();
        for (Emoji emoji : emojis) {
            contents.add(emoji.getContent());
        }
        GridView gridView = new GridView(getContext());
        // 80 items in 7 columns fill 11 full rows plus 3 items in a 12th.
        gridView.setNumColumns(7);
        gridView.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, contents) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The stock list item is a TextView, so the cast holds; only its gravity and size
                // change.
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setGravity(Gravity.CENTER);
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                return view;
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.onEmojiClick(emojis.get(position));
                }
            }
        });
        return gridView;
    }

    /**
     * Puts the emoji into the edit text in place of its selection.
     */
    public void onEmojiClick(Emoji emoji, EditText editText) {
        if (emoji == null || editText == null) {
            return;
        }
        Editable text = editText.getText();
        // A position of -1, meaning no selection, is clamped to 0.
        int start = Math.max(editText.getSelectionStart(), 0);
        int end = Math.max(editText.getSelectionEnd(), 0);
        // Start and end are ordered because a selection can run backwards. For example, 7 and 3
        // replace characters 3 to 7, and equal values just insert at the cursor.
        text.replace(Math.min(start, end), Math.max(start, end), emoji.getContent());
    }
}
