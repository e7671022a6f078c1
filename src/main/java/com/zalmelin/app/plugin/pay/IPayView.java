package com.zalmelin.app.plugin.pay;

/**
 * state uses the codes listed below. requestType and object are not fixed by this interface.
 */
public interface IPayView {
	/**
	 * 1:充值
	 * 2:密码支付成功
	 * 3:金币不足
	 * 4:非法的金额
	 */
	public void onPayCallBack(int state, int requestType, Object object);
}
