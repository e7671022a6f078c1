/*
 * Launches the app through its package's launch intent and finishes straight away, so this screen
 * shows nothing itself. If resolving or starting that intent throws, a toast is shown instead. It
 * also holds a helper that scans running processes for one named exactly after a package.
 */
package com.zalmelin.app.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zalmelin.app.R;
import com.engine.library.common.tools.CommonTools;

import java.util.List;

/**
 * Intent到主页
 */
public class PushIntentActivity extends BaseActivity {


    @Override
    protected void initContentView(Bundle savedInstanceState) {
        startAPP("com.zalmelin.app");
        finish();
    }

    /**
     * 根据包名启动app
     */
    public void startAPP(String appPackageName) {
        // Any exception from looking up or starting the launch intent is caught and turned into a
        // toast.
        try {
            Intent intent = this.getPackageManager().getLaunchIntentForPackage(appPackageName);
            startActivity(intent);
        } catch (Exception e) {
            CommonTools.showToast(this, getString(R.string.push_no_install), false);
        }
    }


    /**
     * 判断App是否在运行状态
     */
    private boolean isRunning(Context context, String packageName) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> apps = activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo app : apps) {
            String appProcessName = app.processName;
            // Only a process named exactly after the package matches. For example,
            // "com.zalmelin.app:push" would not count.
            if (appProcessName != null && appProcessName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }


}
