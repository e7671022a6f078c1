/*
 * Searches tags by keyword, page by page, and looks up the shielded list for a role. Tag results,
 * a flag state and the shielded strings are exposed through three LiveData getters.
 */
package com.zalmelin.app.mvp.model;

import android.app.Application;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;

import com.zalmelin.app.api.SearchService;
import com.zalmelin.app.bean.AllTag;
import com.zalmelin.app.bean.search.RoleShieldBean;
import com.zalmelin.app.mvp.viewmodel.BaseViewModel;
import com.zalmelin.app.net.retrofit.RetrofitManager;
import com.zalmelin.app.net.retrofit.callback.RxResponseCallBack;
import com.zalmelin.app.net.retrofit.rx.RxHelper;

import java.util.List;

public class SearchTagViewModel extends BaseViewModel {
    /**
     * Set to true only when a tag search fails with code -10003. Nothing here resets it to false.
     */
    private MutableLiveData<Boolean> mState;
    private MutableLiveData<List<AllTag>> mTagList;
    private MutableLiveData<List<String>> mRoleShield;

    public SearchTagViewModel(@NonNull Application application) {
        super(application);
        mTagList = new MutableLiveData<>();
        mState = new MutableLiveData<>();
        mRoleShield = new MutableLiveData<>();
    }

    public MutableLiveData<List<AllTag>> getTagList() {
        return mTagList;
    }

    public MutableLiveData<Boolean> getState() {
        return mState;
    }

    public MutableLiveData<List<String>> getRoleShield() {
        return mRoleShield;
    }

    public void getTagListByKey(String key, final int page){
        RxHelper.doPost(RetrofitManager.create(SearchService.class)
                .searchTag(key,""+page), true, new RxResponseCallBack<List<AllTag>>() {
            @Override
            public void onSuccess(List<AllTag> allTags) {
                // Page 1 publishes the response as is, including null. Later pages append in place
                // only when both the current list and the response are non-null; otherwise the
                // page is dropped.
                if (page == 1){
                    mTagList.setValue(allTags);
                }else {
                    List<AllTag> tagList = mTagList.getValue();
                    if (tagList != null && allTags != null){
                        tagList.addAll(allTags);
                        mTagList.setValue(tagList);
                    }
                }
            }

            @Override
            public void onError(int code, String msg) {
                // Other error codes leave all three LiveData objects unchanged.
                if (code == -10003){
                    mState.setValue(true);
                }
            }
        });
    }

    /**
     * Publishes the bean's shielded list with setValue. No onError override is passed, so failures
     * take the callback's default handling and mRoleShield stays unchanged.
     */
    public void getRoleShield(String role){
        RxHelper.doPost(RetrofitManager.create(SearchService.class).getTagShielded(role)
                ,true ,new RxResponseCallBack<RoleShieldBean>() {
                    @Override
                    public void onSuccess(RoleShieldBean roleShieldBean) {
                        mRoleShield.setValue(roleShieldBean.getShielded());
                    }
                });
    }

}
