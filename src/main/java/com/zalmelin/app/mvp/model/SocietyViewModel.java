/*
 * Fetches paged society content of a given type and keeps one SocietyBean whose book list grows as
 * more pages arrive. Page 1 replaces the held bean. A later page appends its books to the held
 * bean's list, or becomes the held value if nothing is held yet. The loading indicator is hidden
 * in onNext after the base handling runs.
 */
package com.zalmelin.app.mvp.model;

import android.app.Application;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;

import com.zalmelin.app.api.SocietyService;
import com.zalmelin.app.bean.SocietyBean;
import com.zalmelin.app.mvp.viewmodel.BaseViewModel;
import com.zalmelin.app.net.retrofit.RetrofitManager;
import com.zalmelin.app.net.retrofit.callback.RxResponseCallBack;
import com.zalmelin.app.net.retrofit.rx.RxHelper;

public class SocietyViewModel extends BaseViewModel {
    public SocietyViewModel(@NonNull Application application) {
        super(application);
    }

    private MutableLiveData<SocietyBean> societyMutableLiveData = new MutableLiveData<>();

    public MutableLiveData<SocietyBean> getSocietyMutableLiveData() {
        return societyMutableLiveData;
    }

    /**
     * page must be numeric text: it is sent as given and also parsed with Integer.valueOf, which
     * throws NumberFormatException for non-numeric text.
     */
    public void getCpContent(String contentType, final String page) {
        RxHelper.doPost(
                RetrofitManager.create(SocietyService.class)
                        .getSocietyContent(contentType, page)
                , true, new RxResponseCallBack<SocietyBean>() {
                    @Override
                    public void onSuccess(SocietyBean societyBooks) {
                        if (societyBooks != null) {
                            // For example, page "1" replaces the data, while "2" adds the new
                            // books to the list already held.
                            if (Integer.valueOf(page) == 1) {
                                societyMutableLiveData.setValue(societyBooks);
                            } else {
                                SocietyBean lastData = societyMutableLiveData.getValue();
                                if (lastData != null) {
                                    // Appending changes the held bean in place; setValue is then
                                    // called so observers are told about the longer list.
                                    lastData.getBookList().addAll(societyBooks.getBookList());

                                    societyMutableLiveData.setValue(lastData);
                                } else {
                                    societyMutableLiveData.setValue(societyBooks);
                                }
                            }
                        }
                    }

                    @Override
                    public void onNext(boolean isBreak) {
                        super.onNext(isBreak);
                        hideLoading();
                    }

                    @Override
                    public void onError(int code, String msg) {
                    }
                });
    }

}
