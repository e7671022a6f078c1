/*
 * Thin static wrapper over MobclickAgent. init fixes the SDK settings, and the other methods
 * forward page, lifecycle and event calls unchanged. Automatic activity duration tracking is
 * switched off in init, so page timing comes only from the onPageStart and onPageEnd calls made
 * through this class.
 */
package com.zalmelin.app.plugin.umeng;

import android.content.Context;

import com.zalmelin.app.application.ZalmelinApplication;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

public class YouMengManager {

    public static void init(Context context){
        // Session continuation interval of 30 * 1000L = 30000 milliseconds; the L suffix makes the
        // product a long.
        MobclickAgent.setSessionContinueMillis(30 * 1000L);
        // 关闭SDK自动页面统计
        MobclickAgent.openActivityDurationTrack(false);
        MobclickAgent.setDebugMode(false);
        //加密传输 （数据传输加密）
        MobclickAgent.enableEncrypt(true);
        //崩溃 - 不使用友盟分析捕获
        MobclickAgent.setCatchUncaughtExceptions(false);
        //设置应用场景
        MobclickAgent.setScenarioType(context, MobclickAgent.EScenarioType.E_UM_NORMAL);
    }


    public static void onPageStart(String pageId){
        MobclickAgent.onPageStart(pageId);
    }

    public static void onResume(Context context){
        MobclickAgent.onResume(context);
    }

    public static void onPageEnd(String pageId){
        MobclickAgent.onPageEnd(pageId);
    }


    public static void onPause(Context context){
        MobclickAgent.onPause(context);
    }

    /**
     * Uses the application-wide instance as the context, so callers need no Context of their own.
     */
    public static void onEvent(String eventId){
        MobclickAgent.onEvent(ZalmelinApplication.getInstance(), eventId);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> value){
        MobclickAgent.onEvent(context, eventId, value);
    }

    /**
     * du is forwarded unchanged as the int value argument of onEventValue, and value as its
     * attribute map.
     */
    public static void onEventValue(Context context, String eventId, Map<String, String> value, int du){
        MobclickAgent.onEventValue(context, eventId, value, du);
    }
}
