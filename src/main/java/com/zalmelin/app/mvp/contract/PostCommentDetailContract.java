/*
 * Contract for one comment's reply thread. The presenter loads the comment detail, pages of
 * replies, and posts or deletes a reply. The view receives the detail and the reply list, and gets
 * a boolean result after each post or delete.
 */
package com.zalmelin.app.mvp.contract;

import com.zalmelin.app.bean.community.PostReplyItemBean;
import com.zalmelin.app.mvp.BaseContract;

import java.util.List;
import java.util.Map;

public interface PostCommentDetailContract {
    interface Presenter {
        void getReplyDetail(String commentId);

        void getAllReply(Map<String, String> params);

        void postReply(Map<String, String> params);

        void deleteReply(String replyId);
    }


    interface IView extends BaseContract.BaseView {
        void setReplyDetail(PostReplyItemBean data);

        void setAllReply(List<PostReplyItemBean> data);

        void postReplyNext(boolean result);

        void deleteReplyNext(boolean result);

    }
}
