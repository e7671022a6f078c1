/*
 * Holds the msid string returned after a message is sent; it is null until set.
 */
package com.zalmelin.app.bean;

/**
 * 功能描述：发信返回封装
 */
public class SendResultBean {
    private String msid;

    public String getMsid() {
        return msid;
    }

    public void setMsid(String msid) {
        this.msid = msid;
    }
}
