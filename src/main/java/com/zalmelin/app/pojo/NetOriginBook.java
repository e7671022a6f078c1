/*
 * Wraps one list of OriginBook. The list starts empty, and setOrigin stores the caller's list
 * reference as given, null included.
 */
package com.zalmelin.app.pojo;

import java.util.ArrayList;

public class NetOriginBook {
    private ArrayList<OriginBook> origin = new ArrayList<>();

    public ArrayList<OriginBook> getOrigin() {
        return origin;
    }

    public void setOrigin(ArrayList<OriginBook> origin) {
        this.origin = origin;
    }

}
