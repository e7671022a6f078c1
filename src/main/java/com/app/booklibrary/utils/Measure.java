/*
 * Measures text with Paint: a height is the font's descent minus its ascent, which is the full
 * glyph extent without extra leading, and a width comes straight from measureText.
 */
package com.app.booklibrary.utils;

import android.graphics.Paint;

public class Measure {

    public static float measureTextHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Ascent is negative above the baseline, so subtracting it adds both extents; e.g. an
        // ascent of -28 and a descent of 7 give 35.
        return fm.descent - fm.ascent;
    }

    public static float measureTextHeight(float textSize) {
        return measureTextHeight(textSize, false);
    }

    public static float measureTextHeight(float textSize, boolean bold) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(textSize);
        paint.setFakeBoldText(bold);
        return measureTextHeight(paint);
    }

    public static float measureTextWidth(String text, Paint paint) {
        return paint.measureText(text);
    }

    public static float measureTextWidth(char c, Paint paint) {
        return paint.measureText(String.valueOf(c));
    }
}
