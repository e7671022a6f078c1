package com.zalmelin.app.mvp;

import android.arch.lifecycle.ViewModel;

/**
 * Holds the view and its view model.
 */
public class BasePresenter<V extends BaseContract.BaseView, M extends ViewModel> implements BaseContract.BasePresenter<V> {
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
    }

    protected void showLoading() {
        if (mView != null) {
            mView.showLoading();
        }
    }
}
