/*
 * Drives a reply-detail screen: a paged, sorted list of replies under one reply, posting a reply,
 * fetching one reply and deleting one. The caller sets the public fields replyId, postId,
 * replyContent, parentReplyId and refReplyId before calling the request methods. The no-argument
 * builders copy those fields into one shared map and hand it to the model. Results come back
 * through four LiveData observers that init registers against the view's lifecycle.
 */
package com.zalmelin.app.mvp.presenter;

import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;

import com.zalmelin.app.bean.community.PostReplyItemBean;
import com.zalmelin.app.mvp.BasePresenter;
import com.zalmelin.app.mvp.contract.PostCommentDetailContract;
import com.zalmelin.app.mvp.model.PostCommentDetailModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PostCommentDetailPresenter extends BasePresenter<PostCommentDetailContract.IView, PostCommentDetailModel>
        implements PostCommentDetailContract.Presenter {

    //评论id,用于查看评论的详情
    public int replyId;
    //发帖的id
    public int postId;
    //发表评论的内容
    public String replyContent;
    //发表评论时，回复上级评论的id,如果直接回复主评论，则为0
    public int parentReplyId;
    //发表评论时，回复别人的评论的id，如果回复主评论，则为0
    public int refReplyId;
    //当前评论列表的页码
    public int page = 1;
    /**
     * Reused by both builders and cleared at the start of each, so list keys never mix with reply
     * keys. Five is the most keys any one builder puts.
     */
    private Map<String, String> map = new HashMap<>(5);

    private final String latest = "latest";
    private final String floor = "floor";
    /**
     * Kept across refresh and loadMore; only getReplyListFloor and getReplyListLatest change it.
     */
    private String sortBy = latest;

    public void init() {
        mViewModel.allListModel.observe(mView, new Observer<List<PostReplyItemBean>>() {
            @Override
            public void onChanged(@Nullable List<PostReplyItemBean> data) {
                mView.setAllReply(data);
            }
        });
        mViewModel.postModel.observe(mView, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean data) {
                // Once a post-reply result arrives, the draft and both target ids are reset, so
                // the next postReply defaults to a reply to the main comment with no stored
                // content.
                replyContent = null;
                parentReplyId = 0;
                refReplyId = 0;
                mView.postReplyNext(data);
            }
        });
        mViewModel.itemModel.observe(mView, new Observer<PostReplyItemBean>() {
            @Override
            public void onChanged(@Nullable PostReplyItemBean data) {
                mView.setReplyDetail(data);
            }
        });
        mViewModel.deleteModel.observe(mView, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean data) {
                mView.deleteReplyNext(data);
            }
        });
    }

    public void getReplyListFloor(){
        page = 1;
        sortBy = floor;
        getAllReply();
    }

    public void getReplyListLatest(){
        page = 1;
        sortBy = latest;
        getAllReply();
    }

    public void refresh(){
        page = 1;
        getAllReply();
    }

    public void loadMore(){
        // Incremented before the request, so the first loadMore after refresh asks for page 2.
        page += 1;
        getAllReply();
    }

    private void getAllReply(){
        map.clear();
        map.put("postId", "" + postId);
        map.put("replyId", "" + replyId);
        map.put("page", "" + page);
        map.put("size", "" + 20);
        map.put("sortBy", "" + sortBy);
        getAllReply(map);
    }

    @Override
    public void getAllReply(Map<String, String> map) {
        mViewModel.getAllReply(map);
    }

    public void postReply(){
        map.clear();
        map.put("postId", "" + postId);
        map.put("parentReplyId", "" + parentReplyId);
        // Left out when 0, so a reply to the main comment sends only postId, parentReplyId and
        // replyContent.
        if (refReplyId != 0) map.put("refReplyId", "" + refReplyId);
        map.put("replyContent", replyContent + "");
        postReply(map);
    }

    @Override
    public void postReply(Map<String, String> map) {
        mViewModel.postReply(map);
    }

    @Override
    public void getReplyDetail(String replyId) {
        mViewModel.getReplyDetail(replyId);
    }

    @Override
    public void deleteReply(String replyId) {
        mViewModel.deleteReply(replyId);
    }
}
