package com.zalmelin.app.utils;

import android.content.Context;

import com.engine.library.common.tools.CommonTools;

public class AbImageUtil {

    public static int dp2px(Context context, int dp) {
        return CommonTools.dip2px(context, dp);
    }
}
