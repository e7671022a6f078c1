/*
 * Caches character widths for one anti-aliased paint whose size and fake bold are fixed at
 * construction. getCharWidth measures a character on its first request and stores the result under
 * its char code, so later calls skip measureText.
 */
package com.app.booklibrary.utils;

import android.graphics.Paint;
import android.util.SparseArray;

/**
 * Character widths at one text size, measured once per character.
 */
public class Sampling {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final SparseArray<Float> mWidths = new SparseArray<>();

    public Sampling(float textSize) {
        this(textSize, false);
    }

    public Sampling(float textSize, boolean bold) {
        mPaint.setTextSize(textSize);
        mPaint.setFakeBoldText(bold);
    }

    public float getCharWidth(char c) {
        Float width = mWidths.get(c);
        // A null from the SparseArray means this character has not been measured yet.
        if (width == null) {
            width = mPaint.measureText(String.valueOf(c));
            mWidths.put(c, width);
        }
        return width;
    }
}
