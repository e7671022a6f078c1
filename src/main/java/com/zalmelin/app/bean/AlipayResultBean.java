/*
 * Read-only holder of two strings, pay and cid; nothing here sets them.
 */
package com.zalmelin.app.bean;

public class AlipayResultBean {

    private String pay;
    private String cid;

    public String getPay() {
        return pay;
    }

    public String getCid() {
        return cid;
    }
}
