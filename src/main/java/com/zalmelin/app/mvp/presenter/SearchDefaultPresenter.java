/*
 * Fills the default search screen with hot searches from the model and the search history held by
 * DBMananger. Hot searches arrive asynchronously through an observer. History is read and pushed
 * to the view directly, and read again after a single-word delete.
 */
package com.zalmelin.app.mvp.presenter;

import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;

import com.zalmelin.app.manager.DBMananger;
import com.zalmelin.app.mvp.BasePresenter;
import com.zalmelin.app.mvp.contract.SearchDeaultContract;
import com.zalmelin.app.mvp.model.SearchDefaultViewModel;

import java.util.List;

public class SearchDefaultPresenter extends BasePresenter<SearchDeaultContract.SearchDefaultView, SearchDefaultViewModel> {
    public void initData(){
        mViewModel.getHotSearchData().observe(mView, new Observer<List<String>>() {
            @Override
            public void onChanged(@Nullable List<String> data) {
                mView.updataHotSearchView(data);
            }
        });
        List<String> searchRecord = DBMananger.getSearchRecord(mView.getContext());
        mView.updataHistoryView(searchRecord);
    }

    public void deleteWord(String word){
        DBMananger.removeSearchRecord(mView.getContext(),word);
        mView.updataHistoryView(DBMananger.getSearchRecord(mView.getContext()));
    }

    public void deleteAllWord(){
        DBMananger.clearSearchRecord(mView.getContext());
        // After clearing all records, the view gets null instead of a re-read list.
        mView.updataHistoryView(null);
    }
}
