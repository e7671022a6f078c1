/*
 * Stand-in for com.umeng.analytics.MobclickAgent (Umeng analytics SDK, not served): accepts the app's
 * calls and records nothing outside the app.
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

public class MobclickAgent {

    public enum EScenarioType {
        E_UM_NORMAL
    }

    public static void setScenarioType(Context context, EScenarioType type) {
    }

    public static void setDebugMode(boolean debug) {
    }

    /**
     * In this stub nothing is installed, unlike the Umeng SDK, which catches uncaught exceptions
     * to report them as crashes.
     */
    public static void setCatchUncaughtExceptions(boolean enable) {
    }

    public static void enableEncrypt(boolean enable) {
    }

    public static void openActivityDurationTrack(boolean open) {
    }

    public static void setSessionContinueMillis(long interval) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onPageStart(String viewName) {
    }

    public static void onPageEnd(String viewName) {
    }

    public static void onEvent(Context context, String eventId) {
    }

    public static void onEvent(Context context, String eventId, String label) {
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
    }

    public static void onEventValue(Context context, String eventId, Map<String, String> map, int du) {
    }

    public static void onKillProcess(Context context) {
    }
}
