/*
 * Integer result codes shared by network handling: one success code, one registration-success code
 * and two negative error codes.
 */
package com.zalmelin.app.utils;

public class HttpConstants {

	public static final int VALUE_RESPONSE_OK = 1;

	/**网络错误**/
	public static final int ERR_NETWORK = -9999;

	/**数据错误**/
	public static final int ERR_DATA = -9998;

	/**注册成功*/
	public static final int VALUE_SSO_REGISTGER_SUCCESS = 2;
}
