/*
 * Holds the view contract and a ViewModel that loads a header bean and a paged list of BookItem
 * through RxHelper.doPost and publishes the results in LiveData. Each request builds a CpService
 * with RetrofitManager and passes its arguments straight through. The list LiveData accumulates
 * across content calls. isLoaded starts false and is switched to true once a content response
 * arrives.
 */
package com.zalmelin.app.contract;

import android.app.Application;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;

import com.zalmelin.app.api.CpService;
import com.zalmelin.app.bean.BookItem;
import com.zalmelin.app.bean.CpInfoBean;
import com.zalmelin.app.mvp.BaseContract;
import com.zalmelin.app.mvp.viewmodel.BaseViewModel;
import com.zalmelin.app.net.retrofit.RetrofitManager;
import com.zalmelin.app.net.retrofit.callback.RxResponseCallBack;
import com.zalmelin.app.net.retrofit.rx.RxHelper;

import java.util.List;

/**
 * 公会契约类
 */
public class SocietyContract {

    public interface SocietyView extends BaseContract.BaseView {

    }

    public static class SocietyViewModel extends BaseViewModel {
        private MutableLiveData<List<BookItem>> mutableLiveData = new MutableLiveData<>();
        private MutableLiveData<CpInfoBean> cpInfoBeanMutableLiveData = new MutableLiveData<>();
        /**
         * Lets the view tell "nothing loaded yet" apart from "loaded, possibly empty".
         */
        private MutableLiveData<Boolean> isLoaded =new MutableLiveData<>();

        public SocietyViewModel(@NonNull Application application) {
            super(application);
            // Setting false here gives observers a definite value before any content request runs.
            isLoaded.setValue(false);
        }

        public MutableLiveData<List<BookItem>> getMutableLiveData() {
            return mutableLiveData;
        }

        public MutableLiveData<CpInfoBean> getCpInfoBeanMutableLiveData() {
            return cpInfoBeanMutableLiveData;
        }

        public MutableLiveData<Boolean> getIsLoaded() {
            return isLoaded;
        }

        public void getCpHeader(String url, String coopid){
            RxHelper.doPost(RetrofitManager.create(CpService.class).getCPHeader(url, coopid), true, new RxResponseCallBack<CpInfoBean>() {
                @Override
                public void onSuccess(CpInfoBean bean) {
                    // Each successful header response replaces the previous bean.
                    cpInfoBeanMutableLiveData.setValue(bean);
                }

                @Override
                public void onError(int code, String msg) {

                }
            });

        }

        /**
         * page must parse as an integer, or Integer.valueOf below throws NumberFormatException
         * inside the success callback.
         */
        public void getCpContent(String url, String coopid, String page, String sort, String tids, String end, String word_count) {
            RxHelper.doPost(RetrofitManager.create(CpService.class).getCPContent(url, coopid, page, sort, tids, end, word_count), true, new RxResponseCallBack<List<BookItem>>() {
                @Override
                public void onSuccess(List<BookItem> bean) {
                    // the first page replaces the list, later pages are appended
                    if (Integer.valueOf(page)==1){
                        mutableLiveData.setValue(bean);
                    }else {
                        List<BookItem> value = mutableLiveData.getValue();
                        if (value != null) {
                          // The new page is added to the same list object that the LiveData
                          // already holds, and then set again so observers are notified; for
                          // example, 10 held items plus a 10-item page 2 give 20.
                          value.addAll(bean);
                          mutableLiveData.setValue(value);
                        }else {
                            // With no earlier list, for instance when page 2 arrives before any
                            // page 1, the new page becomes the whole list.
                            mutableLiveData.setValue(bean);
                        }
                    }
                }

                @Override
                public void onError(int code, String msg) {

                }

                @Override
                public void onNext(boolean b) {
                    super.onNext(b);
                    // After the parent's handling, this marks the load as done for every page, not
                    // only the first.
                    getIsLoaded().setValue(true);
                }
            });
        }
    }

}
