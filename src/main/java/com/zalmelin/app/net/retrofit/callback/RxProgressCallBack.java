/*
 * Receives download progress as an amount done out of a total.
 */
package com.zalmelin.app.net.retrofit.callback;

/**
 * RxRetrofit下载监听器
 */

public interface RxProgressCallBack {
    void onProgress(long progress, long total);
}
