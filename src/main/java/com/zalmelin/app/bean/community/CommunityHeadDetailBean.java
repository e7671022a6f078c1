/*
 * Holds a fuller record than CommunityHeadBean: the same forum, forumIcon, helpHref, orders and
 * forumId values, plus avatar and image strings, a post count, and creation and update fields.
 * Every accessor is a plain getter or setter with no conversion, so each value keeps whatever form
 * the caller stored.
 */
package com.zalmelin.app.bean.community;

public class CommunityHeadDetailBean {

    private String forum;
    private String forumAvatar;
    private String forumIcon;
    private String forumImg;
    private String helpHref;
    private int orders;
    private int postCount;
    /**
     * Kept as a String rather than a boolean, so callers must interpret its text themselves.
     */
    private String deleted;
    private String createUser;
    /**
     * createTime and updateTime stay raw strings here, with no unit conversion, unlike
     * UserCoinBean.getCreate_time, which returns milliseconds.
     */
    private String createTime;
    private String updateUser;
    private String updateTime;
    /**
     * A primitive, so an unset id reads as 0 rather than null, the same as forumId in
     * CommunityHeadBean; callers cannot tell a missing id from an id of 0.
     */
    private int forumId;

    public String getForumAvatar() {
        return forumAvatar;
    }

    public void setForumAvatar(String forumAvatar) {
        this.forumAvatar = forumAvatar;
    }

    public int getForumId() {
        return forumId;
    }

    public void setForumId(int forumId) {
        this.forumId = forumId;
    }

    public String getForum() {
        return forum;
    }

    public void setForum(String forum) {
        this.forum = forum;
    }

    public String getForumIcon() {
        return forumIcon;
    }

    public void setForumIcon(String forumIcon) {
        this.forumIcon = forumIcon;
    }

    public String getForumImg() {
        return forumImg;
    }

    public void setForumImg(String forumImg) {
        this.forumImg = forumImg;
    }

    public String getHelpHref() {
        return helpHref;
    }

    public void setHelpHref(String helpHref) {
        this.helpHref = helpHref;
    }

    public int getOrders() {
        return orders;
    }

    public void setOrders(int orders) {
        this.orders = orders;
    }

    public int getPostCount() {
        return postCount;
    }

    public void setPostCount(int postCount) {
        this.postCount = postCount;
    }

    public String getDeleted() {
        return deleted;
    }

    public void setDeleted(String deleted) {
        this.deleted = deleted;
    }

    public String getCreateUser() {
        return createUser;
    }

    public void setCreateUser(String createUser) {
        this.createUser = createUser;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUpdateUser() {
        return updateUser;
    }

    public void setUpdateUser(String updateUser) {
        this.updateUser = updateUser;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
