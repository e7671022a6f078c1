/*
 * Gives every screen shared behaviour. onCreate puts the screen on ActivityManager's stack before
 * the superclass runs, and onDestroy takes it off last. onResume and onPause forward to the
 * analytics agent and the plugin manager. The loading and praise dialogs are created on first use,
 * reused, and shown only when not already visible. Both are dismissed in onDestroy, so neither is
 * left showing when the screen is destroyed.
 */
package com.zalmelin.app.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.zalmelin.app.R;
import com.zalmelin.app.base.basedata.SkinBaseActivity;
import com.zalmelin.app.dialog.LoadingDialog;
import com.zalmelin.app.plugin.baidu.BaiduManager;
import com.zalmelin.app.utils.ActivityManager;
import com.zalmelin.app.utils.StatusBarUtil;
import com.zalmelin.app.widget.toast.BRToast;
import com.engine.library.common.dialog.PraiseDialog;
import com.umeng.analytics.MobclickAgent;

/**
 * Base of the plain screens: subclasses set their own content in initContentView. On top of the
 * skin handling it carries the loading dialog, the icon toast and the praise dialog, and keeps
 * the screen on the app's activity stack.
 */
public abstract class BaseActivity extends SkinBaseActivity {
    /**
     * Set to this in onCreate, before the superclass runs.
     */
    protected BaseActivity activity;
    protected LoadingDialog mLoadingDialog;
    protected PraiseDialog praiseDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        activity = this;
        // Pushed before super.onCreate, so the screen is on the stack while the superclass and
        // subclass set up their content.
        ActivityManager.getInstance().pushActivity(this);
        super.onCreate(savedInstanceState);
    }

    /**
     * Tries to give the status bar dark text; false where the system does not allow it, so a
     * white bar behind it would be unreadable.
     */
    protected boolean isUpdateStatusBarSuccess() {
        // Any positive result from StatusBarUtil counts as success; zero or less counts as
        // failure.
        return StatusBarUtil.StatusBarLightMode(this) > 0;
    }

    public View getContentView() {
        ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
        // The root of the subclass's layout, or null before any content is set.
        return content.getChildCount() > 0 ? content.getChildAt(0) : null;
    }

    public void setNoFitsSystemWindows() {
        View contentView = getContentView();
        if (contentView != null) {
            // The content then draws under the status bar instead of being padded below it.
            contentView.setFitsSystemWindows(false);
        }
    }

    public void showLoadingDialog() {
        showLoadingDialog(true);
    }

    public void showLoadingDialog(boolean cancelable) {
        showLoadingDialog(cancelable, false);
    }

    public void showLoadingDialog(boolean cancelable, boolean canceledOnTouchOutside) {
        // No dialog is opened for a screen that is finishing.
        if (isFinishing()) {
            return;
        }
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this);
        }
        // The cancel options are applied on every call, so the latest caller's choice wins, even
        // for a dialog already showing.
        mLoadingDialog.setCancelable(cancelable);
        mLoadingDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        // Repeated calls while the dialog is showing only update its options.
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
        MobclickAgent.onEvent(this, msg);
    }

    public void showToast(String msg, boolean state) {
        // The icon marks success or failure; the message text is shown as given.
        BRToast.show(state ? R.mipmap.icon_toast_succeed : R.mipmap.icon_toast_failed, msg);
    }

    public void showPraiseDialog() {
        if (isFinishing()) {
            return;
        }
        if (praiseDialog == null) {
            praiseDialog = new PraiseDialog(this);
            // Back presses and outside taps do not close this dialog.
            praiseDialog.setCancelable(false);
            praiseDialog.setCanceledOnTouchOutside(false);
        }
        if (!praiseDialog.isShowing()) {
            praiseDialog.show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        BaiduManager.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        BaiduManager.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Dialogs are dismissed before the superclass tears the window down.
        dismissLoadingDialog();
        if (praiseDialog != null && praiseDialog.isShowing()) {
            praiseDialog.dismiss();
        }
        super.onDestroy();
        // Removed after super.onDestroy, so the screen stays on the stack until its teardown ends.
        ActivityManager.getInstance().popActivity(this);
    }
}
