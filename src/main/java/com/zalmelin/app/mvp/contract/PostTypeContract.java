/*
 * Contract for a forum section page. The presenter fetches the section header data and its
 * featured posts by forum key, and the view receives a CommunityHeadDetailBean and a PostItemBean
 * list.
 */
package com.zalmelin.app.mvp.contract;

import com.zalmelin.app.bean.community.CommunityHeadDetailBean;
import com.zalmelin.app.bean.community.PostItemBean;
import com.zalmelin.app.mvp.BaseContract;

import java.util.List;

public interface PostTypeContract {
    interface Presenter {
        void getPostTypeData(String forumKey);
        void getChoicenessList(String forumKey);

    }


    interface IView extends BaseContract.BaseView {
        void setPostTypeData(CommunityHeadDetailBean data);
        void setChoicnessPost(List<PostItemBean> list);
    }
}
