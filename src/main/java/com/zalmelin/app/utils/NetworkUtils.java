/*
 * Reports whether the active network is connected, through the ConnectivityManager of the context
 * given to setContext. Calling isNetwork before setContext throws a NullPointerException.
 */
package com.zalmelin.app.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    private static Context sContext;

    public static void setContext(Context context) {
        sContext = context.getApplicationContext();
    }

    public static boolean isNetwork() {
        ConnectivityManager cm = (ConnectivityManager) sContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network, as in airplane mode, gives null and counts as offline.
        return info != null && info.isConnected();
    }
}
