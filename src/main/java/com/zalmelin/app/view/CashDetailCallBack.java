/*
 * Single-method callback that hands a CashDetailBean response to its implementer.
 */
package com.zalmelin.app.view;

import com.zalmelin.app.bean.CashDetailBean;

public interface CashDetailCallBack {
    public void onCashDetailBack(CashDetailBean response);
}
