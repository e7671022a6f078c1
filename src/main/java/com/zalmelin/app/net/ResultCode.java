/*
 * Result codes shared by the network layer. Negative values from -10001 to -10007 classify local
 * failures such as network, data, UI, cancel and no-network. Positive codes cover user, token,
 * signature, parameter and action errors, and SUCCESS is 1.
 */
package com.zalmelin.app.net;

public interface ResultCode {

    int EROOR_NET = -10003;

    int ERROR_DATA = -10001;

    int ERROR_UI = -10002;

    int ERROR_CANCEL = -10004;

    int ERROR_NO_DATA = -10005;

    int ERROR_NO_NET = -10006;


    int ERROR_OTHER = -10007;

    /**
     * 其它
     */
    int ERROR_USER = 1001;

    /**
     * token校验失败
     */
    int ERROR_TOKEN_ERROR_ = 1002;

    /*签名认证失败*/
    int ERROR_SIGN = 1003;

    int ERROR_PAREM = 1004;

    int ERROR_TOKEN_OUT = 1005;

    int ERROR_ACTION = 2001;

    /**
     * A separate user token-check code, distinct from ERROR_TOKEN_ERROR_ and ERROR_TOKEN_OUT.
     */
    int ERROR_USER_CHECK_TOKEN=66666;

    int ERROR_USER_TOKEN=100105;

    int SUCCESS = 1;


}
