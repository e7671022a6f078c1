/*
 * Loads a forum's header details and its post list by the same id through two independent requests
 * that may finish in either order. Each result goes to its own LiveData via postValue, and null on
 * either signals a failed request.
 */
package com.zalmelin.app.mvp.model;

import android.app.Application;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;

import com.zalmelin.app.api.CommunityPostService;
import com.zalmelin.app.bean.community.CommunityHeadDetailBean;
import com.zalmelin.app.bean.community.CommunityHeadDetailFBean;
import com.zalmelin.app.bean.community.FPostItemBean;
import com.zalmelin.app.bean.community.PostItemBean;
import com.zalmelin.app.mvp.contract.PostTypeContract;
import com.zalmelin.app.mvp.viewmodel.BaseViewModel;
import com.zalmelin.app.net.retrofit.RetrofitManager;
import com.zalmelin.app.net.retrofit.callback.RxResponseCallBack;
import com.zalmelin.app.net.retrofit.rx.RxHelper;

import java.util.List;

public class PostTypeModel extends BaseViewModel implements PostTypeContract.Presenter {

    public PostTypeModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Holds the forum object unwrapped from the response with getForum, not the wrapper bean.
     */
    public MutableLiveData<CommunityHeadDetailBean> mHeadModel = new MutableLiveData<>();
    /**
     * Holds one fetched list, replaced on each call rather than appended to.
     */
    public MutableLiveData<List<PostItemBean>> mChoicnessModel = new MutableLiveData<>();

    @Override
    public void getPostTypeData(String id) {
        RxHelper.doPost(   RetrofitManager.create(CommunityPostService.class).getCommunityTypeDetail(id), new RxResponseCallBack<CommunityHeadDetailFBean>() {
            @Override
            public void onSuccess(CommunityHeadDetailFBean forumInfoCacheBean) {
                // A null response leaves mHeadModel unchanged, whereas an error publishes null.
                if(forumInfoCacheBean!=null){
                    mHeadModel.postValue(forumInfoCacheBean.getForum());
                }
            }

            @Override
            public void onError(int code, String msg) {
                mHeadModel.postValue(null);
            }
        });
    }

    @Override
    public void getChoicenessList(String id) {
        RxHelper.doPost( RetrofitManager.create(CommunityPostService.class).getForumList(id),new RxResponseCallBack<FPostItemBean>() {
            @Override
            public void onSuccess(FPostItemBean bean) {
                // Unlike the header request, a null response here publishes null. Observers
                // therefore see the same value for an empty body and for an error.
                List<PostItemBean> list = bean != null ? bean.getList() : null;
                mChoicnessModel.postValue(list);
            }

            @Override
            public void onError(int code, String msg) {
                mChoicnessModel.postValue(null);

            }
        });
    }
}
