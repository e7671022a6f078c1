/*
 * One mark on a book chapter, identified by markId, bid and cid, with book name and type, a sort
 * string, the content and reContent text, and counters. Only isLike and likeCount can be set;
 * every other field is read-only.
 */
package com.zalmelin.app.bean.north;

public class NorthMarkBody {

    private String markId;
    private String bid;
    private String cid;
    private String bookName;
    private int bookType;
    private String sort;
    private String content;
    private String reContent;
    private int commentCount;
    private int isLike;
    private int likeCount;
    /**
     * is_click, snum and dateType are ints, so a missing value reads as 0 rather than null.
     */
    private int is_click;
    private int snum;
    private int dateType;

    public String getMarkId() {
        return markId;
    }

    public String getBid() {
        return bid;
    }

    public String getCid() {
        return cid;
    }

    public String getBookName() {
        return bookName;
    }

    public int getBookType() {
        return bookType;
    }

    public String getSort() {
        return sort;
    }

    public String getContent() {
        return content;
    }

    public String getReContent() {
        return reContent;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public int getIsLike() {
        return isLike;
    }

    public void setIsLike(int isLike) {
        this.isLike = isLike;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getIs_click() {
        return is_click;
    }

    public int getSnum() {
        return snum;
    }

    public int getDateType() {
        return dateType;
    }
}
