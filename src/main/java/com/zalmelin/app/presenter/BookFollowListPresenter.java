/*
 * Requests the follow list for a book and passes the resulting ArrayList to the fragment's
 * onFollowListCallBack, but only when status is 1 and the payload is non-null. Unlike the other
 * presenters here, it does not extend BasePresenter. It also takes its fragment type from the
 * fragment package and builds its model without a view reference.
 */
package com.zalmelin.app.presenter;

import com.zalmelin.app.fragment.BaseFragment;
import com.zalmelin.app.interfac.OnFollowListCallBack;
import com.zalmelin.app.model.BookFollowListModel;

import java.util.ArrayList;

public class BookFollowListPresenter<T extends BaseFragment & OnFollowListCallBack> {
    private BookFollowListModel followListModel;
    private T view;

    public BookFollowListPresenter(T view) {
        this.view = view;
        this.followListModel = new BookFollowListModel();
    }


    @SuppressWarnings("unchecked")
    public void getFollowList(String bookId) {
        followListModel.getFollowList(bookId, new CommonCallbackListener() {
            @Override
            public void callback(int index, int status, Object t) {
                if (status == 1 && t != null) {
                    ((OnFollowListCallBack) view).onFollowListCallBack((ArrayList) t);
                }
            }
        });
    }
}
