/*
 * Answers device questions from one static context: screen density and size in pixels, status bar
 * height, the Android ID and the SIM's line number. setContext should run first. Until it does,
 * the screen reads fall back to the system resources, getDeviceId returns "", and getLine1Number
 * fails on the null context, catches that and returns "".
 */
package com.zalmelin.app.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * Device facts, read through the context given at startup.
 */
public class DevUtils {

    private static Context sContext;

    public static void setContext(Context context) {
        // Only the application context is kept, so the static reference does not hold on to an
        // activity that was passed in.
        sContext = context.getApplicationContext();
    }

    /**
     * Falls back to the system resources while setContext has not run, so the screen getters never
     * see a null context.
     */
    private static Resources resources() {
        return sContext != null ? sContext.getResources() : Resources.getSystem();
    }

    public static float getDensity() {
        return resources().getDisplayMetrics().density;
    }

    public static int getDensityDpi() {
        return resources().getDisplayMetrics().densityDpi;
    }

    public static int getScreenWidth() {
        return resources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return resources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight() {
        // Looks up the framework's own dimen by name. An id of 0 means this system has no such
        // resource, and the height is then reported as 0.
        int resourceId = resources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? resources().getDimensionPixelSize(resourceId) : 0;
    }

    public static String getDeviceId() {
        if (sContext == null) {
            return "";
        }
        // ANDROID_ID may come back null. It is turned into "" so callers need no null check.
        String id = Settings.Secure.getString(sContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    // The phone number, "" without the permission or a SIM that reports it
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getLine1Number() {
        // A missing permission surfaces as a SecurityException, which is a RuntimeException, so it
        // is caught here along with the failure from a null context.
        try {
            TelephonyManager tm = (TelephonyManager) sContext.getSystemService(Context.TELEPHONY_SERVICE);
            String number = tm == null ? null : tm.getLine1Number();
            return number == null ? "" : number;
        } catch (RuntimeException e) {
            return "";
        }
    }
}
