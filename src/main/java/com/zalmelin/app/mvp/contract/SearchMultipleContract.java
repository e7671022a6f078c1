/*
 * Extends the search-book view with a header refresh that takes a second data type D.
 */
package com.zalmelin.app.mvp.contract;

public interface SearchMultipleContract {
    interface SearchMultipleView<T, D> extends SearchBookContract.SearchBookView<T> {
        void refreshHeader(D data);
    }
}
