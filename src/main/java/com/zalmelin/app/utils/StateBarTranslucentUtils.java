/*
 * On Android 4.4 and later, makes the activity's status bar translucent so the content extends
 * beneath it. Earlier versions are left unchanged.
 */
package com.zalmelin.app.utils;

import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

public class StateBarTranslucentUtils {

    public static void setStateBarTranslucent(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
}
