/*
 * Contract for the post detail screen. The presenter loads replies from a parameter map, toggles a
 * like on a comment by type, and posts a reply. The view receives the reply list, a boolean result
 * for each like or reply action, and the PostBean to display.
 */
package com.zalmelin.app.mvp.contract;

import com.zalmelin.app.bean.PostBean;
import com.zalmelin.app.bean.community.PostReplyItemBean;
import com.zalmelin.app.mvp.BaseContract;

import java.util.List;
import java.util.Map;

public interface PostDetailContract {
    interface Presenter {
        void getReplyList(Map<String, String> params);

        void addLikeOrCancelLike(String type, String commentid);

        void postReply(Map<String, String> params);
    }


    interface IView extends BaseContract.BaseView {
        void setReplyList(List<PostReplyItemBean> data);

        void addLikeOrCancelLikeNext(boolean result);

        void postReplyNext(boolean result);

        void showPostDetail(PostBean postBean);
    }
}
