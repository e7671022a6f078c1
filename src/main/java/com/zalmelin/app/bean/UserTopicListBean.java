/*
 * Wraps a list of TopicBean items; the getter returns the stored list itself, which may be null.
 */
package com.zalmelin.app.bean;

import java.util.List;

public class UserTopicListBean {

    private List<TopicBean> userTopicList;

    public List<TopicBean> getUserTopicList() {
        return userTopicList;
    }

    public void setUserTopicList(List<TopicBean> userTopicList) {
        this.userTopicList = userTopicList;
    }
}
