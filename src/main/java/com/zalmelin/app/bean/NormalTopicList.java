/*
 * Wraps the user topic list, which stays null until setUserTopicList is called.
 */
package com.zalmelin.app.bean;

import java.util.List;

public class NormalTopicList{
    private List<TopicBean> userTopicList;

    public List<TopicBean> getUserTopicList() {
        return userTopicList;
    }

    public void setUserTopicList(List<TopicBean> userTopicList) {
        this.userTopicList = userTopicList;
    }
}
