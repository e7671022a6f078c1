/*
 * A serializable holder for one impression: its text, like count and whether the viewer has liked
 * it, the author's id, name, icon and sex, and the book it is about. The only logic is the
 * int-to-boolean handling of the liked flag.
 */
package com.zalmelin.app.data.model;

import java.io.Serializable;

public class MyImpression implements Serializable {
    /**
     * Set by the list screen to show the "updated" dot; not part of the server data.
     */
    public boolean isShowUpdate;
    private int ipid;
    private String content;
    private int favCnt;
    private String icon;
    private String sex;
    /**
     * Kept as an int flag, and only the value 1 counts as liked.
     */
    private int faved;
    private int userid;
    private OldBook book;
    private String book_name;
    private String nickname;

    public int getIpid() {
        return ipid;
    }

    public void setIpid(int ipid) {
        this.ipid = ipid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getFavCnt() {
        return favCnt;
    }

    public void setFavCnt(int favCnt) {
        this.favCnt = favCnt;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    /**
     * Any value other than 1 reads as false, for example 0, 2 or -1.
     */
    public boolean isFaved() {
        return faved == 1;
    }

    /**
     * Stores the number unchanged, so a value such as 2 later reads as not liked.
     */
    public void setFaved(int faved) {
        this.faved = faved;
    }

    /**
     * Stores true as 1 and false as 0, so the value reads back the same through isFaved.
     */
    public void setFaved(boolean faved) {
        this.faved = faved ? 1 : 0;
    }

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public OldBook getBook() {
        return book;
    }

    public void setBook(OldBook book) {
        this.book = book;
    }

    public String getBook_name() {
        return book_name;
    }

    public void setBook_name(String book_name) {
        this.book_name = book_name;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
