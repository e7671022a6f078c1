/*
 * Reads and writes ints, strings and a first-load flag in private preference files. The methods
 * without a Context use the application instance and the common file AppCommon. The ones with a
 * Context use the named file, and setAppFirstLoad writes AppCommon through the given context, so
 * both routes reach the same data. Every write uses apply and returns before the disk write ends.
 * getReadShowSize reads a static field of the application class, not a file.
 */
package com.zalmelin.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalmelin.app.application.ZalmelinApplication;

/**
 * Named preference files; the methods without a file name use the app's common file.
 */
public class SharedPreferencesUtils {

    private static final String COMMON_FILE = "AppCommon";
    private static final String KEY_APP_FIRST_LOAD = "app_first_load";

    private static SharedPreferences common() {
        return ZalmelinApplication.getInstance().getSharedPreferences(COMMON_FILE, Context.MODE_PRIVATE);
    }

    /**
     * A key that was never stored reads as 0.
     */
    public static int getInt(String key) {
        return getInt(key, 0);
    }

    public static int getInt(String key, int defValue) {
        return common().getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        common().edit().putInt(key, value).apply();
    }

    /**
     * Reading a key that holds an int as a string throws ClassCastException.
     */
    public static String getString(String key, String defValue) {
        return common().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        common().edit().putString(key, value).apply();
    }

    public static String getPreference(Context context, String name, String key, String defValue) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getString(key, defValue);
    }

    public static int getPreference(Context context, String name, String key, int defValue) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getInt(key, defValue);
    }

    public static void setPreferences(Context context, String name, String key, String value) {
        context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static void setPreferences(Context context, String name, String key, int value) {
        context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }

    public static void clearPreference(Context context, String name) {
        // Removes every key in the named file, not a single entry.
        context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().clear().apply();
    }

    public static void setAppFirstLoad(Context context, boolean firstLoad) {
        context.getSharedPreferences(COMMON_FILE, Context.MODE_PRIVATE).edit().putBoolean(KEY_APP_FIRST_LOAD, firstLoad).apply();
    }

    // The reader's text size, as last set from the server's read config
    public static int getReadShowSize(Context context) {
        // The value lives in a static field, so it lasts only as long as the process and is not
        // stored in any preference file.
        return ZalmelinApplication.showSize;
    }
}
