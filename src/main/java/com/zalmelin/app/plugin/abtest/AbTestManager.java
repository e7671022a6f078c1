/*
 * Wraps AdhocTracker for A/B tests. init configures the tracker with the Application and the app
 * key, getValue reads an integer flag, and onEvent counts a named event.
 */
package com.zalmelin.app.plugin.abtest;

import android.app.Application;
import android.text.TextUtils;

import com.adhoc.adhocsdk.AdhocTracker;
import com.adhoc.config.AdhocConfig;

public class AbTestManager {

    private static final String AB_TEST_KEY = "ADHOC_APP_KEY_PLACEHOLDER";

    public static final String DISCOVERY = "discovery";

    public static final String ARTICLE= "article";

    public static final int DEFAULT_ARTICLE_VALUE = 0;

    public static final int NEW_ARTICLE_VALUE = 1;

    public static final int ABTEST_SINGLE = 20;

    public static void init(Application applicationContext)
    {
        AdhocTracker.init(new AdhocConfig.Builder().context(applicationContext)
                .appKey(AB_TEST_KEY)
                .build());
    }

    public static int getValue(String key )
    {
        // DEFAULT_ARTICLE_VALUE, which is 0, is the default passed with every key, whatever flag
        // is read.
        return AdhocTracker.getFlag(key, DEFAULT_ARTICLE_VALUE).intValue();
    }


    public static void onEvent(String str)
    {
        if (!TextUtils.isEmpty(str)) {
            // Empty event names are skipped; each remaining call tracks a value of 1.
            AdhocTracker.track(str,Integer.valueOf(1));
        }
    }

    public static void CommentSendEvent()
    {
        onEvent("comment_send");
    }
}
