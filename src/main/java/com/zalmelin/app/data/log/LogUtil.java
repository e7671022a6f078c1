/*
 * Static front for Logger: each method passes its tag or class and message straight to the Logger
 * method of the same name, and setIsDebug passes the flag through. Each level has two overloads,
 * one taking a string tag and one taking a Class.
 */
package com.zalmelin.app.data.log;

public class LogUtil {

    public static void setIsDebug(boolean isDebug) {
        Logger.setIsDebug(isDebug);
    }

    public static void d(String tag, String message) {
        Logger.d(tag, message);
    }

    public static void d(Class<?> clazz, String message) {
        Logger.d(clazz, message);
    }

    public static void i(String tag, String message) {
        Logger.i(tag, message);
    }

    public static void i(Class<?> clazz, String message) {
        Logger.i(clazz, message);
    }

    public static void e(String tag, String message) {
        Logger.e(tag, message);
    }

    public static void e(Class<?> clazz, String message) {
        Logger.e(clazz, message);
    }
}
