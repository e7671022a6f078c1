/*
 * Keeps the liked review ids as a string set in the private "review_like" preferences; add and
 * remove each read the set, change it and write it back.
 */
package com.zalmelin.app.storage;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * The ids of the reviews that the user liked, kept on the device.
 */
public class ReviewLikeStore {
    private static final String PREF_NAME = "review_like";
    private static final String KEY_IDS = "ids";

    public static void add(Context context, String reviewId) {
        // Adding an id already present or removing a missing one leaves the set unchanged, but it
        // is still written.
        Set<String> ids = read(context);
        ids.add(reviewId);
        write(context, ids);
    }

    public static void remove(Context context, String reviewId) {
        Set<String> ids = read(context);
        ids.remove(reviewId);
        write(context, ids);
    }

    private static Set<String> read(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // Copies the returned set, since SharedPreferences does not allow the set returned by
        // getStringSet to be modified.
        return new HashSet<>(preferences.getStringSet(KEY_IDS, new HashSet<String>()));
    }

    private static void write(Context context, Set<String> ids) {
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putStringSet(KEY_IDS, ids).apply();
    }
}
