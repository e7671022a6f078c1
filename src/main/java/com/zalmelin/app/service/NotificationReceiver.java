/*
 * On any broadcast, logs whether a process named "com.zalmelin.app" is listed as running, then
 * starts that package's launch activity. isRunning decides this by scanning the running app
 * processes for an exact process-name match.
 */
package com.zalmelin.app.service;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.zalmelin.app.data.log.LogUtil;

import java.util.List;

public class NotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.e("RENJIE", isRunning(context, "com.zalmelin.app") + "   isRunning");
        Log.e("RENJIE", "the app process is dead");
        Intent intent2 = context.getPackageManager().getLaunchIntentForPackage("com.zalmelin.app");
        // getLaunchIntentForPackage returns null when the package has no launcher activity, and in
        // that case nothing is started.
        if (intent2 != null) {
            // NEW_TASK is needed because the activity is started from a receiver's context, not
            // from an Activity.
            intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            context.startActivity(intent2);
        }
    }

    //判断程序是否在运行
    private boolean isRunning(Context context, String packageName) {
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = mActivityManager.getRunningAppProcesses();
        // A null or empty process list counts as not running.
        if (appProcesses == null || appProcesses.size() == 0) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            String processName = appProcess.processName;
            if (processName != null && processName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }
}
