/*
 * Loads a reply list by parameters, loads one reply by id, posts a new reply and deletes a reply,
 * each result into its own public LiveData. The post and delete calls report plain booleans, true
 * from onSuccess and false from onError, and ignore the response body. The two loads post null on
 * error.
 */
package com.zalmelin.app.mvp.model;

import android.app.Application;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;

import com.zalmelin.app.api.CommunityPostService;
import com.zalmelin.app.bean.community.PostReplyItemBean;
import com.zalmelin.app.bean.community.PostReplyItemFBean;
import com.zalmelin.app.mvp.contract.PostCommentDetailContract;
import com.zalmelin.app.mvp.viewmodel.BaseViewModel;
import com.zalmelin.app.net.retrofit.RetrofitManager;
import com.zalmelin.app.net.retrofit.callback.RxResponseCallBack;
import com.zalmelin.app.net.retrofit.rx.RxHelper;

import java.util.List;
import java.util.Map;

public class PostCommentDetailModel extends BaseViewModel
        implements PostCommentDetailContract.Presenter{
    public MutableLiveData<Boolean> postModel = new MutableLiveData();
    public MutableLiveData<Boolean> deleteModel = new MutableLiveData();
    public MutableLiveData<List<PostReplyItemBean>> allListModel = new MutableLiveData();
    public MutableLiveData<PostReplyItemBean> itemModel = new MutableLiveData();


    public PostCommentDetailModel(@NonNull Application application) {
        super(application);
    }

    @Override
    public void getAllReply(Map<String, String> params){
        CommunityPostService service = RetrofitManager.create(CommunityPostService.class);
        RxHelper.doPost(service.getReplyList(params),new RxResponseCallBack<PostReplyItemFBean>() {

            @Override
            public void onSuccess(PostReplyItemFBean bean) {
                if(bean !=null){
                    // Publishes only the data list, whereas AllPostCommentModel posts the whole
                    // wrapper. A null body posts nothing.
                    allListModel.postValue(  bean.getData());
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                allListModel.postValue(null);
            }
        });
    }
    /**
     * 回复帖子
     * @param params
     */
    @Override
    public void postReply(Map<String, String> params){
        CommunityPostService service = RetrofitManager.create(CommunityPostService.class);

        // The raw RxResponseCallBack type makes onSuccess receive an untyped Object, which is
        // ignored here.
        RxHelper.post(service.postReply(params),new RxResponseCallBack() {

            @Override
            public void onSuccess(Object bean) {
                postModel.postValue(true);
            }

            @Override
            public void onError(int errorCode, String msg) {
                postModel.postValue(false);
            }
        });
    }


    /**
     * 获取回复详情
     * @param id

     */
    @Override
    public void getReplyDetail(String id){
        CommunityPostService service = RetrofitManager.create(CommunityPostService.class);

        RxHelper.doPost(service.getReplyDetail(id),new RxResponseCallBack<PostReplyItemBean>() {

            @Override
            public void onSuccess(PostReplyItemBean bean) {
                // A null body keeps the previous reply. Only an error posts null.
                if(bean !=null){
                    itemModel.postValue(bean) ;
                }

            }

            @Override
            public void onError(int errorCode, String msg) {
                itemModel.postValue(null);
            }
        });
    }


    /**
     * 删除回复接口
     * @param id

     */
    @Override
    public void deleteReply(String id){
        CommunityPostService service = RetrofitManager.create(CommunityPostService.class);

        // As with postReply, the result is just true or false, and the response body is not read.
        RxHelper.post(service.deleteReply(id),new RxResponseCallBack() {

            @Override
            public void onSuccess(Object bean) {
                deleteModel.postValue(true);
            }

            @Override
            public void onError(int errorCode, String msg) {
                deleteModel.postValue(false);
            }
        });
    }
}
