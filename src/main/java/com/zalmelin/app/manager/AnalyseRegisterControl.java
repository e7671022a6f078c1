/*
 * Sends each register-linked analytics event at most once per user, using flags in a private
 * preferences file named analyse_register. register() must run first: subscribe, read and readLong
 * return early until the isregister flag is set. Each of these three methods then checks its own
 * flag, sends its event through MobclickAgent and sets the flag, so later calls do nothing.
 * clearData wipes all flags, including isregister, so tracking starts over.
 */
package com.zalmelin.app.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalmelin.app.R;
import com.zalmelin.app.application.ZalmelinApplication;
import com.umeng.analytics.MobclickAgent;

public class AnalyseRegisterControl {

    private static SharedPreferences getSP() {
        return ZalmelinApplication.getInstance().getSharedPreferences("analyse_register", Context.MODE_PRIVATE);
    }

    public static void register() {
        getSP().edit().putBoolean("isregister", true).commit();
    }

    private static boolean isRegister() {
        return getSP().getBoolean("isregister", false);
    }

    public static void subscribe() {
        if (!isRegister()) {
            return;
        }
        // The flag is written only after the event is sent, so the event is sent once, and again
        // only after clearData.
        if (getSP().getBoolean("isSubscribe", false)) {
            return;
        }
        MobclickAgent.onEvent(ZalmelinApplication.getInstance(), ZalmelinApplication.getInstance().getString(R.string.analyse_register_and_subscribe));
        getSP().edit().putBoolean("isSubscribe", true).commit();
    }

    public static void read() {
        if (!isRegister()) {
            return;
        }
        if (getSP().getBoolean("isRead", false)) {
            return;
        }
        MobclickAgent.onEvent(ZalmelinApplication.getInstance(), ZalmelinApplication.getInstance().getString(R.string.analyse_register_and_read));
        getSP().edit().putBoolean("isRead", true).commit();
    }

    public static void readLong(long readTime) {
        // Anything below 3 * 60 * 1000 = 180000 returns before the preferences are read; 200000
        // goes on to the register and flag checks.
        if (readTime < 3 * 60 * 1000) {
            return;
        }
        if (!isRegister()) {
            return;
        }
        if (getSP().getBoolean("isReadLong", false)) {
            return;
        }
        MobclickAgent.onEvent(ZalmelinApplication.getInstance(), ZalmelinApplication.getInstance().getString(R.string.analyse_register_and_read_long));
        getSP().edit().putBoolean("isReadLong", true).commit();
    }

    public static void clearData() {
        // Clears the register flag together with the three event flags, so every call returns
        // early until register() runs again.
        getSP().edit().clear().commit();
    }
}
