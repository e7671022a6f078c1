/*
 * Holds a hid, name and icon string, read through getters and null until assigned from outside.
 */
package com.zalmelin.app.model;

public class NorthCircleHint {

    private String hid;
    private String name;
    private String icon;

    public String getHid() {
        return hid;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }
}
