/*
 * Puts a clear icon in the right compound drawable slot while the text is non-empty, and a tap on
 * that icon empties the text. setMaxByteLength installs a filter that counts each ASCII char as 1
 * and every other char as 2, and trims insertions to fit.
 */
package com.zalmelin.app.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * An EditText with a clear icon at its end while it has text, and an optional limit counted in
 * bytes (a CJK character counts 2).
 */
public class ClearEditText extends EditText {

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setClearIconVisible(s.length() > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // The watcher was added after super applied any text from XML, so the icon for that
        // initial text is set here.
        setClearIconVisible(length() > 0);
    }

    private void setClearIconVisible(boolean visible) {
        setCompoundDrawablesWithIntrinsicBounds(getCompoundDrawables()[0], null,
                visible ? getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel) : null, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The total right padding includes the icon's width, so an x past width minus it is a tap
        // on the icon; consuming ACTION_UP skips the normal click.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() > getWidth() - getTotalPaddingRight()) {
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }

    private static int byteLength(CharSequence s) {
        int length = 0;
        for (int i = 0; i < s.length(); i++) {
            length += s.charAt(i) < 0x80 ? 1 : 2;
        }
        return length;
    }

    public void setMaxByteLength(final int maxByteLength) {
        // Replaces any existing filters. Trims the inserted text to what fits: with max 5 and dest
        // "abc" (3), typing "中文" keeps 中 (3+2=5) and stops at 文 (7); returning null keeps the
        // whole insertion.
        setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                int kept = byteLength(dest) - byteLength(dest.subSequence(dstart, dend));
                int i = start;
                while (i < end && kept + byteLength(source.subSequence(i, i + 1)) <= maxByteLength) {
                    kept += byteLength(source.subSequence(i, i + 1));
                    i++;
                }
                return i == end ? null : source.subSequence(start, i);
            }
        }});
    }
}
