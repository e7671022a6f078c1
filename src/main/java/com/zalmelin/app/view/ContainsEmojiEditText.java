/*
 * Installs one input filter. When any char of an insertion is outside the allowed set, the filter
 * returns an empty string and drops the whole insertion; otherwise it returns null and keeps the
 * insertion unchanged. setFilters replaces any filters set from XML.
 */
package com.zalmelin.app.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * An EditText that refuses emoji input.
 */
public class ContainsEmojiEditText extends EditText {

    public ContainsEmojiEditText(Context context) {
        this(context, null);
    }

    public ContainsEmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                return containsEmoji(source.subSequence(start, end).toString()) ? "" : null;
            }
        }});
    }

    public static boolean containsEmoji(String source) {
        for (int i = 0; i < source.length(); i++) {
            if (!isNotEmojiCharacter(source.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Allowed are NUL, tab, LF, CR, 0x20-0xD7FF and 0xE000-0xFFFD; surrogate halves are refused,
     * so every character outside the Basic Multilingual Plane counts as emoji.
     */
    private static boolean isNotEmojiCharacter(char c) {
        return c == 0x0 || c == 0x9 || c == 0xA || c == 0xD
                || (c >= 0x20 && c <= 0xD7FF)
                || (c >= 0xE000 && c <= 0xFFFD);
    }
}
