/*
 * Wraps a list of CommunityHeadBean entries; getForumList returns the stored list itself, which is
 * null until set.
 */
package com.zalmelin.app.bean.community;

import java.util.List;

public class CommunityHeadFBean {


    private List<CommunityHeadBean> forumList;

    public List<CommunityHeadBean> getForumList() {
        return forumList;
    }

    public void setForumList(List<CommunityHeadBean> forumList) {
        this.forumList = forumList;
    }
}
