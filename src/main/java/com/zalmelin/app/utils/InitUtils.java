/*
 * Sets up the app in one call to setDebug. That call spreads the debug flag to the logging, URL
 * and analytics singletons and gives the application context to the utility classes. It then fills
 * the static Constant fields with package, version, channel, screen and device values. setContext
 * runs before initParams, so DevUtils already has its context when initDeviceParams reads the
 * screen metrics.
 */
package com.zalmelin.app.utils;

import android.content.Context;
import android.os.Build;

import com.zalmelin.app.application.ZalmelinApplication;
import com.zalmelin.app.data.log.LogUtil;
import com.zalmelin.app.net.env.Constant;
import com.zalmelin.app.net.env.UrlAddress;
import com.zalmelin.app.net.ion.IonNetInterface;
import com.zalmelin.app.plugin.umeng.YouMengManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.UMShareAPI;

public class InitUtils {

    /**
     * Umeng crash capture is turned off whether or not debug mode is on.
     */
    public static void setDebug(boolean isDebug) {
        ZalmelinApplication zalmelinApplication = ZalmelinApplication.getInstance();
        Constant.isDebu = isDebug;
        LogUtils.setDebug(isDebug);
        LogUtil.setIsDebug(isDebug);
        setContext(zalmelinApplication, isDebug);
        UrlAddress.setDebug(isDebug);
        initParams();
        UMConfigure.setLogEnabled(isDebug);
        MobclickAgent.setDebugMode(isDebug);
        MobclickAgent.setCatchUncaughtExceptions(false);
    }

    /**
     * If the application instance is null, none of the utilities receive a context, and the step
     * is skipped without any error.
     */
    private static void setContext(Context context, boolean isDebug) {
        if (context != null) {
            IonNetInterface.get().start(context);
            BitmapFileUtil.init(context);
            AppUtil.setContxt(context);
            DevUtils.setContext(context);
            DisplayUtils.setContext(context);
            NetworkUtils.setContext(context);
            LoadImgUtils.setContext(context);
            UMShareAPI.get(context);
            YouMengManager.init(context);
            initPush(context, isDebug);
        }
    }

    private static void initPush(Context context, boolean isDebug) {
    }

    private static void initParams() {
        ZalmelinApplication.getInstance();
        initDeviceParams();
    }

    /**
     * From API 23 (Marshmallow) upward, DEVICE_ID and PHONE_NUM are not read and keep their
     * current values.
     */
    private static void initDeviceParams() {
        AppUtil.setContxt(ZalmelinApplication.getInstance());
        Constant.PACKAGE_NAME = AppUtil.getPackageName();
        Constant.VERSION_NAME = AppUtil.getVersionName();
        Constant.VERSION_CODE = AppUtil.getVersionCode();
        Constant.INSTALL_CHANNEL = AppUtil.getAppChannel();
        Constant.SCREEN_DENSITY = DevUtils.getDensity();
        Constant.SCREEN_DENSITY_DPI = DevUtils.getDensityDpi();
        Constant.STATUSBAR_HEIGHT = DevUtils.getStatusBarHeight();
        Constant.SCREEN_WIDTH = DevUtils.getScreenWidth();
        Constant.SCREEN_HEIGHT = DevUtils.getScreenHeight();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Constant.DEVICE_ID = DevUtils.getDeviceId();
            Constant.PHONE_NUM = DevUtils.getLine1Number();
        }
        // 保证宽度取较短的一边
        if (Constant.SCREEN_WIDTH > Constant.SCREEN_HEIGHT) {
            // For example, a landscape reading of 1920×1080 is stored as width 1080 and height
            // 1920.
            int temp = Constant.SCREEN_WIDTH;
            Constant.SCREEN_WIDTH = Constant.SCREEN_HEIGHT;
            Constant.SCREEN_HEIGHT = temp;
        }
    }

}
