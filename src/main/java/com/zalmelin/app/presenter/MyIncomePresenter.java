/*
 * Loads a page of income entries and the author's wallet through one MyIncomeModel, and reports
 * each to its own fragment callback together with the status. Both calls filter on status 1 and a
 * non-null payload, so the status the view receives is always 1.
 */
package com.zalmelin.app.presenter;

import com.zalmelin.app.base.BaseFragment;
import com.zalmelin.app.base.BasePresenter;
import com.zalmelin.app.bean.AuthorWalletBean;
import com.zalmelin.app.model.MyIncomeModel;
import com.zalmelin.app.view.IMyIncomeCallBack;

import java.util.List;

public class MyIncomePresenter<T extends BaseFragment & IMyIncomeCallBack> extends BasePresenter {

    private MyIncomeModel myIncomeModel;
    private T view;

    public MyIncomePresenter(T t) {
        super(t);
        this.view = t;
        this.myIncomeModel = new MyIncomeModel(view);
    }


    /**
     * lastId is forwarded to the model unchanged; the entries come back as an untyped List.
     */
    public void getIncomeBean(int lastId) {
        myIncomeModel.getIncomeBean(lastId, new CommonCallbackListener() {
            @Override
            public void callback(int index, int status, Object t) {
                if (status == 1 && t != null) {
                    ((IMyIncomeCallBack) view).onIncomeBack(status, (List) t);
                }

            }
        });
    }

    public void getIncomeWallet() {
        myIncomeModel.getAuthorWallet(new CommonCallbackListener() {
            @Override
            public void callback(int index, int status, Object t) {
                if (status == 1 && t != null) {
                    ((IMyIncomeCallBack) view).onWalletBack(status, (AuthorWalletBean) t);
                }
            }
        });
    }
}
