/*
 * Serializable record that links the strings fvid, uid, bid and create_time to an OldBook and a
 * User, through plain getters and setters.
 */
package com.zalmelin.app.data.model;

import java.io.Serializable;

public class AuthorLike implements Serializable {
    private String fvid;
    private String uid;
    private String bid;
    /**
     * Kept as a String, so ordering or date arithmetic needs parsing first.
     */
    private String create_time;
    private OldBook book;
    private User userInfo;

    public String getFvid() {
        return fvid;
    }

    public void setFvid(String fvid) {
        this.fvid = fvid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getBid() {
        return bid;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public OldBook getBook() {
        return book;
    }

    public void setBook(OldBook book) {
        this.book = book;
    }

    public User getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(User userInfo) {
        this.userInfo = userInfo;
    }
}
