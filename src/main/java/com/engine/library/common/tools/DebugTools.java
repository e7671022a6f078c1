/*
 * Logs a debug message under one fixed tag; a null message prints as "null".
 */
package com.engine.library.common.tools;

import android.util.Log;

public class DebugTools {

    private static final String TAG = "DebugTools";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
