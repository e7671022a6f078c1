/*
 * Runs a paged keyword book search and keeps the merged results in bookLiveData, which callers
 * observe through getBookLiveData. The loading indicator is hidden after every response, and
 * failures also show the no-network state.
 */
package com.zalmelin.app.mvp.model;

import android.app.Application;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;

import com.zalmelin.app.api.SearchService;
import com.zalmelin.app.bean.BookItem;
import com.zalmelin.app.mvp.viewmodel.BaseViewModel;
import com.zalmelin.app.net.retrofit.RetrofitManager;
import com.zalmelin.app.net.retrofit.callback.RxResponseCallBack;
import com.zalmelin.app.net.retrofit.rx.RxHelper;

import java.util.ArrayList;
import java.util.List;

public class SearchBookViewModel extends BaseViewModel {

    private MutableLiveData<List<BookItem>> bookLiveData;

    public SearchBookViewModel(@NonNull Application application) {
        super(application);
        bookLiveData = new MutableLiveData<>();
    }

    public MutableLiveData<List<BookItem>> getBookLiveData() {
        return bookLiveData;
    }

    public void getBookList(String keyword, int page, int pageSize) {
        RxHelper.doPost(RetrofitManager.create(SearchService.class).getSearchBook(keyword, page, pageSize),
                new RxResponseCallBack<List<BookItem>>() {
                    @Override
                    public void onSuccess(List<BookItem> books) {
                        // Page 1 always publishes a non-null list, using an empty one when the
                        // body is null. Observers can therefore tell a finished empty first page
                        // from a request still pending.
                        if(page == 1){
                            bookLiveData.setValue( books == null? new ArrayList<>() :books);
                        }else{
                            // For later pages a null body is ignored. Otherwise items are appended
                            // in place to the current list, or become the list if none exists yet;
                            // for example, 20 items plus a page of 20 gives 40.
                            if(books != null){
                                List<BookItem> value = bookLiveData.getValue();
                                if (value != null) {
                                    value.addAll(books);
                                    bookLiveData.setValue(value);
                                } else {
                                    bookLiveData.setValue(books);
                                }
                            }
                        }
                        hideLoading();
                    }

                    @Override
                    public void onError(int code, String msg) {
                        // The base handling runs first, then the no-network view is shown for
                        // every error, whatever its code.
                        super.onError(code, msg);
                        showNoNet();
                        hideLoading();
                    }
                });
    }

}
