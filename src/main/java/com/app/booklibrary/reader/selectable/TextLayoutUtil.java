/*
 * Converts dp to pixels by screen density, rounding half up; for example, 10dp at density 1.5
 * gives 15.
 */
package com.app.booklibrary.reader.selectable;

import android.content.Context;

public class TextLayoutUtil {

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
