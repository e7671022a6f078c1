/*
 * Carries one mention message. It holds a type, uid, fid and content as strings, create_time as a
 * long, the sender as a User, a Comment in review and a PostReplyItemBean in community. All fields
 * can be set after creation.
 */
package com.zalmelin.app.bean;

import com.zalmelin.app.bean.community.PostReplyItemBean;
import com.zalmelin.app.data.model.Comment;
import com.zalmelin.app.data.model.User;

public class AtMessageBean {

    /**
     * type is a free string; no values are checked here.
     */
    private String type;
    private String uid;
    private String fid;
    private String content;
    private long create_time;
    private User user_info;
    private Comment review;
    private PostReplyItemBean community;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public User getUser_info() {
        return user_info;
    }

    public void setUser_info(User user_info) {
        this.user_info = user_info;
    }

    public Comment getReview() {
        return review;
    }

    public void setReview(Comment review) {
        this.review = review;
    }

    public PostReplyItemBean getCommunity() {
        return community;
    }

    public void setCommunity(PostReplyItemBean community) {
        this.community = community;
    }
}
