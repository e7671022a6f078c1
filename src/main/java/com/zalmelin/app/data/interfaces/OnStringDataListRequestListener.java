/*
 * Callbacks whose success delivers one string, with separate callbacks for no data and for an
 * error code with message.
 */
package com.zalmelin.app.data.interfaces;

public interface OnStringDataListRequestListener {

	public void done();

	public void onRequestDataSuccess(String data);

	public void onHasNoData();

	public void onRequestDataFailed(int errorCode, String errorMsg);
}
