/*
 * Generic search-result view: refresh with data of type T, stop loading, and report its shield
 * value.
 */
package com.zalmelin.app.mvp.contract;

import com.zalmelin.app.mvp.BaseContract;

public interface SearchBookContract {
    interface SearchBookView<T> extends BaseContract.BaseView {
        void refreshData(T data);

        void finishLoading();

        int getShield();
    }
}
