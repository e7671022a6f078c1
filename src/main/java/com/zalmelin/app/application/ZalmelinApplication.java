/*
 * Keeps a static reference to itself, set in onCreate, so code without a Context can reach the
 * application. getInstance and getContext return null before onCreate runs. onCreate sets debug
 * mode and then starts push and A/B testing. The class also holds process-wide static flags and
 * reads the version name and the channel from the package manager.
 */
package com.zalmelin.app.application;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.zalmelin.app.net.env.Constant;
import com.zalmelin.app.plugin.abtest.AbTestManager;
import com.zalmelin.app.plugin.ali.ZalmelinPushManager;
import com.zalmelin.app.utils.GuidePreferenceUtils;
import com.zalmelin.app.utils.InitUtils;

/**
 * The app's Application: the one instance that the code reaches as ZalmelinApplication.getInstance().
 */
public class ZalmelinApplication extends Application {

    /**
     * Assigned in onCreate; being static, it lasts as long as the process.
     */
    private static ZalmelinApplication instance;

    // reader font size level and mark switch
    public static int showSize;
    public static int showMark;
    /**
     * These static flags start false in each new process and are shared by every screen.
     */
    public static boolean isNeedSaveDraft;
    public static boolean isShowUpdate;
    // token-expiry handling in BaseAPI and CommonHttpClient
    public static boolean isHasTokenError;
    public static boolean isWriting;

    private String miPushRegId;

    public static ZalmelinApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the init calls, so anything they reach through getInstance or getContext
        // already finds this instance.
        instance = this;
        // Debug mode is set before push and A/B testing start.
        InitUtils.setDebug(Constant.isDebug());
        ZalmelinPushManager.init(this);
        AbTestManager.init(this);
    }

    public String getVersion() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package gives an empty string rather than null.
            return "";
        }
    }

    public String getChannelName() {
        try {
            ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            // Empty when the manifest has no meta-data, or, through getString's default, no entry
            // under the channel key.
            return info.metaData == null ? "" : info.metaData.getString(Constant.CHANNEL_KEY, "");
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public String getMiPushRegId() {
        return miPushRegId;
    }

    /**
     * Held only in memory, so it is null again after the process restarts.
     */
    public void setMiPushRegId(String miPushRegId) {
        this.miPushRegId = miPushRegId;
    }

    /** True until the shield reminder has been shown once. */
    public static boolean isFirstClickShied(Context context) {
        // The stored flag is cleared on the first true read, so only that call returns true and
        // every later call returns false.
        boolean first = GuidePreferenceUtils.getGuideData(context, GuidePreferenceUtils.SHILED_INFO);
        if (first) {
            GuidePreferenceUtils.updateGuideData(context, GuidePreferenceUtils.SHILED_INFO, false);
        }
        return first;
    }
}
