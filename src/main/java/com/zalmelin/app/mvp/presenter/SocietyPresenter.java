/*
 * Loads paged book content for one society and turns each response into BookItem rows for the
 * view. getIntentData must run before initData, because initData immediately requests page 1 with
 * societyID. The index field is shared: refreshData resets it to 1, loadMoreContent increments it,
 * and the observer reads it to decide whether the header is rebuilt.
 */
package com.zalmelin.app.mvp.presenter;

import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.zalmelin.app.bean.BookItem;
import com.zalmelin.app.bean.SocietyBean;
import com.zalmelin.app.bean.north.NorthPondList;
import com.zalmelin.app.mvp.BasePresenter;
import com.zalmelin.app.mvp.contract.SocietyContract;
import com.zalmelin.app.mvp.model.SocietyViewModel;

import java.util.ArrayList;
import java.util.List;

public class SocietyPresenter extends BasePresenter<SocietyContract.SocietyView, SocietyViewModel> {
    /**
     * Replaced by the "id" extra in getIntentData. It becomes null if the Intent carries no such
     * extra.
     */
    public String societyID = "";
    private int index = 1;
    public String SORT_TYPE = "update";

    public static final String PRODUCE_TYPE = "PRODUCE_TYPE";
    private String title;
    private String type;


    public void getIntentData(Intent intent) {
        title = intent.getStringExtra("title");
        type = intent.getStringExtra("type");
        societyID = intent.getStringExtra("id");
    }

    public void initData() {
        mViewModel.getSocietyMutableLiveData().observe(mView, new Observer<SocietyBean>() {
            @Override
            public void onChanged(@Nullable SocietyBean societyBean) {
                if (societyBean != null) {
                    // Only page 1 rebuilds the header. index is read when the data arrives, so it
                    // reflects the latest page requested, not necessarily the page this response
                    // answers.
                    if(index==1){
                        mView.initHeaderView(societyBean);
                    }
                    mView.refreshList(transformSocietyData(societyBean));
                }
            }
        });

        refreshData();
    }


    public void loadMoreContent() {
        index++;
        getCpContent();
    }

    public void refreshData() {
        index = 1;
        getCpContent();
    }


    public void getCpContent() {
        // The page number is sent as a string, for example "2" after one load-more.
        mViewModel.getCpContent(societyID, String.valueOf(index));
    }

    /**
     * Copies each entry's tags onto its book info and skips entries with no like body. For
     * example, three entries with one null body give two items. Returns null when the bean has no
     * book list.
     */
    public List<BookItem> transformSocietyData(SocietyBean societyBean) {
        if (societyBean.getBookList() != null) {
            List<NorthPondList> northPondLists = societyBean.getBookList();
            BookItem bookItem;
            List<BookItem> bookItems = new ArrayList<>();
            for (int i = 0; i < northPondLists.size(); i++) {
                bookItem = northPondLists.get(i).getLikeBody();
                if(bookItem==null){
                    continue;
                }
                // getBookInfo must be non-null for every entry that has a like body.
                bookItem.getBookInfo().setTags(northPondLists.get(i).getTags());
                bookItems.add(bookItem);
            }

            return bookItems;
        }

        return null;
    }
}
