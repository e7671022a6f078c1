/*
 * Represents one feed entry keyed by ponid, with a numeric type and a display time. Its optional
 * payloads are a liked BookItem, author info, an auto body, a mark body and a mark top body,
 * alongside follow details (tag, tag id, tag type, follow type, user, user id), tags, comments,
 * replies and serailCount. Only the getters for authorsInfo, autoBody, markBody and markTopBody
 * replace null with a new empty object. Every other getter returns the stored value, so likeBody,
 * the lists and the String fields can be null.
 */
package com.zalmelin.app.bean.north;

import com.zalmelin.app.bean.BookItem;
import com.zalmelin.app.data.model.Tag;

import java.util.List;

public class NorthPondList {


    /**
     * ponid : 97e85150-58a6-11e9-8cf6-525400f6c3f7
     * type : 1
     * time : 18小时前
     * comment : []
     * likeBody : {}
     * authorsInfo : {}
     * tags : []
     * autoBody : {}
     */

    private String ponid;
    private int type;
    private String time;
    private BookItem likeBody;
    private NorthAuthorInfo authorsInfo;
    private NorthAutoBody autoBody;
    private String followTag;
    private NorthMarkBody markBody;
    private List<Tag> tags;
    private List<NorthComment> comment;
    private List<NorthCommentReply> commentReply;
    /**
     * Counts and type codes are primitive ints and read as 0 when the data leaves them out.
     */
    private int serailCount;
    private int followType;
    private String followTagId;
    private String followTagType;
    private NorthMarkTopBody markTopBody;
    private String followUser;
    private String followUserId;

    public String getFollowUser() {
        return followUser;
    }

    public void setFollowUser(String followUser) {
        this.followUser = followUser;
    }


    public String getPonid() {
        return ponid;
    }

    public void setPonid(String ponid) {
        this.ponid = ponid;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<NorthComment> getComment() {
        // The comment list is not defaulted; check for null before iterating.
        return comment;
    }

    public void setComment(List<NorthComment> comment) {
        this.comment = comment;
    }

    public BookItem getLikeBody() {
        return likeBody;
    }

    public void setLikeBody(BookItem likeBody) {
        this.likeBody = likeBody;
    }

    public NorthAuthorInfo getAuthorsInfo() {
        // The fallback object is created on each call and never assigned, so two calls return
        // different objects, and writes to one do not persist; use setAuthorsInfo to keep a value.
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

    public NorthAutoBody getAutoBody() {
        // Because of this fallback, getAutoBody().getBookName() gives "" even when no autoBody was
        // received, since NorthAutoBody.getBookName maps a missing name to an empty string.
        return autoBody == null ? new NorthAutoBody() : autoBody;
    }

    public void setAutoBody(NorthAutoBody autoBody) {
        this.autoBody = autoBody;
    }

    public String getFollowTag() {
        return followTag;
    }

    public void setFollowTag(String followTag) {
        this.followTag = followTag;
    }

    public NorthMarkBody getMarkBody() {
        return markBody == null ? new NorthMarkBody() : markBody;
    }

    public void setMarkBody(NorthMarkBody markBody) {
        this.markBody = markBody;
    }

    public List<NorthCommentReply> getCommentReply() {
        return commentReply;
    }

    public void setCommentReply(List<NorthCommentReply> commentReply) {
        this.commentReply = commentReply;
    }

    public int getSerailCount() {
        return serailCount;
    }

    public void setSerailCount(int serailCount) {
        this.serailCount = serailCount;
    }


    public int getFollowType() {
        return followType;
    }

    public void setFollowType(int followType) {
        this.followType = followType;
    }

    public String getFollowTagId() {
        return followTagId;
    }

    public void setFollowTagId(String followTagId) {
        this.followTagId = followTagId;
    }

    public String getFollowTagType() {
        return followTagType;
    }

    public void setFollowTagType(String followTagType) {
        this.followTagType = followTagType;
    }

    public NorthMarkTopBody getMarkTopBody() {
        return markTopBody == null ? new NorthMarkTopBody() : markTopBody;
    }

    public void setMarkTopBody(NorthMarkTopBody markTopBody) {
        this.markTopBody = markTopBody;
    }

    public String getFollowUserId() {
        return followUserId;
    }

    public void setFollowUserId(String followUserId) {
        this.followUserId = followUserId;
    }
}
