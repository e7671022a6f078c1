/*
 * Static string store over the private "apk_update" SharedPreferences, looked up through the
 * application context on every call, so no instance or setup is needed; put writes in the
 * background via apply.
 */
package com.zalmelin.app.update;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalmelin.app.application.ZalmelinApplication;

/**
 * 安装包下载记录 (如下载路径) 的存储
 */
public class ApkSpUtil {

    private static final String SP_NAME = "apk_update";

    private static SharedPreferences getSp() {
        return ZalmelinApplication.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static void put(String key, String value) {
        getSp().edit().putString(key, value).apply();
    }

    public static String getString(String key, String defValue) {
        return getSp().getString(key, defValue);
    }
}
