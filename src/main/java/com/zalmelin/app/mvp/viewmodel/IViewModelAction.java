/*
 * Lists the UI signals a view model can raise and the LiveData through which it exposes them.
 * BaseViewModel implements each of them.
 */
package com.zalmelin.app.mvp.viewmodel;

import android.arch.lifecycle.MutableLiveData;

import com.zalmelin.app.mvp.BaseActionEvent;

public interface IViewModelAction {
     void showLoading();
     void hideLoading();
     void showSuccess(String msg);
     void showFaild(String msg);
     void showNoNet();
     void onRetry();
     MutableLiveData<BaseActionEvent> getActionLiveData();
}
