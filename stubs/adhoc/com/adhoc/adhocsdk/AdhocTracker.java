/*
 * Stand-in for com.adhoc.adhocsdk.AdhocTracker (AdHoc A/B testing SDK, not served): no experiment is
 * served, so every flag answers its default; tracked events are recorded nowhere outside the app.
 */
package com.adhoc.adhocsdk;

import com.adhoc.config.AdhocConfig;

public class AdhocTracker {

    public static void init(AdhocConfig config) {
    }

    public static <T> T getFlag(String key, T defaultValue) {
        return defaultValue;
    }

    public static void track(String event, Number value) {
    }
}
