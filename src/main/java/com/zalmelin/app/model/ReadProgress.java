/*
 * Holds a single int go_num, read through its getter and 0 until assigned from outside.
 */
package com.zalmelin.app.model;

public class ReadProgress {

    private int go_num;

    public int getGo_num() {
        return go_num;
    }
}
