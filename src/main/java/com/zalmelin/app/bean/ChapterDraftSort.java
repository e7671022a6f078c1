/*
 * Carries the same bid, name and count fields as ChapterDraftList but without the draft list, each
 * with a getter and setter.
 */
package com.zalmelin.app.bean;

public class ChapterDraftSort {

    private String bid;
    private String name;
    /**
     * count is a String, so any numeric use needs parsing first.
     */
    private String count;

    public String getBid() {
        return bid;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }
}
