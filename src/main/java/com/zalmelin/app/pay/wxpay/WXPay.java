/*
 * Launches a WeChat in-app payment from a JSON string of signed order fields, using the WeChat
 * open SDK. A lazily created shared instance registers the app id once. doPay checks the installed
 * app and the JSON, builds a PayReq, sends it and keeps the callback. The result arrives
 * separately through onResp, which maps the SDK response code onto that callback and then drops
 * it, so onResp must follow a doPay to have any effect.
 */
package com.zalmelin.app.pay.wxpay;

import android.text.TextUtils;

import com.zalmelin.app.application.ZalmelinApplication;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信支付
 */
public class WXPay {
    /**
     * App id given to registerApp when the shared instance is first created.
     */
    private static final String WX_APPID = "YOUR_WX_APP_ID";
    private IWXAPI mWXApi;
    /**
     * Both hold the input of the latest doPay; a second doPay before onResp replaces the callback,
     * so only the latest caller hears the result.
     */
    private String mPayParam;
    private WXPayCallBack mCallback;

    /**
     * Codes passed as the first argument of WXPayCallBack.onError.
     */
    public static final int NO_OR_LOW_WX = 1; //未安装微信或微信版本过低
    public static final int ERROR_PAY_PARAM = 2; //支付参数错误
    public static final int ERROR_PAY = 3; //支付失败

    private static WXPay mWXPay;

    /**
     * Creates the shared instance only on the first call; later calls reuse it.
     */
    public static void init(){
        if(mWXPay == null){
            mWXPay = new WXPay(WX_APPID);
        }
    }

    public static WXPay getInstance(){
        init();
        return mWXPay;
    }

    public IWXAPI getWXApi(){
        return mWXApi;
    }

    /**
     * Uses the application instance as context, so the API object is not bound to any activity;
     * each constructed instance registers the given id.
     */
    public WXPay(String appID){
        mWXApi = WXAPIFactory.createWXAPI(ZalmelinApplication.getInstance(), null);
        mWXApi.registerApp(appID);
    }

    /**
     * Every failed check reports through onError and returns before sendReq; a null callback only
     * silences the report.
     */
    public void doPay(String payInfo, WXPayCallBack callBack){
        mPayParam = payInfo;
        mCallback = callBack;

        if(!check()){
            if(mCallback != null){
                mCallback.onError(NO_OR_LOW_WX,"未安装微信或微信版本过低");
            }
            return;
        }

        JSONObject json;
        try {
            json = new JSONObject(mPayParam);
        } catch (JSONException e) {
            e.printStackTrace();
            if(mCallback != null){
                mCallback.onError(ERROR_PAY_PARAM,"支付参数错误");
            }
            return;
        }

        // optString yields an empty string for a missing key, so a missing field and an empty
        // field both fail here; all seven must be present and non-empty.
        if(TextUtils.isEmpty(json.optString("appid"))
                || TextUtils.isEmpty(json.optString("partnerid"))
                || TextUtils.isEmpty(json.optString("prepayid"))
                || TextUtils.isEmpty(json.optString("package"))
                || TextUtils.isEmpty(json.optString("noncestr"))
                || TextUtils.isEmpty(json.optString("timestamp"))
                || TextUtils.isEmpty(json.optString("sign"))){
            if(mCallback != null) {
                mCallback.onError(ERROR_PAY_PARAM, "支付参数错误");
            }
            return;
        }

        PayReq request = new PayReq();
        request.appId = json.optString("appid");
        request.partnerId = json.optString("partnerid");
        request.prepayId= json.optString("prepayid");
        request.packageValue = json.optString("package");
        request.nonceStr= json.optString("noncestr");
        request.timeStamp= json.optString("timestamp");
        request.sign= json.optString("sign");
        // sendReq only hands the request to WeChat; the payment outcome comes back later through
        // onResp.
        mWXApi.sendReq(request);
    }

    /**
     * Code 0 means success, -1 error and -2 cancel; any other code, such as -3, triggers no
     * callback but still clears it.
     */
    public void onResp(int respCode) {
        if(mCallback == null){
            return;
        }
        if(respCode == 0){
            mCallback.onSuccess();
        }else if(respCode == -1){
            mCallback.onError(ERROR_PAY,"支付失败,请重试");
        }else if(respCode == -2){
            mCallback.onCancel();
        }
        mCallback = null;
    }

    /**
     * 校验支付条件
     */
    public boolean check(){
        boolean isWXAppInstalled = mWXApi.isWXAppInstalled();
        //支付所需的最低微信 API 版本
        boolean isPaySupported = mWXApi.getWXAppSupportAPI() >= 570425345;
        return isWXAppInstalled && isPaySupported;
    }
}
