/*
 * Wraps a single CommunityHeadDetailBean in the forum field; the getter may return null.
 */
package com.zalmelin.app.bean.community;

public class CommunityHeadDetailFBean {

    private CommunityHeadDetailBean forum;

    public CommunityHeadDetailBean getForum() {
        return forum;
    }

    public void setForum(CommunityHeadDetailBean forum) {
        this.forum = forum;
    }
}
