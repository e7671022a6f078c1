package com.zalmelin.app.utils;

/**
 * Posted when a chapter has been read: the chapter's sort and id and the book's id.
 */
public class ReadUpdateEvent {

    private String sort;
    private String cid;
    private String bid;

    public ReadUpdateEvent(String sort, String cid, String bid) {
        this.sort = sort;
        this.cid = cid;
        this.bid = bid;
    }

    public String getSort() {
        return sort;
    }

    public String getCid() {
        return cid;
    }

    public String getBid() {
        return bid;
    }
}
