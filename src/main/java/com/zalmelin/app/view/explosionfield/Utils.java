/*
 * Converts dp and sp to pixels using system density factors read once at class load, with
 * rounding; 2 dp at density 2.75 gives 6.
 */
package com.zalmelin.app.view.explosionfield;

import android.content.res.Resources;

public class Utils {
    private static final float DENSITY = Resources.getSystem().getDisplayMetrics().density;
    private static final float SCALED_DENSITY = Resources.getSystem().getDisplayMetrics().scaledDensity;

    public static int dp2Px(int dp) {
        return Math.round(dp * DENSITY);
    }

    public static int spToPx(float sp) {
        return Math.round(sp * SCALED_DENSITY);
    }
}
