/*
 * Asks FeedRankModel for one page of a book's feed ranking and hands the result to the view. The
 * view type must be both a BaseFragment and an IFeedRankCallBack, so the same object is passed to
 * the model and receives the callback.
 */
package com.zalmelin.app.presenter;

import com.zalmelin.app.base.BaseFragment;
import com.zalmelin.app.base.BasePresenter;
import com.zalmelin.app.bean.FeedRankBean;
import com.zalmelin.app.model.FeedRankModel;
import com.zalmelin.app.view.IFeedRankCallBack;

public class FeedRankPresenter<T extends BaseFragment & IFeedRankCallBack> extends BasePresenter {

    private FeedRankModel feedRankModel;
    private T view;

    public FeedRankPresenter(T t) {
        super(t);
        this.view = t;
        this.feedRankModel = new FeedRankModel(t);
    }

    public void getFeedRankBean(String bookId, int page) {
        feedRankModel.getFeedRankBean(bookId, page, new CommonCallbackListener() {
            @Override
            public void callback(int index, int status, Object t) {
                // The index is ignored and t is cast to FeedRankBean, so the model must deliver
                // that type or null.
                view.onFeedBeanBack(status, (FeedRankBean) t);
            }
        });
    }
}
