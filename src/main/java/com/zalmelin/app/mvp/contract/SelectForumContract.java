/*
 * View contract for choosing where to publish. It shows the forum list and the hot topics, and
 * reports the publish status.
 */
package com.zalmelin.app.mvp.contract;

import com.zalmelin.app.bean.ForumListData;
import com.zalmelin.app.bean.PostStatusBean;
import com.zalmelin.app.bean.TopicBean;
import com.zalmelin.app.mvp.BaseContract;

import java.util.List;

public interface SelectForumContract {
    interface IView extends BaseContract.BaseView {
        void showForumView(List<ForumListData.ForumBean> list);
        void showHotTopicView(List<TopicBean> list);
        void showPublishStatus(PostStatusBean publishData);
    }
}
