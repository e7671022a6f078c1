/*
 * Loads the posts under a topic using parameters the caller builds. Only the inner post list is
 * published to mListModel, not the response wrapper.
 */
package com.zalmelin.app.mvp.model;

import android.app.Application;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;

import com.zalmelin.app.api.CommunityPostService;
import com.zalmelin.app.bean.community.FPostItemBean;
import com.zalmelin.app.bean.community.PostItemBean;
import com.zalmelin.app.mvp.contract.CommunityPostContract;
import com.zalmelin.app.mvp.viewmodel.BaseViewModel;
import com.zalmelin.app.net.retrofit.RetrofitManager;
import com.zalmelin.app.net.retrofit.callback.RxResponseCallBack;
import com.zalmelin.app.net.retrofit.rx.RxHelper;

import java.util.List;
import java.util.Map;

public class CommunityPostModel extends BaseViewModel
        implements CommunityPostContract.Presenter{
    public MutableLiveData<List<PostItemBean>> mListModel = new MutableLiveData();


    public CommunityPostModel(@NonNull Application application) {
        super(application);
    }

    /**
     * 获取话题下的帖子列表
     * @param params
     */
    @Override
    public void getPostList(Map<String, String> params){
        CommunityPostService service = RetrofitManager.create(CommunityPostService.class);
        RxHelper.doPost(service.getNewOrHotPostList(params),new RxResponseCallBack<FPostItemBean>() {

            @Override
            public void onSuccess(FPostItemBean bean) {
                // A null body posts nothing and keeps the old list. A non-null body whose inner
                // list is null posts null, the same as an error.
                if(bean !=null){
                    List<PostItemBean> list = bean.getList();
                    mListModel.postValue(list);
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                // Null is the only failure signal that observers receive.
                mListModel.postValue(null);
            }
        });
    }
}
