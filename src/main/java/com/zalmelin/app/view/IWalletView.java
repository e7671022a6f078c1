/*
 * Callback for a list of UserCoinBean history entries and a WalletBean for the header, each passed
 * with an int.
 */
package com.zalmelin.app.view;

import com.zalmelin.app.bean.UserCoinBean;
import com.zalmelin.app.bean.WalletBean;

import java.util.List;

public interface IWalletView {

    void getUserHistory(int msg, List<UserCoinBean> mUserCoinBean);

    void getHeaderView(int code,WalletBean walletBean);
}
