/*
 * Callbacks a screen implements to show a network request's loading, error and success states; the
 * loading types are bit flags 1 and 2, so they can be combined.
 */
package com.zalmelin.app.base;

import com.zalmelin.app.net.ResultMessage;

public interface IBaseNetView {
    public static final int TYPE_NONE = 0x00;
    public static final int TYPE_GLOBAL_LODING =  0x01 << 0;
    public static final int TYPE_DILOAG_LODING = 0x01 << 1;
    public void showNetLoading(int code, String msg);
    public void showNetError(ResultMessage error);
    public void showNetSuccess();
    public void showDelayNetSuccess(String requestTag);
    public String getRequestTag();
}
