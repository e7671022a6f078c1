/*
 * Loads the user's wallet through WalletModel and passes the WalletBean, with its status, to the
 * fragment's getCoin. Responses with a status other than 1 or a null payload are dropped, so
 * getCoin only ever sees status 1.
 */
package com.zalmelin.app.presenter;

import com.zalmelin.app.base.BaseFragment;
import com.zalmelin.app.base.BasePresenter;
import com.zalmelin.app.bean.WalletBean;
import com.zalmelin.app.model.WalletModel;
import com.zalmelin.app.view.ICoinView;

public class CoinPresenter<T extends BaseFragment & ICoinView> extends BasePresenter {

    private WalletModel walletModel;
    private T view;

    public CoinPresenter(T t) {
        super(t);
        this.view = t;
        this.walletModel = new WalletModel(view);
    }


    public void getCoinData() {
        walletModel.getWalletModel(new CommonCallbackListener() {
            @Override
            public void callback(int index, int status, Object t) {
                if (status == 1 && t != null) {
                    ((ICoinView) view).getCoin(status, (WalletBean) t);
                }
            }
        });
    }

}
