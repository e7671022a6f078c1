/*
 * Base for model objects that send network requests through a NetInterface and route user feedback
 * to the BaseFragment passed in at construction. Requests go through request(), and the inner
 * listener classes bind that same fragment to the request listener base classes, so their dialogs,
 * tags and paging are tied to it. cancelRequest() cancels by the fragment's request tag, and the
 * dialog, toast and string helpers forward to the fragment.
 */
package com.zalmelin.app.base;

import com.zalmelin.app.R;
import com.zalmelin.app.base.basedata.UserCode;
import com.zalmelin.app.net.NetInterface;
import com.zalmelin.app.net.NetInterfaceFactory;
import com.zalmelin.app.net.RequestParem;
import com.zalmelin.app.net.ResultMessage;
import com.zalmelin.app.net.convert.ConvertJson;
import com.zalmelin.app.net.request.BaseDialogRequestLisenter;
import com.zalmelin.app.net.request.BaseLodingTagRequestLisenter;
import com.zalmelin.app.net.request.BaseTagRequestLisenter;
import com.zalmelin.app.net.request.RequestListner;
import com.zalmelin.app.utils.LogUtils;
import com.zalmelin.app.dialog.LoadingDialog;

public class BaseModel implements IBaseModel, UserCode {
    protected NetInterface mNetInterface;
    protected LoadingDialog mLoadingDialog;

    private BaseFragment baseFragment;

    /**
     * Only showToast checks baseFragment for null. The dialog, string and cancel helpers
     * dereference it directly.
     */
    public BaseModel(BaseFragment baseFragment) {
        mNetInterface = NetInterfaceFactory.getNetInterface();
        this.baseFragment = baseFragment;
    }

    public void cancelRequest() {
        mNetInterface.cancel(baseFragment.getRequestTag());
    }

    protected void showToast(String message, boolean isShort) {
        if (baseFragment != null) {
            baseFragment.showToast(message, isShort);
        }
    }

    protected <T> void request(RequestParem param, RequestListner<T> listner) {
        mNetInterface.doRequest(param, listner);
    }

    /**
     * This overload also hands a ConvertJson to doRequest along with the parameters and listener.
     */
    protected <T> void request(RequestParem param, RequestListner<T> listner,
                               ConvertJson<T> json) {
        mNetInterface.doRequest(param, listner, json);
    }

    protected void showWatiDialog(String msg) {
        baseFragment.showWaitDialog(msg);
    }

    protected void showWatiDialog() {
        baseFragment.showWaitDialog();
    }

    protected void dismissWaitDialog() {
        baseFragment.dismissWaitDialog();
    }

    /**
     * The no-argument form shows a loading dialog that can be cancelled.
     */
    public void showLoadingDialog() {
        baseFragment.showLoadingDialog(true);
    }

    public void showLoadingDialog(boolean canCancel) {
        baseFragment.showLoadingDialog(canCancel);
    }

    public void dismissLoadingDialog() {
        baseFragment.dismissLoadingDialog();
    }

    protected String getStringByRes(int res_id) {
        return baseFragment.getStringByRes(res_id);
    }

    /**
     * 封锁界面调用
     *
     * @param <T>
     */
    protected class LdingDialogRequestListner<T> extends
            BaseDialogRequestLisenter<T> {

        public LdingDialogRequestListner(Class<T> cls) {
            // The default wait message is the base_requesting string resource, read through the
            // fragment.
            this(cls, getStringByRes(R.string.base_requesting));
        }

        public LdingDialogRequestListner(Class<T> cls, String msg) {
            super(BaseModel.this.baseFragment, cls, msg);
        }
    }

    public class LodingTagRequestListener<T> extends BaseLodingTagRequestLisenter<T> {

        public LodingTagRequestListener(Class<T> tClass) {
            // pageAdd defaults to false. The three constructors differ only in the pageAdd and
            // isLastPage values they forward to the base listener.
            super(BaseModel.this.baseFragment, tClass, false);
        }

        public LodingTagRequestListener(Class<T> tClass, boolean pageAdd) {
            super(BaseModel.this.baseFragment, tClass, pageAdd);
        }

        public LodingTagRequestListener(Class<T> tClass, boolean pageAdd, boolean isLastPage) {
            super(BaseModel.this.baseFragment, tClass, pageAdd, isLastPage);
        }
    }

    /**
     * 通用RequestLisenter
     *
     * @param <T>
     */
    public class TagRequestListner<T> extends BaseTagRequestLisenter<T> {
        public TagRequestListner(Class<T> tClass) {
            super(BaseModel.this.baseFragment, tClass);
        }

        @Override
        public void onEnd(ResultMessage resultMessage) {
            // The superclass handling runs before the logging. resultMessage must be non-null
            // because toString() is called on it.
            super.onEnd(resultMessage);
            LogUtils.d(resultMessage.toString());
        }
    }
}
