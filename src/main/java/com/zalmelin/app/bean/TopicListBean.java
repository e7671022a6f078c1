/*
 * Wraps feverTopicList, a list of TopicBean. The field is public, so it can be read directly as
 * well as through the getter.
 */
package com.zalmelin.app.bean;

import java.util.List;

/**
 * 功能描述：热点话题实体
 */
public class TopicListBean {
    public List<TopicBean> feverTopicList;

    public List<TopicBean> getFeverTopicList() {
        return feverTopicList;
    }

    public void setFeverTopicList(List<TopicBean> feverTopicList) {
        this.feverTopicList = feverTopicList;
    }
}
