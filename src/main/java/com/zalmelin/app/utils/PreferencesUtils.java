/*
 * Reads and writes booleans in a named private preference file of the application instance. Writes
 * use apply, so they return at once and reach disk in the background, while reads in this process
 * see them immediately.
 */
package com.zalmelin.app.utils;

import android.content.Context;

import com.zalmelin.app.application.ZalmelinApplication;

public class PreferencesUtils {

    public static boolean getPreference(String name, String key, boolean defValue) {
        return ZalmelinApplication.getInstance().getSharedPreferences(name, Context.MODE_PRIVATE).getBoolean(key, defValue);
    }

    public static void setPreferences(String name, String key, boolean value) {
        ZalmelinApplication.getInstance().getSharedPreferences(name, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }
}
