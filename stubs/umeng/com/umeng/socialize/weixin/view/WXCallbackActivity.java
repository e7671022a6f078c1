/*
 * Stand-in for com.umeng.socialize.weixin.view.WXCallbackActivity (Umeng share SDK, not served): the
 * screen WeChat returns to after a share or sign-in. No WeChat client is on the device to send an
 * answer, so it closes at once.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
