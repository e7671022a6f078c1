/*
 * Contract for the community home screen. The presenter fetches the forum list and the featured
 * posts for a type string, and the view receives the header bean list and the post list.
 */
package com.zalmelin.app.mvp.contract;

import com.zalmelin.app.bean.community.CommunityHeadBean;
import com.zalmelin.app.bean.community.PostItemBean;
import com.zalmelin.app.mvp.BaseContract;

import java.util.List;

public interface CommunityContract {
    interface Presenter {
        void getForumList();
        void getChoicenessPost(String type);
    }


    interface IView extends BaseContract.BaseView {
        void setForumList(List<CommunityHeadBean> list);
        void setChoicnessPost(List<PostItemBean> list);
    }
}
