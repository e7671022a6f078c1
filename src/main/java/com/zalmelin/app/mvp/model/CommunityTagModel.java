/*
 * Fetches one topic's details by id and posts the result to topicModel.
 */
package com.zalmelin.app.mvp.model;

import android.app.Application;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;

import com.zalmelin.app.api.CommunityPostService;
import com.zalmelin.app.bean.TopicBean;
import com.zalmelin.app.mvp.contract.CommunityTagContract;
import com.zalmelin.app.mvp.viewmodel.BaseViewModel;
import com.zalmelin.app.net.retrofit.RetrofitManager;
import com.zalmelin.app.net.retrofit.callback.RxResponseCallBack;
import com.zalmelin.app.net.retrofit.rx.RxHelper;

public class CommunityTagModel extends BaseViewModel
        implements CommunityTagContract.Presenter{
    public MutableLiveData<TopicBean> topicModel = new MutableLiveData();


    public CommunityTagModel(@NonNull Application application) {
        super(application);
    }




    /**
     *获取话题详情
     * @param topicId
     */
    @Override
    public void getTopicDetail(String topicId){
        CommunityPostService service = RetrofitManager.create(CommunityPostService.class);

        RxHelper.doPost(service.getTopicDetail(topicId),new RxResponseCallBack<TopicBean>() {

            @Override
            public void onSuccess(TopicBean bean) {
                // The body is posted without a check, so null reaches observers both for an empty
                // body and, through onError, for a failed request. Observers must null-check.
                topicModel.postValue(bean);
            }

            @Override
            public void onError(int errorCode, String msg) {
                topicModel.postValue(null);
            }
        });
    }

}
