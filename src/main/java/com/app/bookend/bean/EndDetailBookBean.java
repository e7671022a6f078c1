/*
 * Wraps a Book and a Comment with an editable description and a selected flag; bookInfo and
 * comment have getters only, so nothing in this class ever assigns them.
 */
package com.app.bookend.bean;

import com.zalmelin.app.bean.Book;
import com.zalmelin.app.data.model.Comment;

public class EndDetailBookBean {

    private Book bookInfo;
    private Comment comment;
    private String bookDes;
    private boolean selected;

    public Book getBookInfo() {
        return bookInfo;
    }

    public Comment getComment() {
        return comment;
    }

    public String getBookDes() {
        return bookDes;
    }

    public void setBookDes(String bookDes) {
        this.bookDes = bookDes;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
