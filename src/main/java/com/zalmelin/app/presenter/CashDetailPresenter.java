/*
 * Looks up one cash detail record by id through IncomeDetailModel and delivers the CashDetailBean
 * to the fragment's onCashDetailBack. Any status other than 1, or a null payload, produces no
 * callback, so the view sees nothing on error.
 */
package com.zalmelin.app.presenter;

import com.zalmelin.app.base.BaseFragment;
import com.zalmelin.app.base.BasePresenter;
import com.zalmelin.app.bean.CashDetailBean;
import com.zalmelin.app.model.IncomeDetailModel;
import com.zalmelin.app.view.CashDetailCallBack;

public class CashDetailPresenter<T extends BaseFragment & CashDetailCallBack> extends BasePresenter {

    private IncomeDetailModel incomeDetailModel;
    private T view;


    public CashDetailPresenter(T t) {
        super(t);
        this.view = t;
        this.incomeDetailModel = new IncomeDetailModel(view);
    }


    public void getCashDetail(String cashId) {
        incomeDetailModel.getCashDetail(cashId, new CommonCallbackListener() {
            @Override
            public void callback(int index, int status, Object t) {
                if (status == 1 && t != null) {
                    ((CashDetailCallBack) view).onCashDetailBack((CashDetailBean) t);
                }
            }
        });
    }

}
