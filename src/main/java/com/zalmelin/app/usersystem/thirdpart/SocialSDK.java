package com.zalmelin.app.usersystem.thirdpart;

import android.content.Context;

import com.umeng.socialize.controller.UMSocialService;

public class SocialSDK {
    /**
     * Base address string; it is private, so only code inside this class can read it.
     */
    private static final String url = "http://www.sample-novels.example";

    /**
     * The add* calls register a platform's client before ShareView shares to it. The share service
     * in use (stubs/umeng) holds no platform clients, so there is nothing to register.
     */
    public static void addSina(Context context, UMSocialService controller) {
    }

    public static void addWechat(Context context) {
    }

    public static void addWechatGroup(Context context) {
    }

    public static void addQQ(Context context) {
    }

    public static void addQZone(Context context) {
    }
}
