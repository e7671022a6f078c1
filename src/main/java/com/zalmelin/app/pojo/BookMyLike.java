/*
 * Plain holder for one liked-book record: the record ID, the user, BookID, creation time, like
 * count and the Book itself. Nothing here is stored or parceled. book starts as an empty Book, so
 * getBook returns non-null unless setBook was given null.
 */
package com.zalmelin.app.pojo;

public class BookMyLike {

    private String ID;
    private String userid;
    private String BookID;
    private String create_time;
    private Book book = new Book();
    private String favCnt;

    public String getID() {
        return ID;
    }


    public void setID(String value) {
        this.ID = value;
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


    public void setBookID(String value) {
        this.BookID = value;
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


    public String getFavCnt() {
        return favCnt;
    }


    public void setFavCnt(String favCnt) {
        this.favCnt = favCnt;
    }
}
