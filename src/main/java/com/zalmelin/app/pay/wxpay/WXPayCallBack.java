/*
 * Receives the single outcome of a payment launched through WXPay.
 */
package com.zalmelin.app.pay.wxpay;

public interface WXPayCallBack {
    void onSuccess();

    void onCancel();

    void onError(int code, String errString);
}
