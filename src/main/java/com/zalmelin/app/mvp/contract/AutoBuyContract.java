/*
 * View callbacks for an auto-buy screen: show the list of auto-buy books, and react when auto-buy
 * is cancelled for a given book id.
 */
package com.zalmelin.app.mvp.contract;

import com.zalmelin.app.bean.AutoBuyBookBean;
import com.zalmelin.app.mvp.BaseContract;

import java.util.List;

public interface AutoBuyContract {
    interface IView extends BaseContract.BaseView {
        void showBookList(List<AutoBuyBookBean> list);
        void cancelAutoBuy(String bookId);
    }
}
