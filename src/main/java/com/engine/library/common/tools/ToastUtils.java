/*
 * Shows a short toast from a string resource through the application context, and does nothing
 * when the context is null.
 */
package com.engine.library.common.tools;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    public static void showToast(Context context, int resId) {
        if (context != null) {
            Toast.makeText(context.getApplicationContext(), resId, Toast.LENGTH_SHORT).show();
        }
    }
}
