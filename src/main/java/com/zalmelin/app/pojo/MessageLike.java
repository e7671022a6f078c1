/*
 * Plain bean holding string identifiers, timestamps, text and counters for one item, plus a nested
 * Book and User. It is not Parcelable and has no logic, and every field is read and written
 * through its getters and setters. Counts and flags such as favCnt, cmmtCnt and faved are strings,
 * so callers must parse them before doing arithmetic.
 */
package com.zalmelin.app.pojo;

public class MessageLike {
    private String ID;
    private String userid;
    private String BookID;
    private String Type;
    /**
     * create_time, update_time and fav_time are stored as strings, and no format is checked here.
     */
    private String create_time;
    private String update_time;
    private String content;
    private String title;
    private String avater;
    private String fav_time;
    /**
     * favCnt and cmmtCnt hold counts as text. A null or non-numeric value is kept as given, since
     * nothing here parses it.
     */
    private String favCnt;
    private String faved;
    private String cmmtCnt;
    /**
     * book and userInfo start as fresh objects, so getBook and getUserInfo return non-null values
     * on a new instance. The setters accept null and store it as given.
     */
    private Book book = new Book();
    private User userInfo = new User();

    public User getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(User userInfo) {
        this.userInfo = userInfo;
    }

    public String getAvater() {
        return avater;
    }

    public void setAvater(String avater) {
        this.avater = avater;
    }

    public String getID() {
        return ID;
    }

    public void setID(String iD) {
        ID = iD;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getBookID() {
        return BookID;
    }

    public void setBookID(String bookID) {
        BookID = bookID;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public Book getBook() {
        return book;
    }

    public void setBook(Book book) {
        this.book = book;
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

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public String getFavCnt() {
        return favCnt;
    }

    public void setFavCnt(String favCnt) {
        this.favCnt = favCnt;
    }

    public String getFaved() {
        return faved;
    }

    public void setFaved(String faved) {
        this.faved = faved;
    }

    public String getCmmtCnt() {
        return cmmtCnt;
    }

    public void setCmmtCnt(String cmmtCnt) {
        this.cmmtCnt = cmmtCnt;
    }
}
