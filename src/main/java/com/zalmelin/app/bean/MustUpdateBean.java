/*
 * Read-only update-check result holding an int returnCode, a version String, a msg text and an
 * andurl String, with no setters.
 */
package com.zalmelin.app.bean;

public class MustUpdateBean {

    private int returnCode;
    private String version;
    private String msg;
    private String andurl;

    public int getReturnCode() {
        return returnCode;
    }

    public String getVersion() {
        return version;
    }

    public String getMsg() {
        return msg;
    }

    public String getAndurl() {
        return andurl;
    }
}
