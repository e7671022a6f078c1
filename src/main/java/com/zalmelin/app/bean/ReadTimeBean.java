/*
 * Holds a single string, rcid, which is null until set.
 */
package com.zalmelin.app.bean;

/**
 * 功能描述：阅读时间 封装
 */
public class ReadTimeBean {
    private String rcid;

    public String getRcid() {
        return rcid;
    }

    public void setRcid(String rcid) {
        this.rcid = rcid;
    }
}
