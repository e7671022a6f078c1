/*
 * Requests an AuthorCodeBean and submits an account binding, reporting results through a
 * CommonCallbackListener with status 1 for success and 2 for failure.
 */
package com.zalmelin.app.model;

import com.zalmelin.app.base.BaseFragment;
import com.zalmelin.app.base.BaseModel;
import com.zalmelin.app.bean.AuthorCodeBean;
import com.zalmelin.app.net.ResultMessage;
import com.zalmelin.app.presenter.CommonCallbackListener;
import com.zalmelin.app.utils.PhpRequestPeremUtils;

public class RequestBindModel extends BaseModel {

    public RequestBindModel(BaseFragment baseFragment) {
        super(baseFragment);
    }

    public void requestBind(final CommonCallbackListener listener) {

        request(PhpRequestPeremUtils.requestBind(),
                new TagRequestListner<AuthorCodeBean>(AuthorCodeBean.class) {
                    @Override
                    public boolean onSuccess(AuthorCodeBean data) throws Exception {
                        // A null bean returns false without calling the listener.
                        if (data != null) {
                            listener.callback(-1, 1, data);
                            return true;
                        }
                        return false;
                    }

                    @Override
                    public void onEnd(ResultMessage message) {
                        super.onEnd(message);
                        // A failed requestBind only shows a fixed network-error toast; the
                        // listener gets no status 2 call from here, so callers waiting on it
                        // should not expect one.
                        if (!message.isSuccess()) {
                            showToast("请求失败，请检查网络连接。", false);
                        }
                    }
                });
    }

    public void bindAliPay(String aliPayId, String realName, String code, final CommonCallbackListener listener) {
        request(PhpRequestPeremUtils.bindAliPay(aliPayId, realName, code),
                new TagRequestListner<String>(String.class) {
                    // bindAliPay overrides only onEnd, so the outcome arrives as the ResultMessage
                    // itself: status 1 when isSuccess() holds, 2 otherwise, with the message
                    // passed either way so callers can read its text.
                    @Override
                    public void onEnd(ResultMessage message) {
                        super.onEnd(message);
                        if (message.isSuccess()) {
                            listener.callback(-1, 1, message);
                        } else {
                            listener.callback(-1, 2, message);
                        }
                    }
                });
    }

}
