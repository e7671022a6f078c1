/*
 * Callback with two string hooks, url and phone, each taking one string.
 */
package com.zalmelin.app.atutils;

public interface SpanUrlCallBack {
    void url(String url);

    void phone(String phone);
}
