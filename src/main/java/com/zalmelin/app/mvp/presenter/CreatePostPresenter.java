/*
 * Relays post-editing requests from the view to the model and pushes the model's results back to
 * the view. init registers three LiveData observers bound to the view's lifecycle, and each one
 * forwards a single result to one view method. init must run before savePost, getPostInfo or
 * saveImages for their results to reach the view.
 */
package com.zalmelin.app.mvp.presenter;

import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;

import com.zalmelin.app.bean.PostBean;
import com.zalmelin.app.bean.PostStatusBean;
import com.zalmelin.app.mvp.BasePresenter;
import com.zalmelin.app.mvp.contract.PostContract;
import com.zalmelin.app.mvp.model.PostModel;

import java.util.List;

public class CreatePostPresenter extends BasePresenter<PostContract.IView, PostModel>{

    public void init() {
        mViewModel.postStatusMutableLiveData.observe(mView, new Observer<PostStatusBean>() {
            @Override
            public void onChanged(@Nullable PostStatusBean postStatusBean) {
                mView.backPostID(postStatusBean.getPostId());
            }
        });
        mViewModel.updateStatus.observe(mView, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer status) {
                mView.showUpdateStatus(status);
            }
        });
        mViewModel.postInfoLiveData.observe(mView, new Observer<PostBean>() {
            @Override
            public void onChanged(@Nullable PostBean bean) {
                mView.showHistoryPost(bean);
            }
        });
    }

    public void savePost(String title, String content, Integer postId){
        // A postId of zero or less goes to the model as null, so 0 or -1 is never sent as an id; a
        // positive id such as 12 passes through unchanged.
        if (postId <= 0 ) postId = null;
        mViewModel.savePost(title, content, postId);
    }

    public void getPostInfo(int id){
        mViewModel.getPostInfo(id);
    }

    public void saveImages(int postId, List<String> images){
        mViewModel.saveImages(postId, images);
    }


}
