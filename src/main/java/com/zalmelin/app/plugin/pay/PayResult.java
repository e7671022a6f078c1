/*
 * Copies resultStatus and result out of the map that Alipay's payV2 returns, leaving both null for
 * a null map.
 */
package com.zalmelin.app.plugin.pay;

import java.util.Map;

/**
 * 支付宝 PayTask.payV2 的返回: resultStatus (9000 成功, 6001 取消, 6002 网络错误, 8000/6004 处理中, 4000 失败) 和 result
 */
public class PayResult {

    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    @Override
    public String toString() {
        // For status 9000 and result r this prints resultStatus={9000};result={r}.
        return "resultStatus={" + resultStatus + "};result={" + result + "}";
    }
}
