/*
 * Loads one cash record or one income record by id and reports through a CommonCallbackListener.
 * Both methods follow the same pattern: a non-null bean goes out with code 1. A result that is not
 * successful leads to code 2 with null plus a toast of the server message. The two methods differ
 * in the bean class the response is parsed into.
 */
package com.zalmelin.app.model;

import com.zalmelin.app.base.BaseFragment;
import com.zalmelin.app.base.BaseModel;
import com.zalmelin.app.bean.CashDetailBean;
import com.zalmelin.app.bean.IncomeDetailBean;
import com.zalmelin.app.net.ResultMessage;
import com.zalmelin.app.presenter.CommonCallbackListener;
import com.zalmelin.app.utils.PhpRequestPeremUtils;

public class IncomeDetailModel extends BaseModel {
    public IncomeDetailModel(BaseFragment baseFragment) {
        super(baseFragment);
    }

    public void getCashDetail(String cashId, final CommonCallbackListener listener) {
        request(PhpRequestPeremUtils.getCashDetail(cashId), new LodingTagRequestListener<CashDetailBean>(CashDetailBean.class) {
            @Override
            public boolean onSuccess(CashDetailBean info) throws Exception {
                if (info != null) {
                    listener.callback(-1, 1, info);
                    return true;
                } else {
                    // A null bean reports nothing here; unless the result also fails, the caller
                    // gets no callback.
                    return false;
                }
            }

            @Override
            public void onEnd(ResultMessage result) {
                super.onEnd(result);
                // Success suppresses the code 2 callback, so callers only ever see one of code 1
                // or code 2 for a successful request.
                if (!result.isSuccess()) {
                    listener.callback(-1, 2, null);
                    // The toast text is taken from the ResultMessage, so the user sees the
                    // server's failure message.
                    showToast(result.getMessage(),  false);
                }
            }
        });
    }

    public void getIncomeDetail(String incomeId, final CommonCallbackListener listener) {
        request(PhpRequestPeremUtils.getCashDetail(incomeId), new LodingTagRequestListener<IncomeDetailBean>(IncomeDetailBean.class) {
            @Override
            public boolean onSuccess(IncomeDetailBean info) throws Exception {
                // Same null handling as getCashDetail: no code 1 and no error callback unless the
                // result fails.
                if (info != null) {
                    listener.callback(-1, 1, info);
                    return true;
                } else {
                    return false;
                }
            }

            @Override
            public void onEnd(ResultMessage result) {
                super.onEnd(result);
                if (!result.isSuccess()) {
                    listener.callback(-1, 2, null);
                    showToast(result.getMessage(),  false);
                }
            }
        });
    }
}
