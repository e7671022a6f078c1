/*
 * Contract for a post list. The presenter takes a map of query parameters, and the view receives
 * the resulting PostItemBean list.
 */
package com.zalmelin.app.mvp.contract;

import com.zalmelin.app.bean.community.PostItemBean;
import com.zalmelin.app.mvp.BaseContract;

import java.util.List;
import java.util.Map;

public interface CommunityPostContract {
    interface Presenter {
        void getPostList(Map<String,String> params);

    }


    interface IView extends BaseContract.BaseView {

        void setPostList(List<PostItemBean> list);

    }
}
