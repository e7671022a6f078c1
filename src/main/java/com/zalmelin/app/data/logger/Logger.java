/*
 * Writes debug and error lines to logcat under the fixed tag "Logger", with no switch to turn them
 * off.
 */
package com.zalmelin.app.data.logger;

import android.util.Log;

public class Logger {

    private static final String TAG = "Logger";

    /**
     * With args 1 and 2, "x" becomes "x [1, 2]"; a null or empty args array leaves only the
     * message.
     */
    private static String format(String message, Object... args) {
        return args == null || args.length == 0 ? String.valueOf(message) : message + " " + java.util.Arrays.toString(args);
    }

    public static void d(String message, Object... args) {
        Log.d(TAG, format(message, args));
    }

    public static void e(String message, Object... args) {
        Log.e(TAG, format(message, args));
    }
}
