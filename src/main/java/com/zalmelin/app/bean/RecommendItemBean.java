/*
 * Flat recommendation item whose fields match RecommendModel's keyid, create_date, name and remark
 * together with one RecommendListInfo's book, content, fcitype and favBooks, plus an int type and
 * index. Every field has a setter, so a caller can copy values from those nested objects into one
 * item.
 */
package com.zalmelin.app.bean;

public class RecommendItemBean {

    /**
     * type and index are plain ints that default to 0, with no meaning fixed in this class.
     */
    private int type;
    private int index;
    /**
     * keyid and create_date can be set but have no getters here.
     */
    private String keyid;
    private String create_date;
    private String name;
    private String remark;
    private Book book;
    private String content;
    private String fcitype;
    /**
     * favBooks is an int, matching the type RecommendListInfo returns from getFavBooks.
     */
    private int favBooks;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setKeyid(String keyid) {
        this.keyid = keyid;
    }

    public void setCreate_date(String create_date) {
        this.create_date = create_date;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Book getBook() {
        return book;
    }

    public void setBook(Book book) {
        this.book = book;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getFcitype() {
        return fcitype;
    }

    public void setFcitype(String fcitype) {
        this.fcitype = fcitype;
    }

    public int getFavBooks() {
        return favBooks;
    }

    public void setFavBooks(int favBooks) {
        this.favBooks = favBooks;
    }
}
