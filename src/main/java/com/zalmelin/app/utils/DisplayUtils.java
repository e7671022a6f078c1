/*
 * Converts dp and sp values to whole pixels with the metrics of the context given to setContext,
 * or of the system before it is set.
 */
package com.zalmelin.app.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public class DisplayUtils {

    private static Context sContext;

    public static void setContext(Context context) {
        sContext = context.getApplicationContext();
    }

    private static DisplayMetrics metrics() {
        return (sContext != null ? sContext.getResources() : Resources.getSystem()).getDisplayMetrics();
    }

    public static int dip2px(float dpValue) {
        // Adding 0.5 before the cast rounds positive values to the nearest pixel: 10dp at density
        // 2.75 gives 27.5 + 0.5, so 28.
        return (int) (dpValue * metrics().density + 0.5f);
    }

    public static int sp2px(float spValue) {
        return (int) (spValue * metrics().scaledDensity + 0.5f);
    }
}
