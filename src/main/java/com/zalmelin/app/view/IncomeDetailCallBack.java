/*
 * Callback that receives one IncomeDetailBean, with no status value.
 */
package com.zalmelin.app.view;

import com.zalmelin.app.bean.IncomeDetailBean;

public interface IncomeDetailCallBack {

    public void onIncomeDetailBack(IncomeDetailBean incomeDetailBean);
}
