/*
 * Saves and reads single values in one private preferences file, picking the typed put or get call
 * from the runtime type of the value or default.
 */
package com.zalmelin.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stores a String, Integer, Boolean, Float or Long under a key; getData returns the stored value
 * of the default's type.
 */
public class CommonSharedPrefrence {

    private static final String FILE_NAME = "common_share_data";

    public static void saveData(Context context, String key, Object data) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        if (data instanceof Integer) {
            editor.putInt(key, (Integer) data);
        } else if (data instanceof Boolean) {
            editor.putBoolean(key, (Boolean) data);
        } else if (data instanceof Float) {
            editor.putFloat(key, (Float) data);
        } else if (data instanceof Long) {
            editor.putLong(key, (Long) data);
        } else {
            // Any other type, null included, is saved as its String.valueOf text, e.g. 2.5 as
            // "2.5".
            editor.putString(key, String.valueOf(data));
        }
        // apply writes to disk in the background and returns at once.
        editor.apply();
    }

    public static Object getData(Context context, String key, Object defValue) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        if (defValue instanceof Integer) {
            return sp.getInt(key, (Integer) defValue);
        } else if (defValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defValue);
        } else if (defValue instanceof Float) {
            return sp.getFloat(key, (Float) defValue);
        } else if (defValue instanceof Long) {
            return sp.getLong(key, (Long) defValue);
        }
        // Here defValue must be a String or null; a key saved as another type makes getString
        // throw ClassCastException, e.g. an Integer 5 read with default "0".
        return sp.getString(key, (String) defValue);
    }
}
