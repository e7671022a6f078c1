/*
 * Called by ExceptionFragment's reload button to request data again.
 */
package com.zalmelin.app.base;

public interface OnReloadListener {
    void onReloadData();
}
