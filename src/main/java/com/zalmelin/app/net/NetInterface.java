package com.zalmelin.app.net;

import android.content.Context;

import com.zalmelin.app.net.convert.ConvertJson;
import com.zalmelin.app.net.request.RequestListner;

/**
 * start sets up the layer, stop cancels every request, and cancel drops only the requests with a
 * matching tag.
 */
public interface NetInterface {

    /**
     * 初始化net.
     *
     * @param applicationContext context
     */
    void start(Context applicationContext);

    /**
     * 取消所有网络请求
     */
    void stop();


    /**
     * 发起请求
     *
     * @param parem       请求参数
     * @param callback    回调
     */
    <T> void doRequest(RequestParem parem, RequestListner<T> callback);


    /**
     * 发起请求
     *
     * @param param     请求参数
     * @param callback  回调
     * @param converter json转对象
     * @param <T>       数据oject
     */
    <T> void doRequest(RequestParem param, RequestListner<T> callback, ConvertJson<T> converter);

    /**
     * 根据tag 取消请求
     *
     * @param requestTag
     */
    void cancel(Object requestTag);

}
