/*
 * Gives every view model one LiveData channel of BaseActionEvent. Loading, success, failure,
 * no-network and retry signals reach an observer as typed events on that channel. Each method
 * builds an event of one kind and publishes it; success and failure also attach their message.
 */
package com.zalmelin.app.mvp.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;

import com.zalmelin.app.mvp.BaseActionEvent;

public class BaseViewModel extends AndroidViewModel implements IViewModelAction {
    /**
     * Every method writes with setValue, so all of them must be called on the main thread.
     */
    private MutableLiveData<BaseActionEvent> actionLiveData=new MutableLiveData<>();

    public BaseViewModel(@NonNull Application application) {
        super(application);
    }

    @Override
    public void showLoading() {
        actionLiveData.setValue(new BaseActionEvent(BaseActionEvent.SHOW_LOADING));
    }


    @Override
    public void hideLoading() {
        actionLiveData.setValue(new BaseActionEvent(BaseActionEvent.HIDE_LOADING));
    }

    @Override
    public void showSuccess(String msg) {
        BaseActionEvent event=new BaseActionEvent(BaseActionEvent.SHOW_SUCCESS);
        event.setMessage(msg);
        actionLiveData.setValue(event);
    }

    @Override
    public void showFaild(String msg) {
        BaseActionEvent event=new BaseActionEvent(BaseActionEvent.SHOW_FAILD);
        event.setMessage(msg);
        actionLiveData.setValue(event);
    }

    @Override
    public void showNoNet() {
        actionLiveData.setValue(new BaseActionEvent(BaseActionEvent.SHOW_NO_NET));
    }

    @Override
    public void onRetry() {
        actionLiveData.setValue(new BaseActionEvent(BaseActionEvent.RETRY));
    }

    @Override
    public MutableLiveData<BaseActionEvent> getActionLiveData() {
        return actionLiveData;
    }

    /**
     * Posts hide-loading, then no-network. setValue dispatches to active observers at once, so
     * they see both events. The value held afterwards is the no-network event.
     */
    public void checkResult(){
        hideLoading();
        showNoNet();
    }


}
