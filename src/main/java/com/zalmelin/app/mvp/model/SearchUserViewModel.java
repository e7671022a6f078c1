/*
 * Runs a paged user search by keyword and exposes the results and an error flag as LiveData for a
 * view to observe. getUserByKey sends the request; page 1 replaces the held list and later pages
 * are appended to it, so page 1 must be loaded before any later page can show.
 */
package com.zalmelin.app.mvp.model;

import android.app.Application;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;

import com.zalmelin.app.api.SearchService;
import com.zalmelin.app.data.model.Author;
import com.zalmelin.app.mvp.viewmodel.BaseViewModel;
import com.zalmelin.app.net.retrofit.RetrofitManager;
import com.zalmelin.app.net.retrofit.callback.RxResponseCallBack;
import com.zalmelin.app.net.retrofit.rx.RxHelper;

import java.util.List;

public class SearchUserViewModel extends BaseViewModel {
    /**
     * Holds the results from all pages loaded so far; later pages add to this same list object and
     * then set it again.
     */
    private MutableLiveData<List<Author>> mUserList = new MutableLiveData<>();
    private MutableLiveData<Boolean> mState = new MutableLiveData<>();

    public SearchUserViewModel(@NonNull Application application) {
        super(application);
    }

    public MutableLiveData<List<Author>> getUserList() {
        return mUserList;
    }

    public MutableLiveData<Boolean> getState() {
        return mState;
    }

    public void getUserByKey(String key, final int page) {
        RxHelper.doPost(RetrofitManager.create(SearchService.class).searchUser(key, page + ""), true, new RxResponseCallBack<List<Author>>() {
            @Override
            public void onSuccess(List<Author> authors) {
                if (authors != null) {
                    if (page == 1) {
                        mUserList.setValue(authors);
                    } else {
                        List<Author> authorList = mUserList.getValue();
                        if (authorList != null) {
                            authorList.addAll(authors);
                            mUserList.setValue(authorList);
                        }
                    }
                }
            }

            @Override
            public void onError(int code, String msg) {
                // Only error code -10003 sets the state flag to true; any other error leaves both
                // LiveData values unchanged.
                if (code == -10003) {
                    mState.setValue(true);
                }
            }
        });
    }
}
