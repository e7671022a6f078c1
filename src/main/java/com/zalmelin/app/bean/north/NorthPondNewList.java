/*
 * Holds one news-style feed entry: a display time, newType, a newsBody BookItem, author info,
 * tags, a mark body, a mark top body, comments and replies. newType is 1, not 0, until setNewType
 * is called. Only getNewsBody and getMarkTopBody replace null with a new empty object.
 * getAuthorsInfo and getMarkBody return null when unset, unlike the matching getters of the other
 * pond list beans.
 */
package com.zalmelin.app.bean.north;

import com.zalmelin.app.bean.BookItem;
import com.zalmelin.app.data.model.Tag;

import java.util.List;

public class NorthPondNewList {


    /**
     * time : 18小时前
     * newsBody : {}
     * tags : []
     * markBody : {}
     * comment : []
     * commentReply : []
     */

    private String time;
    private int newType = 1;
    private BookItem newsBody;
    private NorthAuthorInfo authorsInfo;
    private List<Tag> tags;
    private NorthMarkBody markBody;
    private List<NorthComment> comment;
    private List<NorthCommentReply> commentReply;
    private NorthMarkTopBody markTopBody;

    public int getNewType() {
        return newType;
    }

    public void setNewType(int newType) {
        this.newType = newType;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }


    public BookItem getNewsBody() {
        // A missing newsBody yields a fresh empty BookItem on each call; it is not stored back, so
        // edits to it are lost.
        return newsBody == null ? new BookItem() : newsBody;
    }

    public void setNewsBody(BookItem newsBody) {
        this.newsBody = newsBody;
    }

    public NorthAuthorInfo getAuthorsInfo() {
        // No null fallback here, so callers must check before calling methods on the result.
        return authorsInfo;
    }

    public void setAuthorsInfo(NorthAuthorInfo authorsInfo) {
        this.authorsInfo = authorsInfo;
    }

    public List<Tag> getTags() {
        return tags;
    }

    public void setTags(List<Tag> tags) {
        this.tags = tags;
    }

    public NorthMarkBody getMarkBody() {
        // Same as getAuthorsInfo: this may return null, while NorthPondList.getMarkBody never
        // does.
        return markBody;
    }

    public void setMarkBody(NorthMarkBody markBody) {
        this.markBody = markBody;
    }

    public List<NorthComment> getComment() {
        return comment;
    }

    public void setComment(List<NorthComment> comment) {
        this.comment = comment;
    }

    public List<NorthCommentReply> getCommentReply() {
        return commentReply;
    }

    public void setCommentReply(List<NorthCommentReply> commentReply) {
        this.commentReply = commentReply;
    }


    public NorthMarkTopBody getMarkTopBody() {
        return markTopBody == null ? new NorthMarkTopBody() : markTopBody;
    }

    public void setMarkTopBody(NorthMarkTopBody markTopBody) {
        this.markTopBody = markTopBody;
    }
}
