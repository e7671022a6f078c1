/*
 * Process-wide holder for app settings, device and screen metrics, storage paths, session values
 * and UI flags, all kept in static fields. Most fields are public and not final, so any code can
 * read or overwrite them at any time, and values such as screen size, version or channel stay at
 * their defaults until other code assigns them. The storage paths are fixed once, when the class
 * is first loaded.
 */
package com.zalmelin.app.net.env;

import android.os.Environment;

import com.zalmelin.app.R;
import com.google.gson.Gson;

import java.io.File;
import java.util.List;

public class Constant {
    /**
     * Reads the mutable isDebu field, so the result follows whatever value was last written to it.
     */
    public static boolean isDebug() {
        return isDebu;
    }

    public static boolean isDebu = true;
    public static final String CHANNEL_KEY = "UMENG_CHANNEL"; // 友盟渠道 key
    public static String INSTALL_CHANNEL;

    public static final String IP_CONFIG = "ip_config";
    public static float SCREEN_DENSITY; // 当前屏幕的密度
    public static float SCREEN_DENSITY_DPI; // 当前屏幕的密度
    public static int SCREEN_WIDTH; // 当前屏幕的像素
    public static int SCREEN_HEIGHT; // 当前屏幕的像素
    public static String PACKAGE_NAME;
    public static int VERSION_CODE;
    public static String VERSION_NAME;
    public final static String COMMON_NAME = "bajieduobao";
    /**
     * Computed once when the class loads, from the external storage directory at that moment.
     */
    public final static String SDCARD_NAME = Environment.getExternalStorageDirectory() + File.separator + COMMON_NAME;
    /**
     * Each subfolder path ends with a separator, so a file name can be appended directly.
     */
    public final static String IMAGE_PATH = SDCARD_NAME + File.separator + "image" + File.separator;
    public final static String AUDIO_PATH = SDCARD_NAME + File.separator + "audio" + File.separator;
    public final static String CACHE_PATH = SDCARD_NAME + File.separator + "cache" + File.separator;
    public static String MAC_ADDRESS = "";
    public static String PHONE_NUM;
    public static String DEVICE_ID = "ffffffff-8f03-60eb-ffff-ffff9f0c9d88";

    /**
     * Zero means no polling time has been recorded yet.
     */
    public static long MSG_TIME = 0;// 用于消息界面标记 消息轮询时间
    public static long NOTICE_TIME = 0;// 用于通知界面标记 通知轮询时间

    public static List<String> listUrl;

    public static final String ON_CALL_SMOOTH_LIST_TOP = "smooth_list_top";

    // 启动标识符
    public static final String EXTRA_BUNDLE = "launchBundle";
    public static boolean appRunning = false;//程序是否运行，用来判断是否是第一次运行

    public static int MAIN_TAB_HEIGHT;// 底部菜单栏的高度

    /**
     * Holds color resource ids, not color values, so they must be resolved against resources
     * before use.
     */
    public static int[] MD_RF_COLOR = {// 下拉刷新颜色
    R.color.blue_4bded1, R.color.blue_18b4ed, R.color.red_fe565e, R.color.yellow_ffc962};

    public static String appToken = "";
    public static String userId = "";
    public static String userToken = "";

    public static int STATUSBAR_HEIGHT;// 状态栏高度

    /**
     * One shared Gson instance so callers do not each build their own.
     */
    public static Gson gson = new Gson();

    // 购物车标识位
    public static boolean isCartNeedLoad = false;

    public static boolean isLogin = false;//是否登录
}
