/*
 * Keeps string values in the private "tick" SharedPreferences file, reached through the
 * application instance so callers pass no Context. Writes use commit, which blocks until the data
 * is saved.
 */
package com.zalmelin.app.data.tool;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalmelin.app.application.ZalmelinApplication;

public class TickManager {
    public static SharedPreferences getTickSP() {
        Context context = ZalmelinApplication.getInstance();
        SharedPreferences sharePreferences = context.getSharedPreferences(
                "tick", Context.MODE_PRIVATE);
        return sharePreferences;
    }

    public static void clearTickSPData() {
        getTickSP().edit().clear().commit();
    }

    public static void saveTick(String key, String value) {
        SharedPreferences sharePreferences = getTickSP();
        SharedPreferences.Editor editor = sharePreferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static String getTick(String key) {
        SharedPreferences sharePreferences = getTickSP();
        // A key that was never saved reads as the string "0", not null.
        String value = sharePreferences.getString(key, "0");
        return value;
    }
}
