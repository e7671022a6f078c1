/*
 * Runs a combined search that fills a header section and a book list. getMutipleResult stores the
 * query, resets page to 1 and issues both requests with the view's shield value. getMoreBookList
 * pages only the book list. init registers the two observers that carry each result to the view.
 */
package com.zalmelin.app.mvp.presenter;

import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.zalmelin.app.bean.BookItem;
import com.zalmelin.app.mvp.BasePresenter;
import com.zalmelin.app.mvp.contract.SearchMultipleContract;
import com.zalmelin.app.mvp.model.SearchMultipleViewModel;

import java.util.List;

public class SearchMultiplePresenter extends BasePresenter<SearchMultipleContract.SearchMultipleView<List<BookItem>, List<Object>>, SearchMultipleViewModel> {
    private int page = 1;
    private String query;
    public void init() {
        mViewModel.getSearchMultipletableLiveData().observe(mView, new Observer<List<Object>>() {
            @Override
            public void onChanged(@Nullable List<Object> data) {
                mView.refreshHeader(data);
            }
        });
        mViewModel.getBookLiveData().observe(mView, new Observer<List<BookItem>>() {
            @Override
            public void onChanged(@Nullable List<BookItem> data) {
                mView.refreshData(data);
            }
        });
    }

    public void getMutipleResult(String query){
        this.query = query;
        page = 1;
        mViewModel.getBookList(query, page,mView.getShield());
        // The header request takes the page as a string and is sent only here, so paging with
        // getMoreBookList leaves the header as it was.
        mViewModel.getMultipleSearchResult(query,String.valueOf(page),mView.getShield());
    }

    public void getMoreBookList(){
        if (TextUtils.isEmpty(query)) return;
        mViewModel.getBookList(query, ++page,mView.getShield());
    }
}
