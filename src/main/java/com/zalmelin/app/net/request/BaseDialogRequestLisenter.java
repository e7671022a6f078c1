/*
 * Shows a wait dialog titled with the given text when a fragment-tagged request starts and
 * dismisses it when the request ends, in each case after the parent's own handling has run.
 */
package com.zalmelin.app.net.request;

import com.zalmelin.app.base.BaseFragment;
import com.zalmelin.app.net.ResultMessage;

/**
 * Dialog过渡请求事件处理
 *
 * @param <T>
 */
public class BaseDialogRequestLisenter<T> extends BaseTagRequestLisenter<T> {

    private String waitTitle;

    public BaseDialogRequestLisenter(BaseFragment baseFragment, Class<T> clazz, String waitTitle) {
        super(baseFragment, clazz);
        this.waitTitle = waitTitle;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (baseFragment != null) {
            baseFragment.showWaitDialog(waitTitle);
        }
    }

    @Override
    public void onEnd(ResultMessage resultMessage) {
        super.onEnd(resultMessage);
        // The dialog is dismissed on every end, success or failure, so each dialog opened in
        // onStart is closed.
        if (baseFragment != null) {
            baseFragment.dismissWaitDialog();
        }
    }

}
