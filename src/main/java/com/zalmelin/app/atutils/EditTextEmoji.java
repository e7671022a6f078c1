package com.zalmelin.app.atutils;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/**
 * The comment input box; emoji and @-mentions are put into its text as spans by the screens.
 */
public class EditTextEmoji extends AppCompatEditText {

    public EditTextEmoji(Context context) {
        super(context);
    }

    public EditTextEmoji(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditTextEmoji(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
