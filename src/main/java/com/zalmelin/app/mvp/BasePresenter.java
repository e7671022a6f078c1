/*
 * attachView must run before buildViewModel, because buildViewModel subscribes only when both the
 * view and the view model are non-null; called the other way round, the view model is stored but
 * no action reaches the view. The subscription is tied to the view as the LifecycleOwner passed to
 * LiveData.observe, and detachView clears mView so later actions and the showLoading/hideLoading
 * helpers do nothing.
 */
package com.zalmelin.app.mvp;

import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;

import com.zalmelin.app.mvp.viewmodel.BaseViewModel;

/**
 * Holds the view and its view model. The actions the view model posts (loading, success, failure,
 * no network, retry) are passed on to the view.
 */
public class BasePresenter<V extends BaseContract.BaseView, M extends BaseViewModel> implements BaseContract.BasePresenter<V> {
    protected V mView;
    protected M mViewModel;

    @Override
    public void attachView(V view) {
        mView = view;
    }

    @Override
    public void detachView() {
        mView = null;
    }

    public void buildViewModel(M viewModel) {
        mViewModel = viewModel;
        // mViewModel is stored before this check, so it is kept even when the method returns
        // without subscribing.
        if (mViewModel == null || mView == null) {
            return;
        }
        // Each call adds another observer; calling this twice with the same view model delivers
        // every action to the view twice.
        mViewModel.getActionLiveData().observe(mView, new Observer<BaseActionEvent>() {
            @Override
            public void onChanged(@Nullable BaseActionEvent event) {
                // mView is checked again because detachView can clear it after subscribing while
                // the LiveData still delivers.
                if (event == null || mView == null) {
                    return;
                }
                // Codes without a case here, such as 3, are ignored.
                switch (event.getAction()) {
                    case BaseActionEvent.SHOW_LOADING:
                        mView.showLoading();
                        break;
                    case BaseActionEvent.HIDE_LOADING:
                        mView.hideLoading();
                        break;
                    case BaseActionEvent.SHOW_SUCCESS:
                        mView.showSuccess(event.getMessage());
                        break;
                    case BaseActionEvent.SHOW_FAILD:
                        mView.showFaild(event.getMessage());
                        break;
                    case BaseActionEvent.SHOW_NO_NET:
                        mView.showNoNet();
                        break;
                    case BaseActionEvent.RETRY:
                        mView.onRetry();
                        break;
                }
            }
        });
    }

    /**
     * The null check lets subclasses call these after detachView without a NullPointerException.
     */
    protected void showLoading() {
        if (mView != null) {
            mView.showLoading();
        }
    }

    protected void hideLoading() {
        if (mView != null) {
            mView.hideLoading();
        }
    }
}
