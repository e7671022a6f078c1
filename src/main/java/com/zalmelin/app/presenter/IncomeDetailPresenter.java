/*
 * Fetches one income detail record by id through IncomeDetailModel and passes the IncomeDetailBean
 * to the fragment's onIncomeDetailBack. Only status 1 with a non-null payload triggers the
 * callback, so a failed lookup leaves the view untouched.
 */
package com.zalmelin.app.presenter;

import com.zalmelin.app.base.BaseFragment;
import com.zalmelin.app.base.BasePresenter;
import com.zalmelin.app.bean.IncomeDetailBean;
import com.zalmelin.app.model.IncomeDetailModel;
import com.zalmelin.app.view.IncomeDetailCallBack;

public class IncomeDetailPresenter <T extends BaseFragment & IncomeDetailCallBack> extends BasePresenter {

    private IncomeDetailModel incomeDetailModel;
    private T view;


    public IncomeDetailPresenter(T t) {
        super(t);
        this.view = t;
        this.incomeDetailModel = new IncomeDetailModel(view);
    }


    public void getIncomeDetail(String incomeId) {
        incomeDetailModel.getIncomeDetail(incomeId, new CommonCallbackListener() {
            @Override
            public void callback(int index, int status, Object t) {
                if (status == 1 && t != null) {
                    ((IncomeDetailCallBack) view).onIncomeDetailBack((IncomeDetailBean) t);
                }
            }
        });
    }
}
