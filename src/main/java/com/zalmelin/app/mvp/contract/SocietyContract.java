/*
 * View contract for a society page: fill the header from SocietyBean and replace the book list
 * below it.
 */
package com.zalmelin.app.mvp.contract;

import com.zalmelin.app.bean.BookItem;
import com.zalmelin.app.bean.SocietyBean;
import com.zalmelin.app.mvp.BaseContract;

import java.util.List;

public interface SocietyContract {
    interface SocietyView extends BaseContract.BaseView {
        void initHeaderView(SocietyBean data);
        void refreshList(List<BookItem> data);
    }
}
