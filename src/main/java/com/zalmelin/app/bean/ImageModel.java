/*
 * Pairs an image url with an integer position.
 */
package com.zalmelin.app.bean;

public class ImageModel {

    private int position;
    private String url;

    /**
     * Leaves position at 0 and url null.
     */
    public ImageModel() {
    }

    /**
     * position can only be set here, and afterwards only url can change, through setUrl.
     */
    public ImageModel(int position, String url) {
        this.position = position;
        this.url = url;
    }

    public int getPosition() {
        return position;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
