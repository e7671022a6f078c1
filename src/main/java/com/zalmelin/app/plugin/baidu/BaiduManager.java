/*
 * Every static method here has an empty body, so calls such as onEvent, onPageStart or onResume
 * have no effect. The two click listeners are per-instance fields, and their onClick does nothing
 * either.
 */
package com.zalmelin.app.plugin.baidu;

import android.content.Context;
import android.view.View;

public class BaiduManager {

    public static void init(Context context)
    {

    }

    public static void onEvent(Context context,String eventId, String label)
    {

    }

    public static void onPause(Context context) {

    }

    public static void onResume(Context context)
    {

    }

    public static void onPageStart(Context context, String pageName)
    {

    }

    public static void onPageEnd(Context context, String pageName)
    {

    }
    
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

    View.OnClickListener onTimeClickListener  = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };
}
