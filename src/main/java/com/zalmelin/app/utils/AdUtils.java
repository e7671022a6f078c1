/*
 * Reads the default display's width in pixels and subtracts the margin, e.g. 1080 less 60 gives
 * 1020.
 */
package com.zalmelin.app.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

public class AdUtils {

    // The window's width less the margin
    public static int getWindowWidth(Activity activity, int margin) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels - margin;
    }
}
