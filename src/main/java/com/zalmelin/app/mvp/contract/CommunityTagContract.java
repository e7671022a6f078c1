/*
 * Contract for a topic page: the presenter loads one topic by id, and the view receives its
 * TopicBean.
 */
package com.zalmelin.app.mvp.contract;

import com.zalmelin.app.bean.TopicBean;
import com.zalmelin.app.mvp.BaseContract;

public interface CommunityTagContract {
    interface Presenter {
        void getTopicDetail(String topicId);
    }


    interface IView extends BaseContract.BaseView {
        void setTopicDetail(TopicBean data);
    }
}
