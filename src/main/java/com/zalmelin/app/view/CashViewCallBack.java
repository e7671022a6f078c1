/*
 * Two callbacks: one delivers wallet data with a cash fee, the other a successful cash result.
 */
package com.zalmelin.app.view;

import com.zalmelin.app.bean.AuthorWalletBean;
import com.zalmelin.app.bean.CashIdBean;

public interface CashViewCallBack {
    void onWalletBack(int cashFee, AuthorWalletBean cashWalletBean);
    void onCashSuccess(CashIdBean cashMoneyBean);
}
