/*
 * Sends debug, info and error messages to logcat only while one shared static switch is on. It
 * starts off, so every call is dropped until setIsDebug(true) runs, and the Class overloads log
 * under the class's simple name as the tag.
 */
package com.zalmelin.app.data.log;

import android.util.Log;

public class Logger {

    private static boolean isDebug = false;

    public static void setIsDebug(boolean debug) {
        isDebug = debug;
    }

    public static void d(String tag, String message) {
        if (isDebug) {
            // String.valueOf logs a null message as the text "null".
            Log.d(tag, String.valueOf(message));
        }
    }

    public static void d(Class<?> clazz, String message) {
        d(clazz.getSimpleName(), message);
    }

    public static void i(String tag, String message) {
        if (isDebug) {
            Log.i(tag, String.valueOf(message));
        }
    }

    public static void i(Class<?> clazz, String message) {
        i(clazz.getSimpleName(), message);
    }

    public static void e(String tag, String message) {
        if (isDebug) {
            Log.e(tag, String.valueOf(message));
        }
    }

    public static void e(Class<?> clazz, String message) {
        e(clazz.getSimpleName(), message);
    }
}
