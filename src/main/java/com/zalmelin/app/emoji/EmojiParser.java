package com.zalmelin.app.emoji;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.widget.TextView;

/**
 * Shows text that may hold emoji. The emoji are the system's own characters, so the text is
 * shown as it is; large text gets more line spacing so the emoji do not crowd the lines.
 */
public class EmojiParser {
    /**
     * Extra line spacing in px for text above 14 sp, and for smaller text.
     */
    public static final int LINE_SPAC = 8;
    public static final int SMALL_LINE_SPAC = 4;

    public static SpannableStringBuilder handlerEmojiText(TextView textView, SpannableStringBuilder text, Context context) {
        textView.setText(text);
        return text;
    }

    public static SpannableStringBuilder handlerEmojiText(TextView textView, SpannableStringBuilder text, Context context, int lineSpacing) {
        textView.setLineSpacing(lineSpacing, 1f);
        return handlerEmojiText(textView, text, context);
    }
}
