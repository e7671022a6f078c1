/*
 * Stand-in for com.baidu.mobstat.StatService (Baidu Mobstat SDK, not served): accepts the app's
 * events and records nothing outside the app.
 */
package com.baidu.mobstat;

import android.content.Context;

public class StatService {

    public static void onEvent(Context context, String eventId, String label) {
    }
}
