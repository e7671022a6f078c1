/*
 * Single-method callback that reports a scroll change with one boolean flag.
 */
package com.zalmelin.app.datacallback;

public interface OnScrollListener {
    void onScrollChange(boolean isFastMove);
}
