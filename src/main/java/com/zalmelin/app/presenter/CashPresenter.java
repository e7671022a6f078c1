/*
 * getIncomeWallet loads the author's wallet and cashMoney submits an amount, both through one
 * MyIncomeModel. Each result reaches the fragment only when status is 1 and the payload is
 * non-null. The wallet callback also receives the status, which is always 1 by then.
 */
package com.zalmelin.app.presenter;

import com.zalmelin.app.base.BaseFragment;
import com.zalmelin.app.base.BasePresenter;
import com.zalmelin.app.bean.AuthorWalletBean;
import com.zalmelin.app.bean.CashIdBean;
import com.zalmelin.app.model.MyIncomeModel;
import com.zalmelin.app.view.CashViewCallBack;

public class CashPresenter<T extends BaseFragment & CashViewCallBack> extends BasePresenter {

    private MyIncomeModel myIncomeModel;
    private T view;

    public CashPresenter(T t) {
        super(t);
        this.view = t;
        this.myIncomeModel = new MyIncomeModel(view);
    }


    public void getIncomeWallet() {
        myIncomeModel.getAuthorWallet(new CommonCallbackListener() {
            @Override
            public void callback(int index, int status, Object t) {
                if (status == 1 && t != null) {
                    ((CashViewCallBack) view).onWalletBack(status, (AuthorWalletBean) t);
                }
            }
        });
    }


    /**
     * The amount is forwarded to the model as the same string, and this method does not check it.
     */
    public void cashMoney(String money) {
        myIncomeModel.cashMoney(money, new CommonCallbackListener() {
            @Override
            public void callback(int index, int status, Object t) {
                // On success, the payload is cast to CashIdBean and passed to onCashSuccess.
                if (status == 1 &&  t!= null) {
                    ((CashViewCallBack) view).onCashSuccess((CashIdBean)t);
                }
            }
        });
    }
}
