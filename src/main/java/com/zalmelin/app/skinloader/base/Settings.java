/*
 * Lazily created singleton over the private "skin_settings" SharedPreferences file, holding string
 * values only.
 */
package com.zalmelin.app.skinloader.base;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalmelin.app.application.ZalmelinApplication;

/**
 * The skin loader's own preferences.
 */
public class Settings {

    private static final String PREF_NAME = "skin_settings";
    private static Settings sInstance;

    private final SharedPreferences mPreferences;

    private Settings(Context context) {
        mPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized Settings getInstance() {
        if (sInstance == null) {
            // Built from the application instance, so callers need no context of their own.
            sInstance = new Settings(ZalmelinApplication.getInstance());
        }
        return sInstance;
    }

    public String getString(String key, String defValue) {
        return mPreferences.getString(key, defValue);
    }

    public void setSetting(String key, String value) {
        // apply() writes to disk in the background, and the new value is visible to getString at
        // once.
        mPreferences.edit().putString(key, value).apply();
    }
}
