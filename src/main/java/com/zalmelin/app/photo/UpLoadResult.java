/*
 * Holds a single ImageResult, urls, behind a plain getter and setter.
 */
package com.zalmelin.app.photo;

public class UpLoadResult {

    private ImageResult urls;

    public ImageResult getUrls() {
        return urls;
    }

    public void setUrls(ImageResult urls) {
        this.urls = urls;
    }
}
