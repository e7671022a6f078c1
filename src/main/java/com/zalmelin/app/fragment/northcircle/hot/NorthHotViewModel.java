/*
 * Holds the hot list as LiveData for the hot screen, and the presenter posts each fetched page
 * into it, so each page replaces the previous value. getHotList creates the MutableLiveData on
 * first access and returns that same instance afterwards, so posts and observers share it.
 */
package com.zalmelin.app.fragment.northcircle.hot;

import android.app.Application;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;

import com.zalmelin.app.bean.north.NorthPondHotList;
import com.zalmelin.app.mvp.viewmodel.BaseViewModel;

import java.util.List;

public class NorthHotViewModel extends BaseViewModel {
    private MutableLiveData<List<NorthPondHotList>> hotList;

    public MutableLiveData<List<NorthPondHotList>> getHotList() {
        if (hotList == null) {
            hotList = new MutableLiveData<>();
        }
        return hotList;
    }
    public NorthHotViewModel(@NonNull Application application) {
        super(application);
    }




}
