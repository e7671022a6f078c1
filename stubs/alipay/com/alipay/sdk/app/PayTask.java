/*
 * Stand-in for com.alipay.sdk.app.PayTask (Alipay client SDK, not served): a billing stand-in. There is
 * no Alipay here, so every payment answers unpaid: resultStatus 6001 (the user cancelled). Only a test
 * may set another answer, through setResultForTest.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static final String STATUS_CANCELLED = "6001";

    private static String sResultStatus = STATUS_CANCELLED;
    private static String sResult = "";

    public PayTask(Activity activity) {
    }

    /**
     * For tests only: the answer the following payV2 calls give; null restores the unpaid answer.
     */
    public static synchronized void setResultForTest(String resultStatus, String result) {
        sResultStatus = resultStatus == null ? STATUS_CANCELLED : resultStatus;
        sResult = resultStatus == null || result == null ? "" : result;
    }

    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> answer = new HashMap<String, String>();
        synchronized (PayTask.class) {
            answer.put("resultStatus", sResultStatus);
            answer.put("result", sResult);
            answer.put("memo", STATUS_CANCELLED.equals(sResultStatus) ? "用户取消" : "");
        }
        return answer;
    }
}
