/*
 * Sends three book-list requests through the inherited request call and reports each result to a
 * CommonCallbackListener as (flag, type, payload), with flag always -1 here. Type 1 carries the
 * payload on success and type 2 carries null. In the two list fetches, onSuccess reports the
 * parsed BookListBean list, and onEnd reports type 2 every time it runs, even after a type 1
 * report. A caller should therefore treat type 2 as "finished" rather than as proof of failure.
 * Adding a list reports only from onEnd, choosing success or failure from the ResultMessage.
 */
package com.app.bookend.model;

import com.app.bookend.bean.BookListBean;
import com.zalmelin.app.base.BaseFragment;
import com.zalmelin.app.base.BaseModel;
import com.zalmelin.app.net.ResultMessage;
import com.zalmelin.app.presenter.CommonCallbackListener;
import com.zalmelin.app.utils.PhpRequestPeremUtils;

import java.util.List;

/**
 * 我的书单
 */
public class BookListModel extends BaseModel {
    public BookListModel(BaseFragment baseFragment) {
        super(baseFragment);
    }

    /**
     * 获取我的书单
     */
    public void getMyBooklist(final CommonCallbackListener listener) {
        request(PhpRequestPeremUtils.getMyBookList(), new LodingTagRequestListener<BookListBean>(BookListBean.class) {

            @Override
            public boolean onSuccess(List<BookListBean> benList) throws Exception {
                // A null list returns false without calling the listener, so the caller then hears
                // only the type 2 report from onEnd.
                if (benList != null) {
                    listener.callback(-1, 1, benList);
                    return true;
                }
                return false;
            }

            @Override
            public void onEnd(ResultMessage resultMessage) {
                super.onEnd(resultMessage);
                // Runs after super.onEnd on every outcome, so the listener gets type 2 with null
                // here.
                listener.callback(-1, 2, null);
            }
        });
    }

    /**
     * 获取我关注的书单
     */
    public void getMyFollowBooklist(final CommonCallbackListener listener) {
        request(PhpRequestPeremUtils.getMyFollowBooklist(), new LodingTagRequestListener<BookListBean>(BookListBean.class) {

            @Override
            public boolean onSuccess(List<BookListBean> benList) throws Exception {
                if (benList != null) {
                    listener.callback(-1, 1, benList);
                    return true;
                }
                return false;
            }

            @Override
            public void onEnd(ResultMessage resultMessage) {
                super.onEnd(resultMessage);
                listener.callback(-1, 2, null);
            }
        });
    }

    /**
     * 添加新书单
     */
    public void addBooklist(String name, String detail, final CommonCallbackListener listener){
        request(PhpRequestPeremUtils.addBooklist(name,detail), new LodingTagRequestListener<String>(String.class) {

            @Override
            public void onEnd(ResultMessage resultMessage) {
                super.onEnd(resultMessage);
                // The payload on success is the server's message string, not a bean. On failure
                // the listener gets null and the same message is shown as a toast.
                if (resultMessage.isSuccess()) {
                    listener.callback(-1, 1, resultMessage.getMessage());
                } else {
                    listener.callback(-1, 2, null);
                    BookListModel.this.showToast(resultMessage.getMessage(), false);
                }
            }
        });
    }
}
