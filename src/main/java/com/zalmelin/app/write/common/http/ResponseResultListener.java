package com.zalmelin.app.write.common.http;

/**
 * T is ResponseResult or ListResponseResult. done() follows either outcome.
 */
public interface ResponseResultListener<T> {

	/**
	 * 请求失败
	 *
	 * @param code
	 * @param info
	 */
	public void onRequestDataFailed(int code, String info);

	/**
	 * 请求成功
	 *
	 * @param result
	 */
	public void onRequestDataSuccess(T result);

	/**
	 * 请求结束
	 */
	public void done();

}
