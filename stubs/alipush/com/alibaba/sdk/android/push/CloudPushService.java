/*
 * Stand-in for com.alibaba.sdk.android.push.CloudPushService (Alibaba Cloud push SDK, not served):
 * registration answers at once through the caller's callback with a device id made on this device;
 * no push channel is opened,
 * so no notification of its own is ever shown.
 */
package com.alibaba.sdk.android.push;

import android.content.Context;

public interface CloudPushService {

    void register(Context context, CommonCallback callback);

    String getDeviceId();

    void clearNotifications();
}
