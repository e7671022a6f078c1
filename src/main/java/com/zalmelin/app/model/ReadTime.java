/*
 * Holds a single int id, read through getId and 0 until assigned from outside.
 */
package com.zalmelin.app.model;

public class ReadTime {

    private int id;

    public int getId() {
        return id;
    }
}
