/*
 * Stand-in for com.alipay.sdk.app.AuthTask (Alipay client SDK, not served): a sign-in stand-in. There is no
 * Alipay here, so every authorisation answers as cancelled by the user (resultStatus 6001), never as granted.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class AuthTask {

    public AuthTask(Activity activity) {
    }

    public Map<String, String> authV2(String authInfo, boolean isShowLoading) {
        Map<String, String> answer = new HashMap<String, String>();
        answer.put("resultStatus", "6001");
        answer.put("result", "");
        answer.put("memo", "");
        return answer;
    }
}
