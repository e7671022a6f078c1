/*
 * Read-only holder of one url string, with a getter and no setter.
 */
package com.zalmelin.app.bean;

public class AuthorCodeBean {

    private String url;

    public String getUrl() {
        return url;
    }
}
