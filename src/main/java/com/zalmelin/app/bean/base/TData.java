package com.zalmelin.app.bean.base;

/**
 * Retrofit 接口的返回: {"status", "msg", "data"}, status 为 1 时成功
 */
public class TData<T> {

    private int status;
    private String msg;
    private T data;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
