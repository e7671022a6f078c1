/*
 * Subclasses the Umeng Weibo share callback activity without adding any behaviour.
 */
package com.zalmelin.app;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {

    public WBShareActivity() {
        super();
    }
}
