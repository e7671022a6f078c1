/*
 * Horizontal row of 6 dp round dots for paged content. init builds one dot per page with the first
 * one selected, and playBy moves the dark selection from one index to another.
 */
package com.zalmelin.app.emoji.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * One dot per page; the dot of the shown page is dark.
 */
public class EmojiIndicatorView extends LinearLayout {
    private final int dotSize;

    public EmojiIndicatorView(Context context) {
        this(context, null);
    }

    public EmojiIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        dotSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
    }

    /**
     * Makes a fresh drawable on each call, so no two dots share one.
     */
    private static GradientDrawable dot(boolean selected) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(selected ? Color.DKGRAY : Color.LTGRAY);
        return drawable;
    }

    public void init(int count) {
        removeAllViews();
        for (int i = 0; i < count; i++) {
            View view = new View(getContext());
            view.setBackground(dot(i == 0));
            LayoutParams params = new LayoutParams(dotSize, dotSize);
            // Half a dot of margin on each side gives a gap of one dot size between neighbours.
            params.leftMargin = dotSize / 2;
            params.rightMargin = dotSize / 2;
            addView(view, params);
        }
    }

    public void playBy(int startPosition, int nextPosition) {
        // An index outside the dots only skips its half; for example, a start of -1 just selects
        // the next dot.
        if (startPosition >= 0 && startPosition < getChildCount()) {
            getChildAt(startPosition).setBackground(dot(false));
        }
        if (nextPosition >= 0 && nextPosition < getChildCount()) {
            getChildAt(nextPosition).setBackground(dot(true));
        }
    }
}
