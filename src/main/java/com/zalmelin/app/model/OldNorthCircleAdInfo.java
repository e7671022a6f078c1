/*
 * Holds a single img string, read through getImg and null until assigned from outside.
 */
package com.zalmelin.app.model;

public class OldNorthCircleAdInfo {

    private String img;

    public String getImg() {
        return img;
    }
}
