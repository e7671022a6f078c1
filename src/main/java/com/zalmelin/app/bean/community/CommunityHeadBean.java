/*
 * Holds the forum, forumIcon and helpHref strings and the int forumId and orders values of one
 * entry, through plain getters and setters. Nothing is checked or defaulted, so unset strings are
 * null and unset ints are 0.
 */
package com.zalmelin.app.bean.community;

public class CommunityHeadBean {

    private String forum;
    private int orders;
    private String forumIcon;
    private int forumId;
    private String helpHref;

    public String getForum() {
        return forum;
    }

    public void setForum(String forum) {
        this.forum = forum;
    }

    public int getOrders() {
        return orders;
    }

    public void setOrders(int orders) {
        this.orders = orders;
    }

    public String getForumIcon() {
        return forumIcon;
    }

    public void setForumIcon(String forumIcon) {
        this.forumIcon = forumIcon;
    }

    public int getForumId() {
        return forumId;
    }

    public void setForumId(int forumId) {
        this.forumId = forumId;
    }

    public String getHelpHref() {
        return helpHref;
    }

    public void setHelpHref(String helpHref) {
        this.helpHref = helpHref;
    }
}
