/*
 * Sets up cloud push: creates the notification channel, initializes the push service, clears shown
 * notifications and registers the device. On successful registration the device id is stored on
 * ZalmelinApplication and then sent to the server through MemberApi. The token is saved locally
 * only after that server call succeeds. A failed registration is only logged and not retried.
 */
package com.zalmelin.app.plugin.ali;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.zalmelin.app.R;
import com.zalmelin.app.application.ZalmelinApplication;
import com.zalmelin.app.data.api.MemberApi;
import com.zalmelin.app.data.interfaces.OnDataRequestListener;
import com.zalmelin.app.manager.SettingManager;

public class ZalmelinPushManager {

    public final static void init(final Application application) {
        //阿里推送通知初始化，先创建通知渠道
        createNotificationChannel(application);
        // The channel is created before the push service starts, so on Android O and later any
        // notification arriving right after registration already has a channel.
        PushServiceFactory.init(application);
        final CloudPushService pushService = PushServiceFactory.getCloudPushService();
        pushService.clearNotifications();
        pushService.register(application, new CommonCallback() {
            @Override
            public void onSuccess(String s) {
                Log.d("ZalmelinPushManager", "init cloudchannel success");
                // register() reads the id back from the application, so it has to be stored before
                // register() is called.
                ZalmelinApplication.getInstance().setMiPushRegId(pushService.getDeviceId());
                Log.d("ZalmelinPushManager",pushService.getDeviceId());
                register();
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                Log.d("ZalmelinPushManager", "init cloudchannel failed -- errorcode:" + errorCode + " -- errorMessage:" + errorMessage);

            }
        });
    }

    private static void createNotificationChannel(final Application application) {
        // NotificationChannel exists only from API 26, so older versions return without creating a
        // channel.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationManager notificationManager =
                (NotificationManager) application.getSystemService(application.NOTIFICATION_SERVICE);
        String id = "zalmelin";
        String name=application.getString(R.string.app_name);
        String description=application.getString(R.string.app_name);
        int importance = NotificationManager.IMPORTANCE_HIGH;
        NotificationChannel mChannel = null;
        // Android keeps a channel's importance, lights and vibration once it has been created
        // under this id. Edits here reach only installs where the channel does not exist yet.
        mChannel = new NotificationChannel(id, name, importance);
        mChannel.setDescription(description);
        mChannel.enableLights(true);
        mChannel.setLightColor(Color.RED);
        mChannel.enableVibration(true);
        // The pattern alternates wait and vibrate durations in milliseconds, starting with a 100
        // ms wait before the first vibration.
        mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});

        notificationManager.createNotificationChannel(mChannel);
    }

    private static void register()
    {
        MemberApi memberApi = new MemberApi();
        memberApi.registerPushToken(ZalmelinApplication.getInstance().getMiPushRegId(), new OnDataRequestListener<String>() {
            @Override
            public void onRequestDataSuccess(String s) {
                // The token is persisted only when the server call succeeds; failure and done do
                // nothing, so a failed upload leaves the saved token unchanged.
                SettingManager.savePushDeviceToken(ZalmelinApplication.getContext(),ZalmelinApplication.getInstance().getMiPushRegId());
            }

            @Override
            public void onRequestDataFailed(int i, String s) {

            }

            @Override
            public void done() {

            }
        });
    }

    public final static void clearNotifications()
    {
        CloudPushService pushService = PushServiceFactory.getCloudPushService();
        // The null check skips clearing when no push service instance is returned.
        if (pushService != null)pushService.clearNotifications();
    }
}
