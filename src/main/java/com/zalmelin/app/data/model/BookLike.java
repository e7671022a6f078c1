package com.zalmelin.app.data.model;

import java.io.Serializable;

/**
 * Serializable record that holds the ID, userid, reviewID and bookID strings, a fav_time string, a
 * title, content and the related User, with plain getters and setters. Every id and the time are
 * Strings, so they compare as text rather than as numbers: "10" sorts before "9".
 */
public class BookLike implements Serializable {
    private String ID;
    private String userid;
    private String reviewID;
    private String fav_time;
    private String content;
    private String title;
    private String bookID;
    /**
     * A full profile kept apart from the userid string; this class does not keep the two in step.
     */
    private User userInfo;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getReviewID() {
        return reviewID;
    }

    public void setReviewID(String reviewID) {
        this.reviewID = reviewID;
    }

    public String getFav_time() {
        return fav_time;
    }

    public void setFav_time(String fav_time) {
        this.fav_time = fav_time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBookID() {
        return bookID;
    }

    public void setBookID(String bookID) {
        this.bookID = bookID;
    }

    public User getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(User userInfo) {
        this.userInfo = userInfo;
    }
}
