/*
 * Holds a single int amid with a getter and a setter.
 */
package com.zalmelin.app.bean;

public class CashIdBean {
    private int amid;

    public int getAmid() {
        return amid;
    }

    public void setAmid(int amid) {
        this.amid = amid;
    }
}
