/*
 * Pairs a BookItem with a Comment and a winner flag string; the accessors getBook/setBook and
 * getReview/setReview read and write the fields bookInfo and comment.
 */
package com.zalmelin.app.data.model;

import com.zalmelin.app.bean.BookItem;

import java.io.Serializable;

/**
 * Java serialization fails with NotSerializableException if a non-null bookInfo or comment is of a
 * type that does not implement Serializable.
 */
public class JoinBook implements Serializable {
    private BookItem bookInfo;
    private Comment comment;
    private String winner_type; // 胜利者, 1 是公布, 0 是未公布

    public BookItem getBook() {
        return bookInfo;
    }

    public void setBook(BookItem book) {
        this.bookInfo = book;
    }

    public Comment getReview() {
        return comment;
    }

    public void setReview(Comment review) {
        this.comment = review;
    }

    public String getWinner_type() {
        return winner_type;
    }

    public void setWinner_type(String winner_type) {
        this.winner_type = winner_type;
    }
}
