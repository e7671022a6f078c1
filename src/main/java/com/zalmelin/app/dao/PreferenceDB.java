/*
 * Static helpers that read and write string values in one private SharedPreferences file named by
 * PREF_NAME_SIMPLE_DATA. The search record uses a fixed private key, while message counts take
 * their key from the caller, such as one of the two public KEY_MESSAGE_COUNT constants. Every
 * method returns early, or returns null, when the context is null. Writes go through commit, so
 * the value is stored before the method returns.
 */
package com.zalmelin.app.dao;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceDB {
    private static final String PREF_NAME_SIMPLE_DATA = "pref_name_simple_data";
    private static final String KEY_SEARCH_RECORD = "key_search_record";
    public static final String KEY_MESSAGE_COUNT_SERVER = "KEY_MESSAGE_COUNT_SERVER";
    public static final String KEY_MESSAGE_COUNT_LOCAL = "KEY_MESSAGE_COUNT_LOCAL";

    /**
     * Only one search keyword is kept: each call overwrites the previous value under the same key.
     */
    public static void saveSearchRecord(Context context, String keyword) {
        if(context == null) {
            return;
        }

        SharedPreferences pref = context.getSharedPreferences(PREF_NAME_SIMPLE_DATA,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(KEY_SEARCH_RECORD, keyword);
        // commit writes synchronously and blocks the caller until the file is stored; its boolean
        // result is ignored.
        editor.commit();
    }

    public static String getSearchRecord(Context context) {
        if(context == null) {
            return null;
        }

        SharedPreferences pref = context.getSharedPreferences(PREF_NAME_SIMPLE_DATA,
                Context.MODE_PRIVATE);
        // Returns null when no search has been saved yet.
        return pref.getString(KEY_SEARCH_RECORD, null);
    }

    /**
     * Uses the same preference file as the search record, so passing key_search_record as the key
     * would overwrite the saved keyword.
     */
    public static void saveMessageCount(Context context, String key, String value) {
        if(context == null) {
            return;
        }

        SharedPreferences pref = context.getSharedPreferences(PREF_NAME_SIMPLE_DATA,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static String getMessageCount(Context context, String key) {
        if(context == null) {
            return null;
        }

        SharedPreferences pref = context.getSharedPreferences(PREF_NAME_SIMPLE_DATA,
                Context.MODE_PRIVATE);
        // Returns null when nothing is stored under this key.
        return pref.getString(key, null);
    }
}
