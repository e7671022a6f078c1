/*
 * Drives a fragment's loading, success, error and no-data views from request start and end events.
 * The fragment's success-data flag decides the path. Without success data, start shows the loading
 * view, and end shows either success or an error view. With success data, the existing content
 * stays, and only a failure with clearDataForNextRequest set replaces it with an error view.
 * Success sets the flag and handlerError clears it, so the next request follows the matching
 * branch.
 */
package com.zalmelin.app.net.request;

import com.zalmelin.app.base.BaseFragment;
import com.zalmelin.app.net.ResultMessage;

/**
 * Loding过渡请求事件处理
 *
 * @param <T>
 */
public class BaseLodingTagRequestLisenter<T> extends BaseTagRequestLisenter<T> {

    /**
     * 是否需要处理下一次请求的状态
     */
    private boolean clearDataForNextRequest;

    /**
     * 请求成功时是否自动显示成功页面
     */
    private boolean isAutoSuccessShow = true;

    public BaseLodingTagRequestLisenter(BaseFragment baseFragment, Class<T> clazz, boolean clearDataForNextRequest,
                                        boolean isAutoSuccessShow) {
        super(baseFragment, clazz);
        this.clearDataForNextRequest = clearDataForNextRequest;
        this.isAutoSuccessShow = isAutoSuccessShow;
    }

    public BaseLodingTagRequestLisenter(BaseFragment baseFragment, Class<T> clazz, boolean clearDataForNextRequest) {
        this(baseFragment, clazz, clearDataForNextRequest, true);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Once data is shown, a reload skips the loading view and leaves the current content
        // visible.
        if (!baseFragment.isHaveSuccessData()) {
            baseFragment.showLodingView();
        }
    }

    @Override
    public void onEnd(ResultMessage resultMessage) {
        super.onEnd(resultMessage);
        if (!baseFragment.isHaveSuccessData()) {
            if (resultMessage.isSuccess()) {
                if (isAutoSuccessShow) {
                    baseFragment.showSuccessView();
                }
                // The flag is set even when isAutoSuccessShow is false, so later requests treat
                // the page as loaded although the success view was left to the caller.
                baseFragment.setHaveSuccessData(true);
            } else {
                handlerError(resultMessage);
            }
        } else {
            if (clearDataForNextRequest && !resultMessage.isSuccess()) {
                handlerError(resultMessage);
            }
        }
    }

    /**
     * 处理错误
     *
     * @param resultMessage
     */
    private void handlerError(ResultMessage resultMessage) {
        // Clearing the flag makes the next request show the loading view again.
        baseFragment.setHaveSuccessData(false);
        if (resultMessage.getState() != -10005) {// -10005表示没有数据
            baseFragment.showErrorView();
        } else {
            baseFragment.showNoDataView();
        }
    }
}
