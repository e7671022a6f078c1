/*
 * Describes one activity entry: a creation time and an activity type, together with the book,
 * chapter, comment, replies, users and activites object it refers to. The class has only plain
 * getters and setters. Because it is Serializable, every non-null nested value must itself be
 * serializable, or writing the entry throws NotSerializableException.
 */
package com.zalmelin.app.data.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ArcticCircle implements Serializable {
    private long activity_create_time;
    private String activity_type;
    private OldBook book;
    private BookChapter chapter;
    private Comment comment;
    /**
     * Declared as ArrayList rather than List, so the setter accepts only that concrete type;
     * ArrayList is serializable, so the list serializes as long as its elements do.
     */
    private ArrayList<CommentReview> commentReview;
    private User user;
    private Activites activites;
    /**
     * A second User, separate from user; the two are set and read independently.
     */
    private User authorInfo;

    public long getActivity_create_time() {
        return activity_create_time;
    }

    public void setActivity_create_time(long activity_create_time) {
        this.activity_create_time = activity_create_time;
    }

    public String getActivity_type() {
        return activity_type;
    }

    public void setActivity_type(String activity_type) {
        this.activity_type = activity_type;
    }

    public OldBook getBook() {
        return book;
    }

    public void setBook(OldBook book) {
        this.book = book;
    }

    public BookChapter getChapter() {
        return chapter;
    }

    public void setChapter(BookChapter chapter) {
        this.chapter = chapter;
    }

    public Comment getComment() {
        return comment;
    }

    public void setComment(Comment comment) {
        this.comment = comment;
    }

    public ArrayList<CommentReview> getCommentReview() {
        return commentReview;
    }

    public void setCommentReview(ArrayList<CommentReview> commentReview) {
        this.commentReview = commentReview;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public Activites getActivites() {
        return activites;
    }

    public void setActivites(Activites activites) {
        this.activites = activites;
    }

    public User getAuthorInfo() {
        return authorInfo;
    }

    public void setAuthorInfo(User authorInfo) {
        this.authorInfo = authorInfo;
    }
}
