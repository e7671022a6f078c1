/*
 * Callback that delivers an author wallet and a list of income entries, each with its own int msg.
 */
package com.zalmelin.app.view;

import com.zalmelin.app.bean.AuthorWalletBean;
import com.zalmelin.app.bean.IncomeBean;

import java.util.List;

public interface IMyIncomeCallBack {
	public void onWalletBack(int msg, AuthorWalletBean authorWalletBean);

	public void onIncomeBack(int msg, List<IncomeBean> incomeList);
}
