/*
 * Holds a single int flag with a getter and setter; it reads as 0 until set.
 */
package com.zalmelin.app.bean;

public class UserFlagBean {

    private int userFlag;

    public int getUserFlag() {
        return userFlag;
    }

    public void setUserFlag(int userFlag) {
        this.userFlag = userFlag;
    }
}
