/*
 * Declares the callbacks a topic-picking view must handle. They cover hot and normal topic lists,
 * search results, and adding one chosen topic with a flag that marks it as recent or not.
 */
package com.zalmelin.app.mvp.contract;

import com.zalmelin.app.bean.TopicBean;
import com.zalmelin.app.mvp.BaseContract;

import java.util.List;

public interface AddTopicContract {
    interface IView extends BaseContract.BaseView {
        void showHotTopic(List<TopicBean> topicBeans);
        void showNormalTopic(List<TopicBean> topicBeans);
        void searchTopic(List<TopicBean> topicBeans);
        void addTopic(TopicBean topicBean, boolean isRecently);
    }

}
