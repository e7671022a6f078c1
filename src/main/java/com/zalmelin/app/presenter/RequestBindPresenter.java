/*
 * requestBind fetches an AuthorCodeBean, and bindAliPay submits an Alipay account, name and phone;
 * both go through RequestBindModel. requestBind reports only success, while bindAliPay also
 * reports failure.
 */
package com.zalmelin.app.presenter;

import com.zalmelin.app.base.BaseFragment;
import com.zalmelin.app.base.BasePresenter;
import com.zalmelin.app.bean.AuthorCodeBean;
import com.zalmelin.app.model.RequestBindModel;
import com.zalmelin.app.net.ResultMessage;
import com.zalmelin.app.view.ICheckNameCallBack;

public class RequestBindPresenter<T extends BaseFragment & ICheckNameCallBack> extends BasePresenter{

    private RequestBindModel requestBind;
    private T view;

    public RequestBindPresenter(T t) {
        super(t);
        this.view = t;
        this.requestBind = new RequestBindModel(view);
    }

    public void requestBind() {
        requestBind.requestBind(new CommonCallbackListener() {
            @Override
            public void callback(int index, int status, Object t) {
                if (status == 1 && t != null) {
                    ((ICheckNameCallBack) view).onAuthorCodeBeanBack(status, (AuthorCodeBean) t);
                }
            }
        });
    }


    public void bindAliPay(String account, String name, String phone) {
        requestBind.bindAliPay(account, name, phone, new CommonCallbackListener() {
            @Override
            public void callback(int index, int status, Object t) {
                // Success depends on the status alone, so onBindSuccess fires even with a null
                // payload. For any other status, t is cast to ResultMessage, so the model must
                // supply that type or null there.
                if (status == 1) {
                    ((ICheckNameCallBack) view).onBindSuccess();
                } else {
                    ((ICheckNameCallBack) view).onBindFailed((ResultMessage) t);
                }
            }
        });
    }
}
