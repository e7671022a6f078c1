/*
 * Mutable holder of what a web page shares: title, description, image address, page address and a
 * custom string. Each field has a plain getter and setter that store the value as given, with no
 * checks, so any field may be null.
 */
package com.zalmelin.app.bean;

public class WebShareContent {

    private String title;
    private String desc;
    private String img;
    private String url;
    private String custom;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCustom() {
        return custom;
    }

    public void setCustom(String custom) {
        this.custom = custom;
    }
}
