/*
 * Passes user-search results and network-state changes from the view model to the view. It keeps
 * the last non-empty search key and a page number, so refreshUser and loadMoreUser can repeat that
 * query at page 1 or at the next page. init attaches both observers to the view's lifecycle and
 * has to run before results can reach the view.
 */
package com.zalmelin.app.mvp.presenter;

import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.zalmelin.app.data.model.Author;
import com.zalmelin.app.mvp.BasePresenter;
import com.zalmelin.app.mvp.contract.SearchUserContract;
import com.zalmelin.app.mvp.model.SearchUserViewModel;

import java.util.List;

public class SearchUserPresenter extends BasePresenter<SearchUserContract.SearchUserView, SearchUserViewModel> implements SearchUserContract.SearchPresenter{
    public int page=1;
    private String key;


    public void init() {
        mViewModel.getUserList().observe(mView, new Observer<List<Author>>() {
            @Override
            public void onChanged(@Nullable List<Author> authorList) {
                mView.setUserList(authorList);
            }
        });

        mViewModel.getState().observe(mView, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                // Any state value, including true, false or null, makes the view show its
                // no-network state, because the observed value is never read.
                mView.showNoNet();
            }
        });
    }

    @Override
    public void getUserList(String key) {
        // A null or empty key returns before the stored key changes or a request goes out. So
        // refresh or load-more before any search sends nothing.
        if(TextUtils.isEmpty(key)){
            return;
        }
        this.key=key;
        mViewModel.getUserByKey(key,page);
    }

    public void refreshUser(){
        page=1;
        getUserList(key);
    }

    public void loadMoreUser(){
        // The page advances even when no request follows. For example, two calls before any search
        // leave page at 3.
        page++;
        getUserList(key);
    }
}
