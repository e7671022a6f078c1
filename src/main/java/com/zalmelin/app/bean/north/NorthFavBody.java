/*
 * One favorites entry with its owner (uid, nickname, icon, sex), a book count and follower count,
 * details of one book and chapter (bid, cid, bookName, bookType), and comment and like counts.
 * Every field has a getter only except isLike and likeCount, which can be set so the like state
 * changes in place.
 */
package com.zalmelin.app.bean.north;

public class NorthFavBody {

    private String favid;
    private String name;
    private String cover;
    private String uid;
    private String nickname;
    private String icon;
    private String sex;
    private int books;
    private int followCount;
    private String bid;
    private String cid;
    private String bookName;
    private int bookType;
    private int commentCount;
    /**
     * isLike is an int flag; it and likeCount are set separately, so both need updating together
     * when a like is toggled.
     */
    private int isLike;
    private int likeCount;

    public String getFavid() {
        return favid;
    }

    public String getName() {
        return name;
    }

    public String getCover() {
        return cover;
    }

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getIcon() {
        return icon;
    }

    public String getSex() {
        return sex;
    }

    public int getBooks() {
        return books;
    }

    public int getFollowCount() {
        return followCount;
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
}
