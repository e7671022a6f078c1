package com.zalmelin.app.data.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalmelin.app.application.ZalmelinApplication;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.Map;

/**
 * Unread notice counts, kept in preferences by type: 1 book comments, 2 replies, 3 likes, 6 fed
 * fish, 7 rewards, 12 mentions, 200001 new fans; a system account's id keys its chat messages.
 */
public class MessageCount {
    private static final String PREF_NAME = "message_count";

    private SharedPreferences getPreferences() {
        return ZalmelinApplication.getInstance().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Stores every numeric entry of the server's count object, replacing the stored counts.
     */
    public void saveCount(JSONObject data) {
        if (data == null) {
            return;
        }
        SharedPreferences.Editor editor = getPreferences().edit().clear();
        Iterator<String> keys = data.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            editor.putInt(key, data.optInt(key, 0));
        }
        editor.apply();
    }

    public int getCount(int type) {
        return getPreferences().getInt(String.valueOf(type), 0);
    }

    public int getTotalCount() {
        int total = 0;
        for (Map.Entry<String, ?> entry : getPreferences().getAll().entrySet()) {
            if (entry.getValue() instanceof Integer) {
                total += (Integer) entry.getValue();
            }
        }
        return total;
    }

    public void clearCount() {
        getPreferences().edit().clear().apply();
    }

    public void clearCount(int type) {
        getPreferences().edit().remove(String.valueOf(type)).apply();
    }

    public void clearSystemCount(int chatUserId) {
        clearCount(chatUserId);
    }
}
