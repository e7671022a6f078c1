/*
 * Pairs one Book with one Comment; neither getter supplies a default, so either can return null.
 */
package com.zalmelin.app.bean;

import com.zalmelin.app.data.model.Comment;

public class BookItem {

    private Book bookInfo;
    private Comment comment;

    public Book getBookInfo() {
        return bookInfo;
    }

    public void setBookInfo(Book bookInfo) {
        this.bookInfo = bookInfo;
    }

    public Comment getComment() {
        return comment;
    }

    public void setComment(Comment comment) {
        this.comment = comment;
    }
}
