/*
 * Fetches the hot search terms and keeps the LiveData that carries them, so observers share one
 * request.
 */
package com.zalmelin.app.mvp.model;

import android.app.Application;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;

import com.zalmelin.app.api.SearchService;
import com.zalmelin.app.mvp.viewmodel.BaseViewModel;
import com.zalmelin.app.net.retrofit.RetrofitManager;
import com.zalmelin.app.net.retrofit.callback.RxResponseCallBack;
import com.zalmelin.app.net.retrofit.rx.RxHelper;

import java.util.ArrayList;
import java.util.List;

public class SearchDefaultViewModel extends BaseViewModel {

    /**
     * Created by getHotData, so it stays null until the first call of either getter.
     */
    private MutableLiveData<List<String>> liveData;

    public SearchDefaultViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Starts the request only on the first call. Later calls return the same LiveData without
     * fetching again.
     */
    public MutableLiveData<List<String>> getHotSearchData() {
        if (liveData == null) {
            liveData = getHotData();
        }
        return liveData;
    }

    /**
     * Always replaces the field with a new LiveData and fires a request, so calling it directly
     * fetches again and leaves observers of the old instance behind. The callback reads the field
     * when the response arrives, so a response lands in whichever instance the field holds at that
     * moment.
     */
    public MutableLiveData<List<String>> getHotData() {
        liveData = new MutableLiveData<>();
        RxHelper.doPost(RetrofitManager.create(SearchService.class).getHotSearch(), true,
                new RxResponseCallBack<List<String>>() {
                    @Override
                    public void onSuccess(List<String> strings) {
                        // Null, empty and failed results all publish an empty list, so observers
                        // never receive null from this request.
                        if(strings == null || strings.size() <= 0){
                            liveData.setValue(new ArrayList<>());
                        }else {
                            liveData.setValue(strings);
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        super.onError(code, msg);
                        liveData.setValue(new ArrayList<>());
                    }
                });
        return liveData;
    }
}
