/*
 * View contract for book-list search results. The only addition to the base view is refreshing
 * with a list of books.
 */
package com.zalmelin.app.mvp.contract;

import com.app.bookend.bean.BookListBean;
import com.zalmelin.app.mvp.BaseContract;

import java.util.List;

public interface SearchBookListContract {
    interface SearchBookListView extends BaseContract.BaseView {
        /**
         * Takes BookListBean from com.app.bookend, not from com.zalmelin.app.bean.
         */
        void refreshBookList(List<BookListBean> bookListBeans);
    }
}
