/*
 * Parses the map returned by Alipay's authV2: resultStatus is copied, and result is split on & to
 * pick out result_code and auth_code, each kept as the raw text after its =.
 */
package com.zalmelin.app.plugin.pay;

import android.text.TextUtils;

import java.util.Map;

/**
 * 支付宝 AuthTask.authV2 的返回: resultStatus, 以及 result 中的 result_code 和 auth_code
 */
public class AuthResult {

    private String resultStatus;
    private String resultCode;
    private String authCode;

    public AuthResult(Map<String, String> rawResult) {
        // A null map leaves all three fields null.
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        String result = rawResult.get("result");
        if (!TextUtils.isEmpty(result)) {
            // For result_code=200&auth_code=X the fields become "200" and "X"; other pairs are
            // ignored.
            for (String value : result.split("&")) {
                if (value.startsWith("result_code=")) {
                    resultCode = value.substring("result_code=".length());
                } else if (value.startsWith("auth_code=")) {
                    authCode = value.substring("auth_code=".length());
                }
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getAuthCode() {
        return authCode;
    }
}
