/*
 * Payment outcome callbacks: success, failure with an error message, and an edit action.
 */
package com.zalmelin.app.interfac;

public interface PayResultCallBack {
    void paySuccess();

    void payFailed(String error);

    void edit();
}
