/*
 * Loads the books set to automatic purchase and cancels that setting for one book. Results are
 * exposed through two LiveData getters. A successful cancel publishes the book id, so the view can
 * remove that entry from the list it already shows.
 */
package com.zalmelin.app.mvp.model;

import android.app.Application;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;

import com.zalmelin.app.api.BookService;
import com.zalmelin.app.bean.AutoBuyBookBean;
import com.zalmelin.app.mvp.viewmodel.BaseViewModel;
import com.zalmelin.app.net.retrofit.RetrofitManager;
import com.zalmelin.app.net.retrofit.callback.RxResponseCallBack;
import com.zalmelin.app.net.retrofit.rx.RxHelper;

import java.util.List;

public class AutoBuyViewModel extends BaseViewModel{

    private MutableLiveData<List<AutoBuyBookBean>> listMutableLiveData = new MutableLiveData<>();
    private MutableLiveData<String> cancelAuto = new MutableLiveData<>();

    public AutoBuyViewModel(@NonNull Application application) {
        super(application);
    }

    public MutableLiveData<List<AutoBuyBookBean>> getSocietyMutableLiveData() {
        return listMutableLiveData;
    }

    public MutableLiveData<String> getCancelAutoLiveData() {
        return cancelAuto;
    }


    public void getBookList() {
        BookService service = RetrofitManager.create(BookService.class);
        RxHelper.doPost(service.getAutoBookList(), true, new RxResponseCallBack<List<AutoBuyBookBean>>() {
            @Override
            public void onSuccess(List<AutoBuyBookBean> data) {
                // setValue delivers synchronously and must run on the main thread. A null data
                // value passes through unchanged, just as on error.
                listMutableLiveData.setValue(data);
            }

            @Override
            public void onError(int code, String message) {
                // Null tells observers the load failed. They must null-check before iterating.
                listMutableLiveData.setValue(null);
            }

            @Override
            public void onNext(boolean needLogin) {
                super.onNext(needLogin);
                // Hides the loading indicator after the base class's own onNext handling has run.
                hideLoading();
            }
        });
    }

    public void cancelAutoBuy(String bid) {
        BookService service = RetrofitManager.create(BookService.class);
        RxHelper.doPost(service.cancelAutoBuy(bid), true, new RxResponseCallBack<String>() {
            @Override
            public void onNext(boolean needLogin) {
                super.onNext(needLogin);
                hideLoading();
            }

            @Override
            public void onSuccess(String data) {
                // Posts the bid argument, not the response string, so observers learn which book
                // was cancelled. A failed cancel posts nothing.
                cancelAuto.postValue(bid);
            }

            @Override
            public void onError(int code, String message) {

            }
        });
    }

}
