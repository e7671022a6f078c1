/*
 * Two strings set only in the constructor, result and msg, each read back through its getter;
 * there are no setters.
 */
package com.zalmelin.app.net;

/**
 * InterceptNet 放行的返回: 原始返回串及其 msg
 */
public class InterceptResult {

    private String result;
    private String msg;

    public InterceptResult(String result, String msg) {
        this.result = result;
        this.msg = msg;
    }

    public String getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }
}
