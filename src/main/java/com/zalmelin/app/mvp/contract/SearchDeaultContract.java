/*
 * View contract for the default search page: refresh the history and hot-search word lists, and
 * provide a Context to the caller.
 */
package com.zalmelin.app.mvp.contract;

import android.content.Context;

import com.zalmelin.app.mvp.BaseContract;

import java.util.List;

public interface SearchDeaultContract {
    interface SearchDefaultView extends BaseContract.BaseView {

        void updataHistoryView(List<String> datalist);
        void updataHotSearchView(List<String> datalist);
        Context getContext();
    }
}
