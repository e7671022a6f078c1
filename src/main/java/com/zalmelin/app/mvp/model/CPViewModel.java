/*
 * Loads a CP's header information and its paginated list of works. Each is published through a
 * private LiveData with a getter, along with an isLoad flag that either request sets in onNext.
 * The works list builds up across pages, so pages after the first extend whatever list the first
 * page delivered.
 */
package com.zalmelin.app.mvp.model;

import android.app.Application;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;

import com.zalmelin.app.api.CpService;
import com.zalmelin.app.bean.BookItem;
import com.zalmelin.app.bean.CpInfoBean;
import com.zalmelin.app.mvp.viewmodel.BaseViewModel;
import com.zalmelin.app.net.retrofit.RetrofitManager;
import com.zalmelin.app.net.retrofit.callback.RxResponseCallBack;
import com.zalmelin.app.net.retrofit.rx.RxHelper;

import java.util.List;

public class CPViewModel extends BaseViewModel {
    private MutableLiveData<List<BookItem>> mutableLiveData = new MutableLiveData<>();
    private MutableLiveData<CpInfoBean> cpInfoBeanMutableLiveData = new MutableLiveData<>();
    /**
     * Set to true when either request reaches onNext. This class never resets it to false.
     */
    private MutableLiveData<Boolean> isLoad = new MutableLiveData<>();

    public CPViewModel(@NonNull Application application) {
        super(application);
    }

    public MutableLiveData<Boolean> getIsLoad() {
        return isLoad;
    }

    public MutableLiveData<List<BookItem>> getMutableLiveData() {
        return mutableLiveData;
    }

    public MutableLiveData<CpInfoBean> getCpInfoBeanMutableLiveData() {
        return cpInfoBeanMutableLiveData;
    }

    /**
     * cp头部信息请求
     */
    public void getCpHeader(String cpId, String userId) {
        CpService cpService = RetrofitManager.create(CpService.class);

        RxHelper.doPost(cpService.getCPHeader(cpId,userId), true, new RxResponseCallBack<CpInfoBean>() {

            @Override
            public void onSuccess(CpInfoBean cpInfoBean) {
                // setValue delivers synchronously and must run on the main thread. An error leaves
                // the header unchanged.
                cpInfoBeanMutableLiveData.setValue(cpInfoBean);
            }

            @Override
            public void onError(int code, String message) {
            }

            @Override
            public void onNext(boolean flag) {
                super.onNext(flag);
                isLoad.setValue(true);
            }
        });
    }

    /**
     * cp作品列表请求，第1页替换列表，其余页追加
     */
    public void getCpContent(final String cpId, final String userId, final String page, String sort,
                             String shelfStatus, String status, String keyword) {
        CpService cpService = RetrofitManager.create(CpService.class);

        RxHelper.doPost(cpService.getCPContent(cpId ,userId , page, sort,
                shelfStatus, status, keyword), true, new RxResponseCallBack<List<BookItem>>() {

            @Override
            public void onSuccess(List<BookItem> bookItemListBean) {
                // page must be decimal text, because Integer.valueOf throws NumberFormatException
                // on anything else. Page "1" replaces the list. For example, page "2" returning 10
                // items when 10 are held leaves 20.
                if (Integer.valueOf(page) == 1) {
                    mutableLiveData.setValue(bookItemListBean);
                } else {
                    // Appends into the list instance already held, then sets it again so observers
                    // are notified. If nothing is held yet, for example when a later page arrives
                    // first, that page becomes the whole list.
                    List<BookItem> list = mutableLiveData.getValue();
                    if(list != null) {
                        list.addAll(bookItemListBean);
                        mutableLiveData.setValue(list);
                    }else{
                        mutableLiveData.setValue(bookItemListBean);
                    }
                }
            }

            @Override
            public void onNext(boolean flag) {
                super.onNext(flag);
                isLoad.setValue(true);
            }

            @Override
            public void onError(int code, String message) {
            }
        });
    }
}
