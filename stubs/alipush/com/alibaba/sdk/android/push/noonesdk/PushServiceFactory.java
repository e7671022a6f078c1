/*
 * Stand-in for com.alibaba.sdk.android.push.noonesdk.PushServiceFactory (Alibaba Cloud push SDK, not
 * served): init makes the one push service; before init there is none (null), as in the SDK. Registration
 * answers later on the main thread, as the SDK answers once its channel has, not within the call.
 */
package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;

import java.util.UUID;

public class PushServiceFactory {
    private static CloudPushService sService;

    public static synchronized void init(Context context) {
        if (sService == null) {
            sService = new LocalPushService();
        }
    }

    public static synchronized CloudPushService getCloudPushService() {
        return sService;
    }

    private static class LocalPushService implements CloudPushService {
        private final String deviceId = UUID.randomUUID().toString().replace("-", "");

        @Override
        public void register(Context context, CommonCallback callback) {
            if (callback != null) {
                new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(deviceId));
            }
        }

        @Override
        public String getDeviceId() {
            return deviceId;
        }

        @Override
        public void clearNotifications() {
            // this service posts no notifications, so there are none of its own to clear
        }
    }
}
