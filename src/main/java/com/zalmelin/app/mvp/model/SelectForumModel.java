/*
 * Loads the forum list and hot topics, and submits a post to a chosen forum and topic, publishing
 * each result through a public LiveData field that views observe. Each method starts its own
 * network call through RxHelper.doPost with its own callback. The two list loads publish only
 * non-empty lists, so a missing or empty response keeps whatever value observers already had. All
 * three calls ignore errors, so observers receive nothing when a call fails.
 */
package com.zalmelin.app.mvp.model;

import android.app.Application;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;

import com.zalmelin.app.api.CommunityService;
import com.zalmelin.app.bean.ForumListData;
import com.zalmelin.app.bean.PostStatusBean;
import com.zalmelin.app.bean.TopicBean;
import com.zalmelin.app.bean.TopicListBean;
import com.zalmelin.app.mvp.viewmodel.BaseViewModel;
import com.zalmelin.app.net.retrofit.RetrofitManager;
import com.zalmelin.app.net.retrofit.callback.RxResponseCallBack;
import com.zalmelin.app.net.retrofit.rx.RxHelper;

import java.util.List;

public class SelectForumModel extends BaseViewModel {
    public SelectForumModel(@NonNull Application application) {
        super(application);
    }

    /**
     * These fields are public, so observers attach to them directly rather than through getters.
     */
    public MutableLiveData<List<ForumListData.ForumBean>> forumListliveData = new MutableLiveData<>();
    public MutableLiveData<List<TopicBean>> topicListliveData = new MutableLiveData<>();
    public MutableLiveData<PostStatusBean> publishStatusLiveData = new MutableLiveData<>();


    public void getForumList() {
        RxHelper.doPost(
                RetrofitManager.create(CommunityService.class)
                        .getForumList(), true, new RxResponseCallBack<ForumListData>() {
                    @Override
                    public void onSuccess(ForumListData forumListData) {
                        // The null and size checks keep a null body, null list or empty list from
                        // being posted; for example, a response with zero forums leaves the
                        // previous list in place.
                        if (null != forumListData && forumListData.getForumList() != null && forumListData.getForumList().size() > 0) {
                            // postValue hands the value over to the main thread, so it may be
                            // called from a background thread; if several values are posted before
                            // that runs, only the last one is delivered.
                            forumListliveData.postValue(forumListData.getForumList());
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                    }
                });
    }

    public void getHotTopic() {
        RxHelper.doPost(
                RetrofitManager.create(CommunityService.class)
                        .getHotTopicList(), true, new RxResponseCallBack<TopicListBean>() {
                    @Override
                    public void onSuccess(TopicListBean basePageBean) {
                        if (null != basePageBean && basePageBean.getFeverTopicList() != null && basePageBean.getFeverTopicList().size() > 0) {
                            topicListliveData.postValue(basePageBean.getFeverTopicList());
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                    }
                });
    }

    public void addForumAndTopic(int id,int topicId,String content) {
        RxHelper.doPost(
                RetrofitManager.create(CommunityService.class)
                        .addForumAndTopic(id, topicId,content), true, new RxResponseCallBack<PostStatusBean>() {
                    @Override
                    public void onSuccess(PostStatusBean data) {
                        //成功之后，返回这个保存的帖子的status
                        publishStatusLiveData.setValue(data);
                    }

                    @Override
                    public void onError(int code, String msg) {
                    }
                });
    }


}
