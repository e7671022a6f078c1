/*
 * Loads one page of posts and publishes it to listModel, choosing the endpoint from the public
 * type field. Callers set type, and otherUid when type is 4, before calling getPostList. Both
 * fields are read when the request is built, not when it completes.
 */
package com.zalmelin.app.mvp.model;

import android.app.Application;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;

import com.zalmelin.app.api.CommunityPostService;
import com.zalmelin.app.bean.community.FPostItemBean;
import com.zalmelin.app.bean.community.PostItemBean;
import com.zalmelin.app.mvp.contract.PostListContract;
import com.zalmelin.app.mvp.viewmodel.BaseViewModel;
import com.zalmelin.app.net.retrofit.RetrofitManager;
import com.zalmelin.app.net.retrofit.callback.RxResponseCallBack;
import com.zalmelin.app.net.retrofit.rx.RxHelper;

import java.util.List;

public class PostListModel extends BaseViewModel implements PostListContract.Presenter{

    /**
     * Defaults to 1, so an unconfigured list requests comments. Any value other than 1, 2 or 4
     * selects liked posts.
     */
    public int type=1;
    public PostListModel(@NonNull Application application) {
        super(application);
    }
    /**
     * Holds only the latest page, not an accumulated list; null signals an error.
     */
    public MutableLiveData<List<PostItemBean>> listModel = new MutableLiveData<>();
    /**
     * Sent only for type 4. If it is never set, the default 0 is sent as "0".
     */
    public int otherUid=0;

    @Override
    public void getPostList(int pageIndex, int pageSize) {
        // type 1: comments, 2: own posts, 4: another user's posts, otherwise: liked posts
        RxHelper.doPost( type==1 ? RetrofitManager.create(CommunityPostService.class).getMyPostComment(""+pageIndex,""+pageSize)
                        : type == 2 ? RetrofitManager.create(CommunityPostService.class).getMyPostList(""+pageIndex,""+pageSize)
                        : type == 4 ? RetrofitManager.create(CommunityPostService.class).getUserPostItem(""+pageIndex,""+pageSize,""+otherUid)
                        : RetrofitManager.create(CommunityPostService.class).getMyPostLike(""+pageIndex,""+pageSize),
                new RxResponseCallBack<FPostItemBean>() {
            @Override
            public void onSuccess(FPostItemBean bean) {
                // A null body publishes nothing, leaving the previous page in listModel.
                if(bean!=null){
                    listModel.postValue(bean.getList());
                }
            }

            @Override
            public void onError(int i, String msg) {
                listModel.postValue(null);
            }
        });
    }
}
