package com.zalmelin.app.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.dialog.LoadingDialog;
import com.zalmelin.app.net.request.BaseTagRequestLisenter;
import com.zalmelin.app.widget.dialog.CstWaitDialog;
import com.zalmelin.app.widget.toast.BRToast;
import com.zalmelin.app.widget.topbanner.CstTopBanner;

import java.util.UUID;

/**
 * The fragment that BaseActivity (or BaseSwipeBackActivity) hosts: its view is the getLayoutId()
 * layout; when needToolBar() is true the host's CstTopBanner is shown for it as topBanner.
 * Requests made for it carry its request tag.
 */
public abstract class BaseFragment extends Fragment {
    protected Bundle bundle;
    protected View cacheView;
    protected FragmentActivity mActivity;
    protected CstTopBanner topBanner;
    protected FragmentManager mFragmentManager;
    protected Handler mHandler = new Handler();
    private boolean haveSuccessData;
    private final String requestTag = UUID.randomUUID().toString();
    private LoadingDialog mLoadingDialog;
    private CstWaitDialog mWaitDialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = getActivity();
        mFragmentManager = getChildFragmentManager();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bundle = getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (cacheView == null) {
            cacheView = initView(inflater, container);
            initView(savedInstanceState);
        } else if (cacheView.getParent() != null) {
            ((ViewGroup) cacheView.getParent()).removeView(cacheView);
        }
        onCreateView(savedInstanceState);
        return cacheView;
    }

    protected View initView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    /**
     * The host's title bar shows for this fragment only if it asks for one.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        CstTopBanner banner = null;
        if (mActivity instanceof BaseActivity) {
            banner = ((BaseActivity) mActivity).getCstTopBanner();
        } else if (mActivity instanceof BaseSwipeBackActivity) {
            banner = ((BaseSwipeBackActivity) mActivity).getCstTopBanner();
        }
        if (banner == null) {
            return;
        }
        if (needToolBar()) {
            banner.setVisibility(View.VISIBLE);
            topBanner = banner;
            initToolBar();
        } else {
            banner.setVisibility(View.GONE);
        }
    }

    protected int getLayoutId() {
        return 0;
    }

    protected boolean needToolBar() {
        return true;
    }

    protected void initView(Bundle savedInstanceState) {
    }

    /**
     * Runs once the view exists, every time it is handed to the activity.
     */
    public void onCreateView(Bundle savedInstanceState) {
    }

    /**
     * By default the bar has a back arrow that leaves the fragment.
     */
    public void initToolBar() {
        setLeft(R.drawable.icon_back_black, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) {
                    mActivity.onBackPressed();
                }
            }
        });
    }

    protected void setLeft(int iconRes, View.OnClickListener listener) {
        if (topBanner != null) {
            topBanner.setLeft(iconRes, null, listener);
        }
    }

    protected void setCenter(String title) {
        if (topBanner != null) {
            topBanner.setCentre(null, title, null);
        }
    }

    protected void setRight(String text, View.OnClickListener listener) {
        if (topBanner != null) {
            topBanner.setRight(null, text, listener);
        }
    }

    protected void setCenterTextColor(int colorRes) {
        if (topBanner != null) {
            topBanner.setCentreTextColor(getResources().getColor(colorRes));
        }
    }

    protected void setRightTextColor(int colorRes) {
        if (topBanner != null) {
            topBanner.setRightTextColor(getResources().getColor(colorRes));
        }
    }

    protected void setToolBarBg(int color) {
        if (topBanner != null) {
            topBanner.setBackgroundColor(color);
        }
    }

    protected View findViewById(int id) {
        return cacheView == null ? null : cacheView.findViewById(id);
    }

    protected Fragment findFragmentByTag(String tag) {
        return mFragmentManager == null ? null : mFragmentManager.findFragmentByTag(tag);
    }

    public String getStringByRes(int resId) {
        return mActivity != null ? mActivity.getString(resId) : getString(resId);
    }

    protected void setTextView(TextView textView, String text) {
        if (textView != null) {
            textView.setText(TextUtils.isEmpty(text) ? "" : text);
        }
    }

    protected void setTextColor(TextView view, int color) {
        if (view != null) {
            view.setTextColor(color);
        }
    }

    public void showToast(String msg, boolean state) {
        BRToast.show(state ? R.mipmap.icon_toast_succeed : R.mipmap.icon_toast_failed, msg);
    }

    public void showLoadingDialog() {
        showLoadingDialog(true);
    }

    public void showLoadingDialog(boolean cancelable) {
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(mActivity);
        }
        mLoadingDialog.setCancelable(cancelable);
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    public void dismissLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    public void showWaitDialog() {
        showWaitDialog(null);
    }

    /**
     * A blocking wait with a spinner and the message, for requests the user must wait out.
     */
    public void showWaitDialog(String msg) {
        if (mWaitDialog == null) {
            mWaitDialog = new CstWaitDialog(mActivity);
        }
        mWaitDialog.show(msg, true, null);
    }

    public void dismissWaitDialog() {
        if (mWaitDialog != null) {
            mWaitDialog.cancel();
        }
    }

    /**
     * Loading, success, error and no-data states of the page; a fragment with a state view
     * shows them.
     */
    public void showLodingView() {
    }

    public void showSuccessView() {
    }

    public void showErrorView() {
    }

    public void showNoDataView() {
    }

    public String getRequestTag() {
        return requestTag;
    }

    public boolean isHaveSuccessData() {
        return haveSuccessData;
    }

    public void setHaveSuccessData(boolean haveSuccessData) {
        this.haveSuccessData = haveSuccessData;
    }

    /**
     * Opens the next step of a flow over this one; back returns here.
     */
    protected void turnNextFragment(Fragment fragment) {
        String tag = UUID.randomUUID().toString();
        getFragmentManager().beginTransaction()
                .replace(R.id.base_activity_replace, fragment, tag)
                .addToBackStack(tag)
                .commitAllowingStateLoss();
    }

    protected void finishAll() {
        if (mActivity != null) {
            mActivity.finish();
        }
    }

    /**
     * Leaves this step of the flow: back to the one below it, or out of the activity if it is the first.
     */
    protected void finishFragment() {
        FragmentManager fm = getFragmentManager();
        if (fm != null && fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
        } else {
            finishAll();
        }
    }

    protected void finishAllWithResult(int resultCode, Intent data) {
        if (mActivity != null) {
            mActivity.setResult(resultCode, data);
            mActivity.finish();
        }
    }

    /**
     * Returning true consumes the back press.
     */
    public boolean onFragmentBackPressd() {
        return false;
    }

    /**
     * A result that a fragment above this one left with the activity when it was popped.
     */
    public void onFragmentResult(int resultCode, Bundle resultBundle) {
    }

    public void onRestart() {
    }

    /**
     * The extras of a new intent that reached the hosting activity.
     */
    public void onNewIntent(Bundle bundle) {
    }

    /**
     * A request listener that tags its request with this fragment's request tag.
     */
    public class TagRequestListner<T> extends BaseTagRequestLisenter<T> {
        public TagRequestListner(Class<T> clazz) {
            super(BaseFragment.this, clazz);
        }
    }
}
