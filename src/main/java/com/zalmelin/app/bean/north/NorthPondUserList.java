/*
 * Represents one feed entry in a user-oriented list. It has the same fields as NorthPondList
 * except followUserId, and adds a fav body and an issecret flag. The getters for authorsInfo,
 * autoBody, markBody, markTopBody and favBody return a new empty object when the field is null.
 * Every other getter returns the stored value, so likeBody, the lists and the String fields may be
 * null.
 */
package com.zalmelin.app.bean.north;

import com.zalmelin.app.bean.BookItem;
import com.zalmelin.app.data.model.Tag;

import java.util.List;

public class NorthPondUserList {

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
    private List<Tag> tags;
    private List<NorthComment> comment;
    private NorthMarkBody markBody;
    private List<NorthCommentReply> commentReply;
    private int serailCount;
    private int followType;
    private String followTagId;
    private String followTagType;
    private NorthMarkTopBody markTopBody;
    private String followUser;
    private NorthFavBody favBody;
    /**
     * Stored as an int rather than a boolean; its value is not checked here and is 0 when never
     * set.
     */
    private int issecret;//是否发送者隐藏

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
        return comment;
    }

    public void setComment(List<NorthComment> comment) {
        this.comment = comment;
    }

    public BookItem getLikeBody() {
        // likeBody has no fallback and may be null, although authorsInfo next to it does have one.
        return likeBody;
    }

    public void setLikeBody(BookItem likeBody) {
        this.likeBody = likeBody;
    }

    public NorthAuthorInfo getAuthorsInfo() {
        // The fallback instance is made fresh on every call and never assigned to the field, so
        // edits to it are dropped and later calls still see null underneath.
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
        // Since a missing autoBody becomes an empty NorthAutoBody, getAutoBody().getBookName()
        // returns "" rather than throwing.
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
        // Lists are not defaulted: a missing reply array gives null, not an empty list.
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

    public NorthFavBody getFavBody() {
        // Follows the same rule as the other fallback getters: a new NorthFavBody on each call
        // while the field is null, never cached, so call setFavBody to keep one.
        return favBody == null ? new NorthFavBody() : favBody;
    }

    public void setFavBody(NorthFavBody favBody) {
        this.favBody = favBody;
    }

    public int getIssecret() {
        return issecret;
    }

    public void setIssecret(int issecret) {
        this.issecret = issecret;
    }
}
