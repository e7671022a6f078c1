/*
 * Integer codes for response status values and for local network and parse failures.
 */
package com.zalmelin.app.data.base;

public class HttpConstants {


    public static final int VALUE_RESPONSE_OK = 1;
    public static final int VALUE_SSO_REGISTGER_SUCCESS = 2;
    public static final int ERR_NETWORK = 9999;//网络连接失败
    public static final int ERR_DATA = 9998;//数据解析失败
}
