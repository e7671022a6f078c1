/*
 * Wraps one name string. The one-argument constructor sets it, while the no-arg constructor leaves
 * it null until setName is called.
 */
package com.zalmelin.app.pojo;

public class SearchRecord {
    private String name;

    public SearchRecord(String name) {
        this.name = name;
    }

    public SearchRecord() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
