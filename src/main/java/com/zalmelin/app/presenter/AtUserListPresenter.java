/*
 * Fetches users for an @-mention picker through AtUserListModel, either as a default list or as a
 * keyword search. Each result goes to its own fragment callback, and only when status is 1 and the
 * payload is non-null. cancelRequest overrides the base presenter's version and forwards to the
 * model.
 */
package com.zalmelin.app.presenter;

import com.zalmelin.app.base.BaseFragment;
import com.zalmelin.app.base.BasePresenter;
import com.zalmelin.app.data.model.subscription.AtUserListBean;
import com.zalmelin.app.interfac.OnAtUserListCallBack;
import com.zalmelin.app.model.AtUserListModel;

import java.util.ArrayList;

public class AtUserListPresenter<T extends BaseFragment & OnAtUserListCallBack> extends BasePresenter {
    private AtUserListModel userListModel;
    private T view;

    public AtUserListPresenter(T view) {
        super(view);
        this.view = view;
        this.userListModel = new AtUserListModel(view);
    }


    public void getDefaultDataList() {
        userListModel.getDefaultUserList(new CommonCallbackListener() {
            @Override
            public void callback(int index, int status, Object t) {
                // The default list arrives as a single AtUserListBean.
                if (status == 1 && t != null) {
                    ((OnAtUserListCallBack) view).onDefaultUserListBack((AtUserListBean) t);
                }
            }
        });
    }


    public void getSearchDataList(String keyWords) {
        userListModel.getSearchUserList(keyWords, new CommonCallbackListener() {
            @Override
            public void callback(int index, int status, Object t) {
                // Search results arrive as a raw ArrayList rather than a bean, unlike the default
                // list.
                if (status == 1 && t != null) {
                    ((OnAtUserListCallBack) view).onSearchUserListBack((ArrayList) t);
                }
            }
        });
    }


    @Override
    public void cancelRequest() {
        userListModel.cancelRequest();
    }
}
