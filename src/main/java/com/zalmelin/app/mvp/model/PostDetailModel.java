/*
 * Loads a community post and its replies, sends replies, toggles likes and records reads, all
 * through RxHelper over Retrofit services. Each request reports back through its own public
 * LiveData field for observers to watch; no method returns a result. Most failures show up as null
 * or false on that same field. getPostInfo and readPost instead only call hideLoading on error.
 */
package com.zalmelin.app.mvp.model;

import android.app.Application;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;

import com.zalmelin.app.api.CommunityPostService;
import com.zalmelin.app.api.CommunityService;
import com.zalmelin.app.bean.PostBean;
import com.zalmelin.app.bean.community.PostReplyItemBean;
import com.zalmelin.app.bean.community.PostReplyItemFBean;
import com.zalmelin.app.mvp.contract.PostDetailContract;
import com.zalmelin.app.mvp.viewmodel.BaseViewModel;
import com.zalmelin.app.net.retrofit.RetrofitManager;
import com.zalmelin.app.net.retrofit.callback.RxResponseCallBack;
import com.zalmelin.app.net.retrofit.rx.RxHelper;

import java.util.List;
import java.util.Map;

public class PostDetailModel extends BaseViewModel implements PostDetailContract.Presenter {

    /**
     * Filled by getPostInfo with setValue, which LiveData only allows on the main thread. Errors
     * never clear it, so it keeps the last post that loaded.
     */
    public MutableLiveData<PostBean> postInfoLiveData = new MutableLiveData<>();
    public PostDetailModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Publishes the reply list unwrapped with getData into replyListModel. A null response
     * publishes nothing, while an error publishes null, so observers must treat null as failure.
     */
    @Override
    public void getReplyList(Map<String, String> map) {
        RxHelper.doPost(RetrofitManager.create(CommunityPostService.class).getReplyList(map), new RxResponseCallBack<PostReplyItemFBean>() {
            @Override
            public void onSuccess(PostReplyItemFBean bean) {
                if(bean!=null){
                    replyListModel.postValue(bean.getData());
                }
            }

            @Override
            public void onError(int i, String msg) {
                replyListModel.postValue(null);
            }
        });
    }

    /**
     * Result of postReply: true once the success callback runs, false on any error callback.
     */
    public MutableLiveData<Boolean> postModel = new MutableLiveData<>();
    @Override
    public void postReply(Map<String, String> map) {
        RxHelper.post(RetrofitManager.create(CommunityPostService.class).postReply(map), new RxResponseCallBack() {
            @Override
            public void onSuccess(Object o) {
                postModel.postValue(true);
            }

            @Override
            public void onError(int i, String msg) {
                postModel.postValue(false);

            }
        });
    }


    /**
     * Written by getReplyList with postValue, which works from any thread. Several rapid posts may
     * coalesce, so an observer may see only the latest value.
     */
    public MutableLiveData<List<PostReplyItemBean>> replyListModel= new MutableLiveData<>();
    public MutableLiveData<Boolean> postLikeModel = new MutableLiveData<>();
    /**
     * Sends the post id, a fixed "0" and the caller's status unchanged. postLikeModel then reports
     * whether the request succeeded, not the resulting like state.
     */
    @Override
    public void addLikeOrCancelLike(String postId, String status) {
        RxHelper.post(RetrofitManager.create(CommunityPostService.class).addLikeOrCancelLike(postId,"0",status), new RxResponseCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                postLikeModel.postValue(true);
            }

            @Override
            public void onError(int i, String msg) {
                postLikeModel.postValue(false);
            }
        });
    }

    /**
     * Fetches the post and publishes it into postInfoLiveData. On error only the loading indicator
     * is hidden, so the field keeps its previous value.
     */
    public void getPostInfo(int postId) {
        RxHelper.doPost(RetrofitManager.create(CommunityService.class).getPostInfo(postId), true, new RxResponseCallBack<PostBean>() {
            @Override
            public void onSuccess(PostBean postBean) {
                postInfoLiveData.setValue(postBean);
            }

            @Override
            public void onError(int code, String msg) {
                hideLoading();
            }
        });
    }

    /**
     * Reports that the post was read. The response body is ignored, and an error only hides the
     * loading indicator.
     */
    public void readPost(int postId) {
        RxHelper.doPost(RetrofitManager.create(CommunityService.class).readPost(postId), true, new RxResponseCallBack<String>() {
            @Override
            public void onSuccess(String s) {

            }

            @Override
            public void onError(int code, String msg) {
                hideLoading();
            }
        });
    }
}
