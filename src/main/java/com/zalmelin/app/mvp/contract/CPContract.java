/*
 * View contract for a CP page: fill the header from CpInfoBean, replace the book list, and end the
 * refresh and load-more indicators.
 */
package com.zalmelin.app.mvp.contract;

import com.zalmelin.app.bean.BookItem;
import com.zalmelin.app.bean.CpInfoBean;
import com.zalmelin.app.mvp.BaseContract;

import java.util.List;

public interface CPContract {
    interface CPView extends BaseContract.BaseView {
        void initHeaderView(CpInfoBean data);
        void refreshList(List<BookItem> data);
        void finishRefreshLoadMore();
    }

}
