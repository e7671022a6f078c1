/*
 * Base callback for request events whose methods all do nothing by default, so subclasses override
 * only the events they need.
 */
package com.zalmelin.app.net.retrofit.callback;

/**
 * RxRetrofit通信回调方法
 */

public abstract class RxResponseCallBack<T> {
    public void onStart(){}
    public void onSuccess(T result){}
    public void onProgress(long loadLength, long totalLength) {}
    public void onError(int errorCode, String message){}
    public void onNext(boolean hasNext){}
}
