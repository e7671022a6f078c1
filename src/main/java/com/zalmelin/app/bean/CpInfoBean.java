/*
 * Holds a name, a description and an img value, each a String exposed only through a getter; no
 * member of the class sets them.
 */
package com.zalmelin.app.bean;

public class CpInfoBean {

    private String name;
    private String description;
    private String img;

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getImg() {
        return img;
    }
}
