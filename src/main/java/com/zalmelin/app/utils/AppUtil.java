/*
 * Gathers app-wide helpers: package, version and meta-data lookups, running-task and process
 * checks, screen state, status bar height, and string trimming and formatting. Most methods read
 * the static context, which setContxt must set first. Until then they return null, 0 or false
 * instead of querying the system. A few take their own Context or Activity, and getResString uses
 * ZalmelinApplication's context instead of the static one.
 */
package com.zalmelin.app.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.zalmelin.app.activity.BaseActivity;
import com.zalmelin.app.activity.BaseFragmentActivity;
import com.zalmelin.app.application.ZalmelinApplication;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * App相关的工具类
 */
@SuppressWarnings("static-access")
public class AppUtil {
    /**
     * Shared by every method that takes no Context argument. It holds whatever context was last
     * passed to setContxt.
     */
    private static Context context;

    public static void setContxt(Context context) {
        AppUtil.context = context;
    }

    /**
     * 获取包名
     *
     * @return
     */
    public static String getPackageName() {
        if (context != null) {
            return context.getPackageName();
        }
        return null;
    }

    public static String getAppKey() {
        if (context != null) {
            try {
                // Reads the "APPKEY" entry from the application's manifest meta-data and casts it
                // to String.
                ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                return (String) appInfo.metaData.get("APPKEY");
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static String getTopActivity() {
        if (context == null) {
            return null;
        }
        String topClassName = null;
        ActivityManager m = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Scans up to 100 running tasks. The first task whose top and base activities both belong
        // to this package supplies the class name; otherwise the result is null.
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = m.getRunningTasks(100);
        for (ActivityManager.RunningTaskInfo runningTaskInfo : runningTaskInfos) {
            if (runningTaskInfo.topActivity.getPackageName().equals(context.getPackageName())
                    && runningTaskInfo.baseActivity.getPackageName().equals(context.getPackageName())) {
                topClassName = runningTaskInfo.topActivity.getClassName();
                break;
            }
        }
        return topClassName;
    }

    public static boolean isRunning() {
        if (context == null) {
            return false;
        }
        boolean running = false;
        ActivityManager m = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Uses the same scan as getTopActivity. It is true when some task has both its top and
        // base activity in this package.
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = m.getRunningTasks(100);
        for (ActivityManager.RunningTaskInfo runningTaskInfo : runningTaskInfos) {
            if (runningTaskInfo.topActivity.getPackageName().equals(context.getPackageName())
                    && runningTaskInfo.baseActivity.getPackageName().equals(context.getPackageName())) {
                running = true;
                break;
            }
        }
        return running;
    }

    /**
     * 启动另一个app
     *
     * @param act
     * @param packageName
     */
    public static void startApp(Activity act, String packageName) {
        PackageManager packageManager = act.getPackageManager();
        Intent intent = packageManager.getLaunchIntentForPackage(packageName);
        // When the package has no launchable activity, the method returns quietly without starting
        // anything.
        if (intent == null) {
            return;
        }
        act.startActivity(intent);
    }

    public static boolean isExistApp(Activity act, String packageName) {
        //获取所有已安装程序的包信息
        List<PackageInfo> installedPackages = act.getPackageManager().getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
        List<String> packageNames = new ArrayList<>();
        for (PackageInfo pi : installedPackages) {
            packageNames.add(pi.packageName);
        }
        //判断packageNames中是否有目标程序的包名，有TRUE，没有FALSE
        return packageNames.contains(packageName);
    }

    public static boolean isCurrentAppPackage(Activity activity, String targetPackageName) {
        String packageName = "";
        try {
            PackageManager manager = activity.getPackageManager();
            // Compares the target against this app's own package name. A null target throws
            // NullPointerException, because equals is called on it.
            PackageInfo info = manager.getPackageInfo(activity.getPackageName(), 0);
            packageName = info.packageName;
            if (targetPackageName.equals(packageName)) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 判断当前屏幕是否被锁屏
     *
     * @return true表示当前被锁屛
     */
    public static boolean isScreenLocked() {
        if (context == null) {
            return false;
        }
        final KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return keyguardManager.inKeyguardRestrictedInputMode();
    }

    /**
     * 获取系统的状态栏高度
     *
     * @return 像素值
     */
    public static int getStatusBarHeight() {
        if (context == null) {
            return 0;
        }
        int statusBarHeight = 0;
        try {
            // Reads the resource id of status_bar_height from the internal dimen class by
            // reflection, then converts it to pixels. Any failure leaves the result at 0.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object o = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(o).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }

    /**
     * 检验当前app是否在后台
     *
     * @param context 上下文
     * @return 在后台返回TRUE，前台FALSE
     */
    public static boolean isBackground(final Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo processInfo : runningAppProcesses) {
            // Only the process named after the package is checked. IMPORTANCE_BACKGROUND gives
            // true and any other importance gives false. If no such process is listed, the result
            // is false.
            if (processInfo.processName.equals(context.getPackageName())) {
                if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
                    Log.i("后台", processInfo.processName);
                    return true;
                } else {
                    Log.i("前台", processInfo.processName);
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * return the number of running activities in the first running task
     *
     * @return
     */
    public static int getCurrentActivity() {
        if (context == null) {
            return 0;
        }
        int sum = 0;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the first of up to 50 tasks is read; the loop breaks after one pass. With no tasks
        // the result stays 0.
        List<ActivityManager.RunningTaskInfo> l = am.getRunningTasks(50);
        Iterator<ActivityManager.RunningTaskInfo> it = l.iterator();
        while (it.hasNext()) {
            ActivityManager.RunningTaskInfo ra = it.next();
            sum = ra.numRunning;
            break;
        }
        return sum;
    }

    /**
     * 得到App的版本名
     *
     * @return
     */
    public static String getVersionName() {
        try {
            if (context != null) {
                // The lookup runs under the class lock, so concurrent version-name and
                // version-code calls go through one at a time.
                synchronized (AppUtil.class) {
                    PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                    return info.versionName;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 得到app的版本号
     *
     * @return
     */
    public static int getVersionCode() {
        try {
            if (context != null) {
                synchronized (AppUtil.class) {
                    PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                    return info.versionCode;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static String getAppChannel() {
        return null;
    }

    public static String getMetaValue(Context context, String metaKey) {
        // Returns null for null arguments, a missing meta-data bundle, an unknown package or an
        // absent key.
        if (context == null || metaKey == null) {
            return null;
        }
        String metaValue = null;
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = null;
            if (null != appInfo) {
                metaData = appInfo.metaData;
            }
            if (null != metaData) {
                metaValue = metaData.getString(metaKey);
            }
        } catch (PackageManager.NameNotFoundException e) {

        }
        return metaValue;
    }

    /**
     * 按显示宽度截取字符串，UTF-8下占3字节的字符计为2，其余计为1
     *
     * @param str     需要截取的字符串
     * @param maxSize 规定长度
     * @return 字符串
     */
    public static String getLimitSubstring(String str, int maxSize) {
        // Counts a character whose UTF-8 form is 3 bytes, such as a CJK character, as width 2 and
        // anything else as 1. For "ab中文" with maxSize 4, the widths run 1, 2, 4, 6. The limit is
        // crossed at index 3, so the result is "ab中".
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        int sumLen = 0;
        int charLen = 0;
        for (int i = 0, len = str.length(); i < len; ++i) {
            String charStr = str.substring(i, i + 1);
            try {
                charLen = charStr.getBytes("utf-8").length;
                if (charLen == 3) {
                    sumLen += 2;
                } else {
                    sumLen += 1;
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // The check comes after the width is added, so the character that crosses the limit is
            // excluded and everything before it is kept.
            if (sumLen > maxSize) {
                return str.substring(0, i);
            }
        }
        return str;
    }

    public static String getLimitStr(final String str, int maxLen) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        // Strings over maxLen keep only maxLen - 1 characters: "abcdef" with 4 gives "abc". A
        // maxLen of 0 or less with a longer string makes substring throw
        // StringIndexOutOfBoundsException.
        if (str.length() <= maxLen) {
            return str;
        }
        return str.substring(0, maxLen - 1);
    }

    public static boolean isNotNeedMackStatus() {
        return true;
    }

    public static boolean isZhVersion() {
        return true;
    }

    public static String getResString(int code) {
        // Uses ZalmelinApplication's context, so it works even when setContxt was never called.
        return ZalmelinApplication.getContext().getResources().getString(code);
    }

    /**
     * 获得手机型号名字
     *
     * @return 返回DEFAULTMODEL，证明没有读取到手机型号
     */
    public static String getPhoneModel() {

        String phoneModel = android.os.Build.MODEL;

        // Removes full-width and ASCII spaces and replaces "+" with "plus". For example, "Mi 9
        // Pro+" becomes "Mi9Proplus".
        if (!TextUtils.isEmpty(phoneModel))
            phoneModel = phoneModel.replaceAll("　", "").replaceAll(" ", "").replaceAll("\\+", "plus");

        if (TextUtils.isEmpty(phoneModel) || TextUtils.isEmpty(phoneModel.trim())) {

            phoneModel = "DEFAULTMODEL";
        }
        return phoneModel;
    }

    /**
     * 判断是否在某个页面
     *
     * @param parent
     * @param tag
     * @return
     */
    public static boolean isThisPage(View parent, String tag) {

        if (parent != null) {
            Object o = parent.getTag();
            if (o != null) {
                // Compares the view tag's toString with tag. A null tag argument throws
                // NullPointerException once the view has a tag.
                return tag.equals(parent.getTag().toString());

            }
        }
        return false;
    }

    public static PackageInfo getPackageInfo(Context c) {

        PackageInfo packageInfo = null;
        try {
            String packageName = c.getPackageName();
            // 获取包的信息
            packageInfo = c.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packageInfo;
    }

    public static void showLikeAnima(Context context) {
        // Only BaseActivity and BaseFragmentActivity can show the dialog. Any other context is
        // ignored.
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).showPraiseDialog();
        } else if (context instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) context).showPraiseDialog();
        }
    }

    public static String CACHE_DIR = "cache";
    public static String DOWNLOAD_ROOT_DIR = "download";
    public static String DOWNLOAD_IMAGE_DIR = "images";
    public static String DOWNLOAD_FILE_DIR = "files";

    public static String STAUS = "status";

    public static int SUCCESS = 1;

    public static String numberToCn(int position) {
        String s = "";
        // Only 1 to 12 have a numeral. Any other position returns "".
        switch (position) {
            case 1:
               s = "一";
                break;
            case 2:
                s =  "二";
                break;
            case 3:
                s =  "三";
                break;
            case 4:
                s =  "四";
                break;
            case 5:
                s =  "五";
                break;
            case 6:
                s =  "六";
                break;
            case 7:
                s =  "七";
                break;
            case 8:
                s =  "八";
                break;
            case 9:
                s =  "九";
                break;
            case 10:
                s =  "十";
                break;
            case 11:
                s =  "十一";
                break;
            case 12:
                s =  "十二";
                break;
        }
        return s;
    }
}
