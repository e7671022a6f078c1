/*
 * Forwards messages to android.util.Log only after setDebug(true). Until then debug stays false
 * and every call is dropped.
 */
package com.zalmelin.app.utils;

import android.util.Log;

public class LogUtils {

    private static final String TAG = "LogUtils";
    private static boolean debug = false;

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    /**
     * The one-argument forms log under the tag LogUtils.
     */
    public static void d(String message) {
        d(TAG, message);
    }

    public static void d(String tag, String message) {
        if (debug) {
            // String.valueOf turns a null message into the text "null" before it reaches Log.
            Log.d(tag, String.valueOf(message));
        }
    }

    public static void i(String tag, String message) {
        if (debug) {
            Log.i(tag, String.valueOf(message));
        }
    }

    public static void e(String message) {
        e(TAG, message);
    }

    public static void e(String tag, String message) {
        if (debug) {
            Log.e(tag, String.valueOf(message));
        }
    }
}
