/*
 * Runs Alipay authV2, a blocking call, on a new thread and posts the parsed AuthResult to the
 * fragment's onPayCallBack on the main thread, with 1 for success, 0 otherwise, and SDK_AUTH_FLAG
 * marking it as an auth result.
 */
package com.zalmelin.app.plugin.pay;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.alipay.sdk.app.AuthTask;

import java.util.Map;

/**
 * 支付宝授权: authV2 在子线程运行, 结果 (AuthResult) 在主线程交给 IPayView.onPayCallBack
 */
public class AlipayHelper<T extends Fragment & IPayView> {

    /**
     * Passed as the second argument of onPayCallBack so the view can tell this auth reply apart.
     */
    private static final int SDK_AUTH_FLAG = 2;

    private T mView;
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public AlipayHelper(T view) {
        mView = view;
    }

    public void alipayAuth(final String authInfo, final boolean isShowLoading) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // With no activity attached, nothing is sent and the callback is never called.
                if (mView.getActivity() == null) {
                    return;
                }
                Map<String, String> result = new AuthTask(mView.getActivity()).authV2(authInfo, isShowLoading);
                final AuthResult authResult = new AuthResult(result);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // 9000 且 result_code 200 为授权成功
                        boolean ok = "9000".equals(authResult.getResultStatus()) && "200".equals(authResult.getResultCode());
                        mView.onPayCallBack(ok ? 1 : 0, SDK_AUTH_FLAG, authResult);
                    }
                });
            }
        }).start();
    }
}
