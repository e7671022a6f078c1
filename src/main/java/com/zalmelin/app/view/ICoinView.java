/*
 * Callback that receives a WalletBean together with an int msg.
 */
package com.zalmelin.app.view;

import com.zalmelin.app.bean.WalletBean;

public interface ICoinView {

	void getCoin(int msg, WalletBean mCoinBean);

}
