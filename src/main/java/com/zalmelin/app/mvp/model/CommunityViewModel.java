/*
 * Loads the community's forum list and the featured posts of one forum, each into its own public
 * LiveData. The two requests are independent, and each posts null on error.
 */
package com.zalmelin.app.mvp.model;

import android.app.Application;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;

import com.zalmelin.app.api.CommunityPostService;
import com.zalmelin.app.bean.community.CommunityHeadBean;
import com.zalmelin.app.bean.community.CommunityHeadFBean;
import com.zalmelin.app.bean.community.FPostItemBean;
import com.zalmelin.app.bean.community.PostItemBean;
import com.zalmelin.app.mvp.contract.CommunityContract;
import com.zalmelin.app.mvp.viewmodel.BaseViewModel;
import com.zalmelin.app.net.retrofit.RetrofitManager;
import com.zalmelin.app.net.retrofit.callback.RxResponseCallBack;
import com.zalmelin.app.net.retrofit.rx.RxHelper;

import java.util.List;

public class CommunityViewModel extends BaseViewModel
        implements CommunityContract.Presenter{
    /**
     * Featured posts of the last requested forum, or null after a failed or empty response.
     */
    public MutableLiveData<List<PostItemBean>> mChoicnessModel = new MutableLiveData();
    public MutableLiveData<List<CommunityHeadBean>> mHeadModel = new MutableLiveData();


    public CommunityViewModel(@NonNull Application application) {
        super(application);
    }



    /**
     * 获取版块精选帖子接口
     */
    @Override
    public void getChoicenessPost(String forumId){
        CommunityPostService service = RetrofitManager.create(CommunityPostService.class);

        RxHelper.doPost(service.getForumList(forumId),new RxResponseCallBack<FPostItemBean>() {

            @Override
            public void onSuccess(FPostItemBean bean) {
                // Unlike the forum list, a null body here posts null, so each success or error
                // updates this LiveData.
                if(bean !=null){
                    List<PostItemBean> list =     bean.getList();
                    mChoicnessModel.postValue(list);
                }else{
                    mChoicnessModel.postValue(null);
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                mChoicnessModel.postValue(null);
            }
        });
    }


    /**
     * 获取版块列表接口
     */
    @Override
    public void getForumList(){
        CommunityPostService service = RetrofitManager.create(CommunityPostService.class);

        RxHelper.doPost(service.getCommunityTypeList(),new RxResponseCallBack<CommunityHeadFBean>() {

            @Override
            public void onSuccess(CommunityHeadFBean bean) {
                if(bean !=null){
                    List<CommunityHeadBean> list = bean.getForumList();
                    // A body without a forum list posts nothing and keeps the previous list, while
                    // an error posts null.
                    if(list!=null) {
                        mHeadModel.postValue(list);
                    }
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                mHeadModel.postValue(null);
            }
        });
    }



}
