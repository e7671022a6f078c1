package com.zalmelin.app.net.request;

import com.zalmelin.app.net.ResultMessage;

import java.util.List;

/**
 * 请求回调: onStart, 数据为对象时 onSuccess(T), 为数组时 onSuccess(List), 最后总是 onEnd.
 * onSuccess 返回 false 或抛出异常时 onEnd 收到失败结果.
 *
 * @param <T> data 对应的类型, String 时收到 data 的原文
 */
public class RequestListner<T> {

    private Object requestTag;
    private Class<T> clazz;
    private boolean canceled;

    public RequestListner(Class<T> clazz) {
        this(null, clazz);
    }

    public RequestListner(Object requestTag, Class<T> clazz) {
        this.requestTag = requestTag;
        this.clazz = clazz;
    }

    public Object getRequestTag() {
        return requestTag;
    }

    public Class<T> getClazz() {
        return clazz;
    }

    /**
     * After this the reply of the request is dropped: neither onSuccess nor onEnd is called.
     */
    public void cancel() {
        canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void onStart() {
    }

    public boolean onSuccess(T data) throws Exception {
        return true;
    }

    public boolean onSuccess(List<T> list) throws Exception {
        return true;
    }

    public void onEnd(ResultMessage resultMessage) {
    }
}
