/*
 * Links an auto-buy book list view to AutoBuyViewModel: init subscribes the view to the book list
 * and to cancellation results, and the two request methods forward to the model. A cancellation
 * reaches the view only when the model reports a non-empty book id.
 */
package com.zalmelin.app.mvp.presenter;

import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.zalmelin.app.bean.AutoBuyBookBean;
import com.zalmelin.app.mvp.BasePresenter;
import com.zalmelin.app.mvp.contract.AutoBuyContract;
import com.zalmelin.app.mvp.model.AutoBuyViewModel;

import java.util.List;

public class AutoBuyPresenter extends BasePresenter<AutoBuyContract.IView, AutoBuyViewModel> {
    public void init() {
        mViewModel.getSocietyMutableLiveData().observe(mView, new Observer<List<AutoBuyBookBean>>() {
            @Override
            public void onChanged(@Nullable List<AutoBuyBookBean> autoBuyBooks) {
                mView.showBookList(autoBuyBooks);
            }
        });
        mViewModel.getCancelAutoLiveData().observe(mView, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String bookId) {
                // A null or empty book id is skipped, so the view's cancelAutoBuy runs only with a
                // non-empty id.
                if (!TextUtils.isEmpty(bookId)){
                    mView.cancelAutoBuy(bookId);
                }
            }
        });
    }

    public void getBookList(){
        mViewModel.getBookList();
    }

    public void cancelAutoBuy(String bookId){
        mViewModel.cancelAutoBuy(bookId);
    }

}
