package com.zalmelin.app.net.upload;

/**
 * 上传监听器
 */
public class UploadListner {
    /**
     * 开始上传
     */
    public void onStart() {
    }

    /**
     * 成功
     *
     * @param result
     */
    public void onSuccess(String result) {
    }

    /**
     * 失败
     *
     * @param result
     */
    public void onFaile(String result) {
    }

    /**
     * 进度回调
     *
     * @param uploaded
     * @param total
     */
    public void onProgress(long uploaded, long total) {
    }
}
