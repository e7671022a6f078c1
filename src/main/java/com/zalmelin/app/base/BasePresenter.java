/*
 * Base presenter tied to a BaseFragment. It sends requests through a NetInterface, forwards
 * wait-dialog calls to the fragment, and offers static login checks that read Constant. The
 * lifecycle hooks are empty for subclasses to override, except onDettach(), which cancels requests
 * carrying the fragment's request tag. The inner listener classes bind the fragment to the dialog,
 * loading and tag request listener base classes in the same way the model base does.
 */
package com.zalmelin.app.base;

import android.app.Activity;
import android.content.Context;

import com.zalmelin.app.R;
import com.zalmelin.app.application.ZalmelinApplication;
import com.zalmelin.app.base.basedata.UserCode;
import com.zalmelin.app.net.NetInterface;
import com.zalmelin.app.net.NetInterfaceFactory;
import com.zalmelin.app.net.RequestParem;
import com.zalmelin.app.net.ResultMessage;
import com.zalmelin.app.net.env.Constant;
import com.zalmelin.app.net.request.BaseDialogRequestLisenter;
import com.zalmelin.app.net.request.BaseLodingTagRequestLisenter;
import com.zalmelin.app.net.request.BaseTagRequestLisenter;
import com.zalmelin.app.net.request.RequestListner;
import com.zalmelin.app.utils.LogUtils;

public class BasePresenter implements UserCode {
    protected NetInterface mNetInterface;
    private BaseFragment baseFragment;

    public BasePresenter(BaseFragment baseFragment) {
        mNetInterface = NetInterfaceFactory.getNetInterface();
        this.baseFragment = baseFragment;
    }

    public void onAttach() {

    }

    public void onCreateView() {

    }

    public void onResume() {

    }

    public void pnPause() {

    }

    public void onDestoryView() {

    }

    /**
     * This is the only hook with behavior. An override that skips super leaves the fragment's
     * tagged requests running.
     */
    public void onDettach() {
        cancelRequest();
    }

    public void cancelRequest() {
        // The fragment must be non-null here, since its request tag selects which requests to
        // cancel.
        mNetInterface.cancel(baseFragment.getRequestTag());
    }

    public <T> void request(RequestParem param, RequestListner<T> listner) {
        mNetInterface.doRequest(param, listner);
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
     * Gives the same result as isLogin(). The static checkLogin(Activity) overload also ignores
     * its argument.
     */
    public boolean checkLogin() {
        if (isLogin()) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isLogin() {
        return Constant.isLogin;
    }

    public static Context getAppContext() {
        // Returns the application instance as a Context, which needs no fragment or activity.
        return ZalmelinApplication.getInstance();
    }

    public static boolean isMineUser(String user_id) {
        // Returns false when logged out or when user_id is null. Otherwise it compares user_id
        // with Constant.userId using equals().
        if (isLogin()) {
            return (user_id != null && user_id.equals(Constant.userId));
        } else {
            return false;
        }
    }

    public static boolean checkLogin(Activity activity) {
        if (isLogin()) {
            return true;
        } else {
            return false;
        }
    }

    protected class LdingDialogRequestListner<T> extends
            BaseDialogRequestLisenter<T> {

        public LdingDialogRequestListner(Class<T> cls) {
            // The default wait message is the base_requesting string resource, so the fragment
            // must already be set when this constructor runs.
            this(cls, BasePresenter.this.baseFragment.getStringByRes(R.string.base_requesting));
        }

        public LdingDialogRequestListner(Class<T> cls, String msg) {
            super(BasePresenter.this.baseFragment, cls, msg);
        }
    }

    protected class LodingTagRequestListner<T> extends BaseLodingTagRequestLisenter<T> {

        public LodingTagRequestListner(Class<T> tClass) {
            // pageAdd defaults to false, and only the three-argument form forwards isLastPage.
            super(BasePresenter.this.baseFragment, tClass, false);
        }

        public LodingTagRequestListner(Class<T> tClass, boolean pageAdd) {
            super(BasePresenter.this.baseFragment, tClass, pageAdd);
        }

        public LodingTagRequestListner(Class<T> tClass, boolean pageAdd, boolean isLastPage) {
            super(BasePresenter.this.baseFragment, tClass, pageAdd, isLastPage);
        }
    }

    /**
     * 通用RequestLisenter
     *
     * @param <T>
     */
    protected class TagRequestListner<T> extends BaseTagRequestLisenter<T> {
        public TagRequestListner(Class<T> tClass) {
            super(BasePresenter.this.baseFragment, tClass);
        }

        @Override
        public void onEnd(ResultMessage resultMessage) {
            // Superclass handling runs first, and then the result is logged. A null resultMessage
            // would throw on toString().
            super.onEnd(resultMessage);
            LogUtils.d(resultMessage.toString());
        }
    }
}
