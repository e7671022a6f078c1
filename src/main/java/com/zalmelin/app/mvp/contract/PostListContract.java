/*
 * Contract for a filtered post list: the presenter fetches posts by a status value and a key id,
 * and the view shows them.
 */
package com.zalmelin.app.mvp.contract;

import com.zalmelin.app.bean.community.PostItemBean;
import com.zalmelin.app.mvp.BaseContract;

import java.util.List;

public interface PostListContract {
    interface Presenter {
        void getPostList(int status, int keyId);
    }


    interface IView extends BaseContract.BaseView {
        void setPostList(List<PostItemBean> list);
    }
}
