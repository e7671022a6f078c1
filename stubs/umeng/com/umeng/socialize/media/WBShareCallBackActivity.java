/*
 * Stand-in for com.umeng.socialize.media.WBShareCallBackActivity (Umeng share SDK, not served): the
 * screen Weibo returns to after a share. No Weibo client is on the device to send an answer, so it
 * closes at once.
 */
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

public class WBShareCallBackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
