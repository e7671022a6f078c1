/*
 * Forwards wallet requests from a fragment view to WalletModel and hands each result back to that
 * same view. The view must be both a BaseFragment and an IWalletView. It is passed to the base
 * presenter and to the model, then kept here so the callbacks can reach it.
 */
package com.zalmelin.app.presenter;

import com.zalmelin.app.base.BaseFragment;
import com.zalmelin.app.base.BasePresenter;
import com.zalmelin.app.bean.WalletBean;
import com.zalmelin.app.model.WalletModel;
import com.zalmelin.app.view.IWalletView;

import java.util.List;

public class WalletPresenter<T extends BaseFragment & IWalletView> extends BasePresenter {
    private T t;
    private WalletModel walletModel;

    public WalletPresenter(T t) {
        super(t);
        this.t = t;
        walletModel = new WalletModel(t);
    }

    public void getWalletBean() {
        walletModel.getWalletModel(new CommonCallbackListener() {
            @Override
            public void callback(int eventCode, int requestCode, Object data) {
                // The data is cast to WalletBean, so for this request the model must deliver that
                // type or the cast throws.
                t.getHeaderView(requestCode, (WalletBean) data);
            }
        });
    }

    public void getUserHistory(int page) {
        walletModel.getUserHistory(page, new CommonCallbackListener() {
            @Override
            public void callback(int eventCode, int requestCode, Object data) {
                t.getUserHistory(requestCode, (List) data);
            }
        });
    }

}
