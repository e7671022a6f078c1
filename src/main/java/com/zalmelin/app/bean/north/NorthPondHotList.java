/*
 * Describes one entry of a hot list: an id, a numeric hotType, a display time and optional
 * payloads, namely a liked BookItem, author info, a mark body, a mark top body and a fav body,
 * plus lists of tags, comments and comment replies. The getters for authorsInfo, markBody, favBody
 * and markTopBody return a new empty object when the field is null, so callers can chain calls on
 * them. likeBody and the three lists are returned as stored and may be null.
 */
package com.zalmelin.app.bean.north;

import com.zalmelin.app.bean.BookItem;
import com.zalmelin.app.data.model.Tag;

import java.util.List;

public class NorthPondHotList {

    /**
     * hotId : 1
     * hotType : 1
     * time : 18小时前
     * likeBody : {}
     * authorsInfo : {}
     * tags : []
     * markBody : {}
     * comment : []
     * commentReply : []
     */

    private String hotId;
    private int hotType;
    private String time;
    private BookItem likeBody;
    private NorthAuthorInfo authorsInfo;
    private NorthMarkBody markBody;
    private NorthMarkTopBody markTopBody;
    private NorthFavBody favBody;
    private List<Tag> tags;
    private List<NorthComment> comment;
    private List<NorthCommentReply> commentReply;

    public String getHotId() {
        return hotId;
    }

    public void setHotId(String hotId) {
        this.hotId = hotId;
    }

    public int getHotType() {
        return hotType;
    }

    public void setHotType(int hotType) {
        this.hotType = hotType;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * No fallback here: if likeBody is missing this returns null.
     */
    public BookItem getLikeBody() {
        return likeBody;
    }

    public void setLikeBody(BookItem likeBody) {
        this.likeBody = likeBody;
    }

    public NorthAuthorInfo getAuthorsInfo() {
        // The empty fallback is made anew on each call and never stored, so changes to it are lost
        // and the field stays null; call setAuthorsInfo to keep a value.
        return authorsInfo == null ? new NorthAuthorInfo() : authorsInfo;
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
        return markBody == null ? new NorthMarkBody() : markBody;
    }

    public void setMarkBody(NorthMarkBody markBody) {
        this.markBody = markBody;
    }

    /**
     * Lists are not defaulted: a missing comment array gives null, not an empty list.
     */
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

    public NorthFavBody getFavBody() {
        return favBody == null ? new NorthFavBody() : favBody;
    }

    public void setFavBody(NorthFavBody favBody) {
        this.favBody = favBody;
    }

    public NorthMarkTopBody getMarkTopBody() {
        return markTopBody == null ? new NorthMarkTopBody() : markTopBody;
    }

    public void setMarkTopBody(NorthMarkTopBody markTopBody) {
        this.markTopBody = markTopBody;
    }
}
