/*
 * Holds a tid, name, icon and a subDetail list of strings. getSubDetail returns the object's own
 * ArrayList, so changes a caller makes to it show up here.
 */
package com.zalmelin.app.model;

import java.util.ArrayList;

public class NorthCircleBookTag {

    private String tid;
    private String name;
    private String icon;
    private ArrayList<String> subDetail;

    public String getTid() {
        return tid;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public ArrayList<String> getSubDetail() {
        return subDetail;
    }
}
