package com.zalmelin.app.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.zalmelin.app.activity.BaseActivity;
import com.zalmelin.app.dialog.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

/**
 * Base of the plain fragments: subclasses build their own views in onCreateView.
 */
public abstract class BaseFragment extends Fragment {
    private LoadingDialog mLoadingDialog;
    protected String mFragmentName;

    /**
     * True once the fragment has no live activity to show results in, so a late callback must
     * stop.
     */
    protected boolean isFragmentInvalid() {
        FragmentActivity activity = getActivity();
        return activity == null || activity.isFinishing() || !isAdded() || isDetached();
    }

    public void showLoadingDialog() {
        showLoadingDialog(true);
    }

    public void showLoadingDialog(boolean cancelable) {
        if (isFragmentInvalid()) {
            return;
        }
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(getActivity());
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

    public void analyse(String msg) {
        MobclickAgent.onEvent(getActivity(), msg);
    }

    public void showPraiseDialog() {
        ((BaseActivity) getActivity()).showPraiseDialog();
    }

    /**
     * Called by subclasses that find saved state when they are created again.
     */
    protected void onRestoreInstance(Bundle savedInstanceState) {
    }

    public String getFragmentName() {
        return mFragmentName;
    }
}
