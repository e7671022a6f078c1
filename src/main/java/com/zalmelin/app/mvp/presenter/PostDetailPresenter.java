/*
 * Drives a post-detail screen: the post itself, a paged and sorted list of its replies, posting a
 * reply, liking or unliking, and recording a read. postId and replyContent are public and must be
 * set before the methods that read them. Requests go straight to the model. init registers four
 * LiveData observers tied to the view's lifecycle, and each forwards one result to a single view
 * method.
 */
package com.zalmelin.app.mvp.presenter;

import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;

import com.zalmelin.app.bean.PostBean;
import com.zalmelin.app.bean.community.PostReplyItemBean;
import com.zalmelin.app.mvp.BasePresenter;
import com.zalmelin.app.mvp.contract.PostDetailContract;
import com.zalmelin.app.mvp.model.PostDetailModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PostDetailPresenter extends BasePresenter<PostDetailContract.IView, PostDetailModel>
        implements PostDetailContract.Presenter {

    public int postId;
    /**
     * Shared by the list and reply builders and cleared at the start of each, so keys from one
     * request never carry into the other.
     */
    private Map<String, String> map = new HashMap<>(4);
    public String replyContent;
    public int page = 1;
    private final String latest = "latest";
    private final String floor = "floor";
    /**
     * Starts as floor here, so the first refresh orders replies by floor until getReplyListLatest
     * switches it. The comment-detail presenter starts with latest instead.
     */
    private String sortBy = floor;

    public void init() {
        mViewModel.postModel.observe(mView, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean data) {
                mView.postReplyNext(data);
            }
        });
        mViewModel.replyListModel.observe(mView, new Observer<List<PostReplyItemBean>>() {
            @Override
            public void onChanged(@Nullable List<PostReplyItemBean> data) {
                mView.setReplyList(data);
            }
        });
        mViewModel.postInfoLiveData.observe(mView, new Observer<PostBean>() {
            @Override
            public void onChanged(@Nullable PostBean data) {
                mView.showPostDetail(data);
            }
        });
        mViewModel.postLikeModel.observe(mView, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean data) {
                mView.addLikeOrCancelLikeNext(data);
            }
        });
    }

    public void getReplyListFloor(){
        page = 1;
        sortBy = floor;
        getReplyList();
    }

    public void getReplyListLatest(){
        page = 1;
        sortBy = latest;
        getReplyList();
    }

    public void refresh(){
        page = 1;
        getReplyList();
    }

    public void loadMore(){
        // Page moves forward before the request, so after refresh at page 1 this asks for page 2
        // with the same sortBy.
        page += 1;
        getReplyList();
    }

    private void getReplyList(){
        map.clear();
        map.put("postId", "" + postId);
        map.put("page", "" + page);
        map.put("size", "" + 20);
        map.put("sortBy", "" + sortBy);
        getReplyList(map);
    }

    @Override
    public void getReplyList(Map<String, String> map) {
        mViewModel.getReplyList(map);
    }

    public void postReply(){
        map.clear();
        map.put("postId", "" + postId);
        map.put("replyContent", replyContent + "");
        postReply(map);
    }

    @Override
    public void postReply(Map<String, String> map) {
        mViewModel.postReply(map);
    }

    @Override
    public void addLikeOrCancelLike(String type, String id) {
        mViewModel.addLikeOrCancelLike(type, id);
    }

    public void getPostInfo() {
        mViewModel.getPostInfo(postId);
    }

    public void readPostRecord() {
        mViewModel.readPost(postId);
    }
}
