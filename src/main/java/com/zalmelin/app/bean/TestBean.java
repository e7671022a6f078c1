/*
 * Holds one integer, testId, readable through its getter only; it stays 0 unless filled from
 * outside.
 */
package com.zalmelin.app.bean;

public class TestBean {

    private int testId;

    public int getTestId() {
        return testId;
    }
}
