/*
 * Runs a book search and its paging. getBookList stores the query and restarts at page 1.
 * getMoreBookList reuses that query with the next page. Both pass the view's current shield value,
 * and obseverData must be called for results to reach the view.
 */
package com.zalmelin.app.mvp.presenter;

import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.zalmelin.app.bean.BookItem;
import com.zalmelin.app.mvp.BasePresenter;
import com.zalmelin.app.mvp.contract.SearchBookContract;
import com.zalmelin.app.mvp.model.SearchBookViewModel;

import java.util.List;

public class SearchBookPresenter extends BasePresenter<SearchBookContract.SearchBookView, SearchBookViewModel> {
    private int page = 1;
    private String query;
    public void obseverData(){
        mViewModel.getBookLiveData().observe(mView, new Observer<List<BookItem>>() {
            @Override
            public void onChanged(@Nullable List<BookItem> data) {
                mView.refreshData(data);
            }
        });
    }

    public void getBookList(String query){
        this.query = query;
        page = 1;
        mViewModel.getBookList(query, page,mView.getShield());
    }

    public void getMoreBookList(){
        if (TextUtils.isEmpty(query)) return;
        // Pre-increment sends the new page, for example 2 right after a fresh search. Nothing is
        // sent while no query is stored.
        mViewModel.getBookList(query, ++page,mView.getShield());
    }
}
