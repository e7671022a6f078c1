/*
 * Callback taking one object when a picker is dismissed.
 */
package com.zalmelin.app.view.pickerview.listener;

public interface OnDismissListener {
    void onDismiss(Object o);
}
