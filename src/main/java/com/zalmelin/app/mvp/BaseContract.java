/*
 * Defines the base MVP pair. A presenter binds to one view type through attachView and lets go of
 * it with detachView. Every view is a LifecycleOwner that offers loading, failure, success,
 * no-network and retry hooks.
 */
package com.zalmelin.app.mvp;

import android.arch.lifecycle.LifecycleOwner;

public interface BaseContract {
    interface BasePresenter<T extends BaseView> {

        void attachView(T view);

        void detachView();
    }

    interface BaseView extends LifecycleOwner{

        void showLoading();

        void hideLoading();

        void showFaild(String msg);

        void showSuccess(String msg);

        void showNoNet();

        void onRetry();
    }

}
