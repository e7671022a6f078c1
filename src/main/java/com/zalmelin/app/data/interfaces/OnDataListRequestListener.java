/*
 * Callbacks reporting the outcome of a request that yields a typed list, no data, or an error code
 * with its message.
 */
package com.zalmelin.app.data.interfaces;

import java.util.ArrayList;

public interface OnDataListRequestListener<T> {

	public void done();

	public void onRequestDataSuccess(ArrayList<T> data);

	public void onHasNoData();

	public void onRequestDataFailed(int errorCode, String errorMsg);
}
