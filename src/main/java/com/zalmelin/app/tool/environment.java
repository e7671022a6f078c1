/*
 * Static helpers that ask Android system services, through the application singleton or a given
 * Activity, about the device and runtime: connectivity, lock and foreground state, storage, screen
 * size and density, status bar height, tablet layout and running services, plus soft keyboard and
 * layer control. No state is kept between calls; each call queries the system afresh. Several
 * helpers use reflection into framework classes and fall back to 0, false or plain display metrics
 * when it fails. getValidScreenHeight builds on the screen height, raw height, tablet and status
 * bar helpers.
 */
package com.zalmelin.app.tool;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.zalmelin.app.application.ZalmelinApplication;
import com.zalmelin.app.data.log.LogUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 该类实现了运行时和手机系统的一些信息，如网络，屏幕，密度，版本
 * environment
 *
 */
public class environment {

    /**
     * <P>函数名 : isNetworkAvailable</P>
     * <P>功能 : 判断手机是否接入互联网</P>
     * @return 返回一个bool值,true : 有网络连接，false ：网络没有连接
     */
    public static boolean isNetworkAvailable() {
        // Uses the application context, so no Activity is needed; a missing ConnectivityManager
        // counts as offline.
        ConnectivityManager cm = (ConnectivityManager) ZalmelinApplication
                .getInstance().getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        } else {
            // Any network of any type in CONNECTED state makes the result true; a null array or no
            // connected entry gives false.
            NetworkInfo[] info = cm.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * <P>函数名 : isScreenLock</P>
     * <P>功能 : 判断手机屏幕是否解锁</P>
     * @return 返回一个bool值,true : 屏幕锁定状态， false ：屏幕解锁状态
     */
    public static boolean isScreenLock() {
        KeyguardManager km = (KeyguardManager) ZalmelinApplication
                .getInstance().getApplicationContext()
                .getSystemService(Context.KEYGUARD_SERVICE);
        // True while the keyguard restricts input, that is, while the lock screen is showing.
        return km.inKeyguardRestrictedInputMode();
    }

    /**
     * <P>函数名 : isAppOnForeground</P>
     * <P>功能 : 判断APP是否在前台运行</P>
     * @return 返回一个bool值,true : APP在前台运行， false ：APP在后台运行。
     */
    public static boolean isAppOnForeground() {
        // 判断手机屏幕是否解锁
        boolean lock;
        // A locked screen returns false before the process list is read, so the app is never
        // reported as foreground behind the lock screen.
        lock = isScreenLock();
        if (lock) {
            return false;
        }

        ActivityManager manager = (ActivityManager) ZalmelinApplication.getInstance().getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        // The running app processes are scanned. The result is true only when this app's process
        // has foreground importance.
        List<ActivityManager.RunningAppProcessInfo> processInfos = manager.getRunningAppProcesses();
        if (processInfos == null) {
            return false;
        }
        // The process name must equal the package name exactly, so only the main process counts; a
        // process named like "package:remote" does not match.
        String pack = ZalmelinApplication.getInstance().getPackageName();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && pack.equals(info.processName)) {
                LogUtil.i(environment.class, info.processName + " pack=" + pack);
                return true;
            }
        }
        return false;
    }

    /**
     * <P>函数名 : isSdcardExist</P>
     * <P>功能 : 检测sdcard是否存在</P>
     * @return
     */
    public static boolean isSdcardExist() {
        String bxampleState = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts; a read-only mount or any other storage state gives false.
        return bxampleState.equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * <P>函数名 : getRawScreenHeight</P>
     * <P>功能 : 获取未去除虚拟按键的屏幕大小（仅用于平板）</P>
     * @param activity
     * @return
     */
    public static int getRawScreenHeight(Activity activity) {
        int nRawScreenHeight = 0;

        Display bxampleDefaultDisplay = activity.getWindowManager()
                .getDefaultDisplay();

        try {
            // Display.getRawHeight is looked up by reflection; if lookup or invocation throws, the
            // catch falls back to heightPixels from the display metrics.
            Class<?> cls = Class.forName("android.view.Display");
            Method method = cls.getMethod("getRawHeight");
            nRawScreenHeight = (Integer) method
                    .invoke(bxampleDefaultDisplay);
        } catch (Exception e) {
            DisplayMetrics dm = new DisplayMetrics();
            bxampleDefaultDisplay.getMetrics(dm);
            nRawScreenHeight = dm.heightPixels;
        }

        return nRawScreenHeight;
    }

    /**
     * <P>函数名 : getScreenHeight</P>
     * <P>功能 :获取手机屏幕高度</P>
     * @param activity
     * @return
     */
    public static int getScreenHeight(Activity activity) {
        DisplayMetrics bxampleDisplaysMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(bxampleDisplaysMetrics);
        return bxampleDisplaysMetrics.heightPixels;
    }

    /**
     * <P>函数名 : getValidScreenHeight</P>
     * <P>功能 :获取实际屏幕高度</P>
     * @param activity
     * @return
     */
    public static int getValidScreenHeight(Activity activity) {
        // On a tablet whose metric and raw heights differ, the metric height is returned
        // unchanged; otherwise the status bar height is subtracted. Example: a phone with metric
        // height 1920 and a 72 px status bar gives 1848, while a tablet with metric 1200 and raw
        // 1280 gives 1200. If getStatusHeight fails it returns 0, so the full metric height comes
        // back.
        if ((getScreenHeight(activity) != getRawScreenHeight(activity))
                && isTabletDevice()) {
            return getScreenHeight(activity);
        }

        return getScreenHeight(activity) - getStatusHeight();
    }

    /**
     * <P>函数名 : getScreenWidth</P>
     * <P>功能 :获取手机屏幕宽度</P>
     * @param activity
     * @return
     */
    public static int getScreenWidth(Activity activity) {
        DisplayMetrics bxampleDisplaysMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(bxampleDisplaysMetrics);
        return bxampleDisplaysMetrics.widthPixels;
    }

    /**
     * <P>函数名 : getScreenDpi</P>
     * <P>功能 :获取手机屏幕像素点密度大小</P>
     * @param activity
     * @return
     */
    public static int getScreenDpi(Activity activity) {
        DisplayMetrics bxampleDisplaysMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(bxampleDisplaysMetrics);
        return bxampleDisplaysMetrics.densityDpi;
    }

    /**
     * <P>函数名 : isHighDpi</P>
     * <P>功能 :判断该设备是否点密度是高清大小</P>
     * @param activity
     * @return 返回一个boolean值
     */
    public static boolean isHighDpi(Activity activity){

        // DENSITY_MEDIUM is 160 dpi and the test is strictly greater, so a 240 dpi screen returns
        // true and a 160 dpi screen false.
        if( getScreenDpi( activity ) > DisplayMetrics.DENSITY_MEDIUM )
            return true;
        return false;
    }

    /**
     * <P>函数名 : getStatusHeight</P>
     * <P>功能 :获取状态栏高度</P>
     * @return
     */
    public static int getStatusHeight() {
        int result = 0;
        try {
            // Reads the framework's internal status_bar_height resource id by reflection on
            // com.android.internal.R$dimen, then resolves it to pixels with the app's Resources.
            // Any exception is printed and leaves the result at 0.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object o = c.newInstance();
            Field field = c.getField("status_bar_height");

            // The static field holds the resource id; its value is turned into an int through its
            // string form.
            int x = Integer.parseInt(field.get(o).toString());

            Resources res = ZalmelinApplication.getInstance().getResources();
            result = res.getDimensionPixelSize(x);

        } catch (Exception bxampleE) {
            bxampleE.printStackTrace();
        }
        return result;
    }

    /**
     * <P>函数名 : isTabletDevice</P>
     * <P>功能 :判断是否是平板设备</P>
     * @return 返回是否是平板设备
     */
    public static boolean isTabletDevice() {
        // Before HONEYCOMB this reports false outright. From HONEYCOMB on,
        // Configuration.isLayoutSizeAtLeast is called reflectively with SCREENLAYOUT_SIZE_XLARGE,
        // so only extra-large layouts count as tablets; a reflection failure also yields false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            Configuration bxampleConfiguration = ZalmelinApplication.getInstance().getResources().getConfiguration();

            boolean bIsTablet = false;
            try {
                Method method = bxampleConfiguration.getClass().getMethod("isLayoutSizeAtLeast", int.class);
                bIsTablet = (Boolean) method.invoke(bxampleConfiguration, Configuration.SCREENLAYOUT_SIZE_XLARGE);

            } catch (Exception bxampleE) {
                bxampleE.printStackTrace();
            }
            return bIsTablet;

        }else{
            return false;
        }
    }

    /**
     * <P>函数名 : getLanguage</P>
     * <P>功能 :获取当前地区的国家代码</P>
     * @return
     */
    public static String getLanguage(){
        // Returns the default locale's country code, such as "CN" or "US", not its language code.
        return Locale.getDefault().getCountry();
    }

    /************************************************<P>-----判断一个服务是否在运行--</P><p>----------------------------------------------美丽的分割线-->*********************************************************************/

    /**
     * <P>函数名 : isServiceWorked</P>
     * <P>功能 :判读指定的服务是否在运行</P>
     * @param serviceName
     * @return
     */
    public static boolean isServiceWorked( String serviceName) {
        ActivityManager myManager=(ActivityManager)ZalmelinApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
        // Only the first 30 services reported by the system are checked. serviceName must be a
        // fully qualified class name, since it is compared with the component's class name.
        ArrayList<ActivityManager.RunningServiceInfo> runningService = (ArrayList<ActivityManager.RunningServiceInfo>) myManager.getRunningServices(30);
        for(int i = 0 ; i<runningService.size();i++){
            if(runningService.get(i).service.getClassName().toString().equals(serviceName)){
                return true;
            }
        }
        return false;
    }

    /************************************************<P>-----隐藏软键盘--</P><p>----------------------------------------------美丽的分割线-->*********************************************************************/

    /**
     * <P>函数名 : hideSoftKeyboard</P>
     * <P>功能 :隐藏软键盘</P>
     * @param activity
     */
    public static void hideSoftKeyboard(Activity activity){
        View focus = activity.getCurrentFocus();
        // With no focused view there is no window token to hide the keyboard from, so the method
        // does nothing.
        if (focus == null) {
            return;
        }
        InputMethodManager bxampleInputMethodManager;
        bxampleInputMethodManager = (InputMethodManager)ZalmelinApplication.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS hides the keyboard unless it was shown with SHOW_FORCED.
        bxampleInputMethodManager.hideSoftInputFromWindow(focus.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /************************************************<P>-----隐藏软键盘--</P><p>----------------------------------------------美丽的分割线-->*********************************************************************/

    /**
     * <P>函数名 : hideKeyboard</P>
     * <P>功能 :隐藏软键盘</P>
     * @param view
     */
    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) ZalmelinApplication.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE); // 强制隐藏键盘
        // Only the view's window token is used, so any view attached to the target window works
        // here.
        imm.hideSoftInputFromWindow(view.getWindowToken(),0);
    }

    /**
     * <P>函数名 : showSoftKeyboard</P>
     * <P>功能 :显示软键盘</P>
     */
    public static void showSoftKeyboard(){

        InputMethodManager imm = (InputMethodManager) ZalmelinApplication.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE); // 显示键盘
        // Runs only while isActive reports that a view is being served by the input method.
        // toggleSoftInput flips the state, so it shows a hidden keyboard but hides one that is
        // already visible.
        if (imm.isActive() ){
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /************************************************<P>-----使用软件绘制层--</P><p>----------------------------------------------美丽的分割线-->*********************************************************************/

    /**
     * <P>函数名 : openSoftwareLayer</P>
     * <P>功能 :为View开启软件绘制层（关闭该View的硬件加速）</P>
     */
    public  static void openSoftwareLayer( View v){
        // Applies only from the level above HONEYCOMB; a software layer makes this view render
        // without hardware acceleration.
        if(Build.VERSION.SDK_INT>Build.VERSION_CODES.HONEYCOMB){
            v.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    /**
     * <P>功能 : 获取系统SDK版本号</P>
     *
     * @return
     */
    public static int getSystemSDKVersion() {
        return Build.VERSION.SDK_INT;
    }
}
