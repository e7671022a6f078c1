/*
 * Receives search results as a string, an empty result, a failure code, or completion.
 */
package com.zalmelin.app.interfac;

public interface OnSearchRequestListener<T> {
    public void onRequestDataSuccess(String data);

    public void onHasNoData();

    public void onRequestDataFailed(int code, String msg);

    public void done();
}
