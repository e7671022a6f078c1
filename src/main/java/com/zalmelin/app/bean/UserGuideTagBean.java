/*
 * One selectable tag with id, name and image; checked is an int and the only value that can be
 * changed through the methods.
 */
package com.zalmelin.app.bean;

public class UserGuideTagBean {

    private String fid;
    private String name;
    private String img;
    private int checked;

    public String getFid() {
        return fid;
    }

    public String getName() {
        return name;
    }

    public String getImg() {
        return img;
    }

    public int getChecked() {
        return checked;
    }

    public void setChecked(int checked) {
        this.checked = checked;
    }
}
