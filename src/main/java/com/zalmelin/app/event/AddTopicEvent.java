/*
 * Event carrying an int action code and the list of topics it applies to, both fixed at
 * construction.
 */
package com.zalmelin.app.event;

import com.zalmelin.app.bean.TopicBean;

import java.util.List;

public class AddTopicEvent {

    private int action;
    private List<TopicBean> list;

    public AddTopicEvent(int action, List<TopicBean> list) {
        this.action = action;
        this.list = list;
    }

    public int getAction() {
        return action;
    }

    public List<TopicBean> getList() {
        return list;
    }
}
