/*
 * Searches book lists by keyword, one page at a time. The last non-empty key is remembered, so
 * refreshBookList and loadMoreBookList repeat the search with page reset to 1 or moved forward.
 * Results reach the view through the observer set in init.
 */
package com.zalmelin.app.mvp.presenter;

import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.app.bookend.bean.BookListBean;
import com.zalmelin.app.mvp.BasePresenter;
import com.zalmelin.app.mvp.contract.SearchBookListContract;
import com.zalmelin.app.mvp.model.SearchBookListViewModel;

import java.util.List;

public class SearchBookListPresenter extends BasePresenter<SearchBookListContract.SearchBookListView, SearchBookListViewModel> {
    private String key;
    public int page = 1;

    public void init() {
        page = 1;
        mViewModel.getBookList().observe(mView, new Observer<List<BookListBean>>() {
            @Override
            public void onChanged(@Nullable List<BookListBean> data) {
                mView.refreshBookList(data);
            }
        });
    }

    public void getBookListByKey(String key){
        // An empty or null key sends no request, so refresh and load more do nothing before the
        // first search. Their page change still happens.
        if (TextUtils.isEmpty(key)) return;
        this.key = key;
        mViewModel.getSearchBookList(key, page);
    }

    public void refreshBookList(){
        page = 1;
        getBookListByKey(key);
    }

    public void loadMoreBookList(){
        page += 1;
        getBookListByKey(key);
    }
}
