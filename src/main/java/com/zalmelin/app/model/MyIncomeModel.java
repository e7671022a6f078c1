/*
 * Handles the author wallet flow: the wallet summary as an AuthorWalletBean, a page of income
 * history as a list of IncomeBean, and a cash request that returns a CashIdBean. Each sends code 1
 * with non-null data. Each sends code 2 with null from onEnd only when the result is not
 * successful. getIncomeBean and cashMoney also show a toast of the server message on failure,
 * while getAuthorWallet fails silently.
 */
package com.zalmelin.app.model;

import com.zalmelin.app.base.BaseFragment;
import com.zalmelin.app.base.BaseModel;
import com.zalmelin.app.bean.AuthorWalletBean;
import com.zalmelin.app.bean.CashIdBean;
import com.zalmelin.app.bean.IncomeBean;
import com.zalmelin.app.net.ResultMessage;
import com.zalmelin.app.presenter.CommonCallbackListener;
import com.zalmelin.app.utils.PhpRequestPeremUtils;

import java.util.List;

public class MyIncomeModel extends BaseModel {
    public MyIncomeModel(BaseFragment baseFragment) {
        super(baseFragment);
    }

    public void getAuthorWallet(final CommonCallbackListener listener) {
        request(PhpRequestPeremUtils.getAuthorWallet(), new LodingTagRequestListener<AuthorWalletBean>(AuthorWalletBean.class) {
            @Override
            public boolean onSuccess(AuthorWalletBean info) throws Exception {
                if (info != null) {
                    listener.callback(-1, 1, info);
                    return true;
                } else {
                    // A null wallet with a successful result ends with no callback.
                    return false;
                }
            }

            @Override
            public void onEnd(ResultMessage result) {
                super.onEnd(result);
                // Failure here gives code 2 but no toast, unlike the other two requests in this
                // class.
                if (!result.isSuccess()) {
                    listener.callback(-1, 2, null);
                }
            }
        });
    }

    /**
     * pageNo only goes into the history request parameters; each call returns one page, and
     * callers join pages themselves.
     */
    public void getIncomeBean(int pageNo, final CommonCallbackListener listener) {
        request(PhpRequestPeremUtils.getIncomeHistory(pageNo), new LodingTagRequestListener<IncomeBean>(IncomeBean.class) {
            @Override
            public boolean onSuccess(List<IncomeBean> incomeBean) throws Exception {
                if (incomeBean != null) {
                    listener.callback(-1, 1, incomeBean);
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

    /**
     * cash is passed as a string to the request builder without parsing or range checks.
     */
    public void cashMoney(String cash, final CommonCallbackListener listener) {
        request(PhpRequestPeremUtils.cashMoney(cash), new LodingTagRequestListener<CashIdBean>(CashIdBean.class) {
            @Override
            public boolean onSuccess(CashIdBean info) throws Exception {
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
                    // The toast shows the server's reason for a rejected cash request.
                    showToast(result.getMessage(),  false);
                }
            }
        });
    }
}
