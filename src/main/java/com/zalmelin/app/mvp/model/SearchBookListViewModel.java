/*
 * Searches book lists by keyword, page by page, and accumulates the results in one LiveData
 * exposed by getBookList.
 */
package com.zalmelin.app.mvp.model;

import android.app.Application;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;

import com.app.bookend.bean.BookListBean;
import com.zalmelin.app.api.SearchService;
import com.zalmelin.app.mvp.viewmodel.BaseViewModel;
import com.zalmelin.app.net.retrofit.RetrofitManager;
import com.zalmelin.app.net.retrofit.callback.RxResponseCallBack;
import com.zalmelin.app.net.retrofit.rx.RxHelper;

import java.util.List;

public class SearchBookListViewModel extends BaseViewModel {

    private MutableLiveData<List<BookListBean>> mBookList;

    public SearchBookListViewModel(@NonNull Application application) {
        super(application);
        mBookList = new MutableLiveData<>();

    }

    public MutableLiveData<List<BookListBean>> getBookList() {
        return mBookList;
    }

    /**
     * Page 1 replaces the list. Later pages are appended in place to the current list, which is
     * then set again, so observers receive the same list object with more items, for example 20
     * entries and then 40. A later page that arrives while the list is still null is dropped, and
     * a null response changes nothing.
     */
    public void getSearchBookList(String key, final int page){
        RxHelper.doPost(RetrofitManager.create(SearchService.class)
                .getBookList(key,""+page), new RxResponseCallBack<List<BookListBean>>() {
            @Override
            public void onSuccess(List<BookListBean> bookListBeans) {
                // Loading is hidden before the null check, so a null body still clears the
                // indicator.
                hideLoading();

                if (bookListBeans != null){
                    if (page==1){
                        mBookList.setValue(bookListBeans);
                    }else {
                        List<BookListBean> list = mBookList.getValue();
                        if (list != null){
                            list.addAll(bookListBeans);
                            mBookList.setValue(list);
                        }
                    }
                }
            }

            @Override
            public void onError(int code, String msg) {
                // Errors leave mBookList untouched and hand handling to checkResult.
                checkResult();
            }
        });
    }
}
