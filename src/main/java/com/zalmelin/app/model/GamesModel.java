/*
 * Pairs an img string with a url string, both only read here and null until assigned from outside.
 */
package com.zalmelin.app.model;

public class GamesModel {

    private String img;
    private String url;

    public String getImg() {
        return img;
    }

    public String getUrl() {
        return url;
    }
}
