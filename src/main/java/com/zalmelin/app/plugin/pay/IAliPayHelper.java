package com.zalmelin.app.plugin.pay;

/**
 * Every method returns void, so outcomes have to be reported through other means.
 */
public interface IAliPayHelper {
	/**
	 * 充值
	 * @param order
	 * @param alipay
	 */
	public void pay(String order,boolean alipay);
	/**
	 * 支付宝验证
	 */
	public void doVerify(String orderNo);
	/**
	 * 查询是否被验证
	 */
	public void queryVerify();
	/**
	 * 支付宝授权
	 */
	public void alipayAuth(String paramString,boolean purview);
}
