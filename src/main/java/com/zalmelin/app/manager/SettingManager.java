/*
 * Reads and writes user settings through PreferenceUtils, storing each switch as the string "1" or
 * "0" under its own key, along with the push device token. Each getter returns true only when the
 * stored value is "1", so a missing or other value reads as false. A null context makes setters do
 * nothing and boolean getters return true.
 */
package com.zalmelin.app.manager;

import android.content.Context;

import com.zalmelin.app.utils.PreferenceUtils;

public class SettingManager {

    // 是否允许接收推送消息
    public static void setAllowPush(Context context, boolean isAllow) {
        if (context == null) {
            return;
        }

        // Stored as "1" or "0" because the settings store holds strings; isAllowPush compares
        // against "1".
        PreferenceUtils.updateSettingData(context, "key_push", isAllow ? "1" : "0");
    }

    public static boolean isAllowPush(Context context) {
        if (context == null) {
            // True only for a null context; with a context, an unset key reads as false.
            return true;// 默认允许的
        }

        String result = PreferenceUtils.getSettingData(context, "key_push");
        return "1".equals(result);
    }

    // 是否允许同步
    public static void setAllowSync(Context context, boolean isAllow) {
        if (context == null) {
            return;
        }

        PreferenceUtils.updateSettingData(context, "key_sync", isAllow ? "1" : "0");
    }

    public static boolean isAllowSync(Context context) {
        if (context == null) {
            return true;// 默认允许的
        }

        String result = PreferenceUtils.getSettingData(context, "key_sync");
        // Any stored value other than "1", including none, means sync is off.
        return "1".equals(result);
    }

    // 是否仅仅在wifi下才下载
    public static void setDownloadInWifi(Context context, boolean isAllow) {
        if (context == null) {
            return;
        }

        PreferenceUtils.updateSettingData(context, "key_download", isAllow ? "1" : "0");
    }

    public static boolean isDownloadInWifi(Context context) {
        if (context == null) {
            // The null-context default is true, but an unset key with a context still reads as
            // false.
            return true;// 默认仅仅在wifi下才下载
        }

        String result = PreferenceUtils.getSettingData(context, "key_download");
        return "1".equals(result);
    }

    // 是否进入过订阅收藏页面
    public static void setHasEnterSubscribeFavoritePage(Context context) {
        if (context == null) {
            return;
        }

        // Only ever writes "1"; nothing here resets the flag.
        PreferenceUtils.updateSettingData(context, "KEY_HAS_ENTER_SUBSCRIBE_FAVORITE", "1");
    }

    public static boolean hasEnterSubscribeFavoritePage(Context context) {
        if (context == null) {
            // Returns true for a null context, which is the same as reporting that the page was
            // already entered.
            return true;
        }

        String result = PreferenceUtils.getSettingData(context, "KEY_HAS_ENTER_SUBSCRIBE_FAVORITE");
        return "1".equals(result);
    }

    /**
     * 推送的设备token
     */
    public static void savePushDeviceToken(Context context, String deviceToken) {
        if (context == null) {
            return;
        }

        // Stores the token unchanged; no null or empty check is made.
        PreferenceUtils.updateSettingData(context, "KEY_PUSH_DEVICE_TOKEN", deviceToken);
    }

    public static String getPushDeviceToken(Context context) {
        if (context == null) {
            // A null context gives an empty string; otherwise the token is whatever
            // PreferenceUtils returns for the key.
            return "";
        }

        return PreferenceUtils.getSettingData(context, "KEY_PUSH_DEVICE_TOKEN");
    }
}
