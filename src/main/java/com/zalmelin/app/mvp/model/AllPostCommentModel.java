/*
 * Loads the reply list for a post using request parameters that the caller builds, and passes them
 * unchanged to the service. It publishes the whole response wrapper, not just its list, to
 * allListModel.
 */
package com.zalmelin.app.mvp.model;

import android.app.Application;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;

import com.zalmelin.app.api.CommunityPostService;
import com.zalmelin.app.bean.community.PostReplyItemFBean;
import com.zalmelin.app.mvp.contract.AllPostCommentContract;
import com.zalmelin.app.mvp.viewmodel.BaseViewModel;
import com.zalmelin.app.net.retrofit.RetrofitManager;
import com.zalmelin.app.net.retrofit.callback.RxResponseCallBack;
import com.zalmelin.app.net.retrofit.rx.RxHelper;

import java.util.Map;

public class AllPostCommentModel extends BaseViewModel
        implements AllPostCommentContract.Presenter{
    public MutableLiveData<PostReplyItemFBean> allListModel = new MutableLiveData();


    public AllPostCommentModel(@NonNull Application application) {
        super(application);
    }

    /**
     * 获取所有帖子回复列表
     * @param params
     */
    @Override
    public void getAllComment(Map<String, String> params){
        CommunityPostService service = RetrofitManager.create(CommunityPostService.class);
        RxHelper.doPost(service.getReplyList(params),new RxResponseCallBack<PostReplyItemFBean>() {

            @Override
            public void onSuccess(PostReplyItemFBean bean) {
                // A null body posts nothing and keeps the old value, while an error posts null.
                // Observers must therefore treat null as a failure.
                if(bean !=null){
                   allListModel.postValue(bean);
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                allListModel.postValue(null);
            }
        });
    }
}
