package com.zalmelin.app.base.basedata;

/**
 * The server's answer envelope: a status (1 is success) and the data.
 */
public class BaseData<T> {
    private int status;
    private T data;

    public int getStatus() {
        return status;
    }

    public T getData() {
        return data;
    }
}
