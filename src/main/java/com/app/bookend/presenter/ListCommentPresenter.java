/*
 * Bridges ListCommentsModel to a fragment that is both a BaseFragment and a ListCommentsListener.
 * getListComments passes id and page straight through. Only type 1 reports with a non-null list
 * reach onListCommentsCallback, so a failed fetch produces no callback to the fragment.
 */
package com.app.bookend.presenter;

import com.app.bookend.model.ListCommentsModel;
import com.zalmelin.app.base.BaseFragment;
import com.zalmelin.app.base.BasePresenter;
import com.zalmelin.app.interfac.ListCommentsListener;
import com.zalmelin.app.presenter.CommonCallbackListener;

import java.util.ArrayList;

public class ListCommentPresenter<T extends BaseFragment & ListCommentsListener> extends BasePresenter {
    private T t;
    private ListCommentsModel listCommentsModel;

    public ListCommentPresenter(T t) {
        super(t);
        this.t = t;
        listCommentsModel = new ListCommentsModel(t);
    }

    /**
     * 获取评论列表
     */
    public void getListComments(String id,String page) {
        listCommentsModel.getListComments(id,page, new CommonCallbackListener() {
            @Override
            public void callback(int flag, int type, Object object) {
                if(type==1&&object!=null){
                    // The raw cast assumes the delivered list is an ArrayList.
                    t.onListCommentsCallback((ArrayList) object);
                }
            }
        });
    }

}
