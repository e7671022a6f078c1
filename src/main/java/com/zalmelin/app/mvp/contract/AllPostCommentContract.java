/*
 * Pairs a presenter, which asks for all comments using a parameter map, with a view that receives
 * one PostReplyItemFBean holding the result.
 */
package com.zalmelin.app.mvp.contract;

import com.zalmelin.app.bean.community.PostReplyItemFBean;
import com.zalmelin.app.mvp.BaseContract;

import java.util.Map;

public interface AllPostCommentContract {
    interface Presenter {
        void getAllComment(Map<String,String> params);
    }


    interface IView extends BaseContract.BaseView {
        void setAllComment(PostReplyItemFBean data);
    }
}
