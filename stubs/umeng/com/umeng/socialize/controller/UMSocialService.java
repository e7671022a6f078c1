/*
 * Stand-in for com.umeng.socialize.controller.UMSocialService (old Umeng share SDK, not served). No
 * platform client is on the device, so postShare answers through the listener with a failure code,
 * never 200 (shared).
 */
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;

public class UMSocialService {
    private static final int CODE_CLIENT_NOT_INSTALLED = 40000;

    private final SocializeEntity entity = new SocializeEntity();
    private BaseShareContent shareMedia;

    UMSocialService() {
    }

    public void setShareMedia(BaseShareContent shareMedia) {
        this.shareMedia = shareMedia;
    }

    public void postShare(Context context, final SHARE_MEDIA platform,
                          final SocializeListeners.SnsPostListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onStart();
                listener.onComplete(platform, CODE_CLIENT_NOT_INSTALLED, entity);
            }
        });
    }
}
