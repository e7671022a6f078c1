/*
 * Callbacks for a search request whose success carries a string, plus separate no-data and
 * error-code callbacks.
 */
package com.zalmelin.app.data.interfaces;

public interface OnSearchRequestListener<T> {

	public void done();

	public void onRequestDataSuccess(String data);

	public void onHasNoData();

	public void onRequestDataFailed(int errorCode, String errorMsg);
}
