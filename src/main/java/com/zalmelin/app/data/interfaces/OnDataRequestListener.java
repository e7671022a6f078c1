/*
 * Callbacks reporting a single typed result, or an error code with its message.
 */
package com.zalmelin.app.data.interfaces;

public interface OnDataRequestListener<T> {

	public void done();

	public void onRequestDataSuccess(T data);

	public void onRequestDataFailed(int errorCode, String errorMsg);
}
