package com.zalmelin.app.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;

import com.zalmelin.app.R;
import com.zalmelin.app.dialog.LoadingDialog;
import com.zalmelin.app.plugin.baidu.BaiduManager;
import com.zalmelin.app.skinloader.ISkinActivity;
import com.zalmelin.app.utils.ActivityManager;
import com.zalmelin.app.widget.toast.BRToast;
import com.engine.library.common.dialog.PraiseDialog;
import com.umeng.analytics.MobclickAgent;

/**
 * Base of the plain screens: subclasses set their own content in initContentView. It carries the
 * loading dialog, the icon toast, the praise dialog and the status bar space.
 */
public abstract class BaseActivity extends AppCompatActivity implements ISkinActivity {
    protected BaseActivity activity;
    protected LoadingDialog mLoadingDialog;
    protected PraiseDialog praiseDialog;
    private boolean updateStatusBarSuccess;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        ActivityManager.getInstance().pushActivity(this);
        updateStatusBarSuccess = setLightStatusBar();
        initContentView(savedInstanceState);
        if (isSetStateView()) {
            initStateView();
        }
    }

    /**
     * Sets up the screen; subclasses that build it in their own onCreate leave it empty.
     */
    protected void initContentView(Bundle savedInstanceState) {
    }

    /**
     * Dark status bar text on a light bar; only possible from API 23.
     */
    private boolean setLightStatusBar() {
        if (Build.VERSION.SDK_INT >= 23) {
            View decor = getWindow().getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            return true;
        }
        return false;
    }

    /**
     * Whether the status bar text could be made dark, so a white bar behind it stays readable.
     */
    protected boolean isUpdateStatusBarSuccess() {
        return updateStatusBarSuccess;
    }

    /**
     * Returning true makes the base size the layout's status_view to the status bar.
     */
    protected boolean isSetStateView() {
        return false;
    }

    protected void initStateView() {
        View statusView = findViewById(R.id.status_view);
        if (statusView == null) {
            return;
        }
        ViewGroup.LayoutParams params = statusView.getLayoutParams();
        params.height = getStatusBarHeight();
        statusView.setLayoutParams(params);
    }

    private int getStatusBarHeight() {
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? getResources().getDimensionPixelSize(id) : 0;
    }

    public View getContentView() {
        ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
        return content.getChildCount() > 0 ? content.getChildAt(0) : null;
    }

    public void setNoFitsSystemWindows() {
        View contentView = getContentView();
        if (contentView != null) {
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
        if (isFinishing()) {
            return;
        }
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this);
        }
        mLoadingDialog.setCancelable(cancelable);
        mLoadingDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    public void dismissLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    public void showToast(String msg, boolean state) {
        BRToast.show(state ? R.mipmap.icon_toast_succeed : R.mipmap.icon_toast_failed, msg);
    }

    public void showPraiseDialog() {
        if (isFinishing()) {
            return;
        }
        if (praiseDialog == null) {
            praiseDialog = new PraiseDialog(this);
            praiseDialog.setCancelable(false);
            praiseDialog.setCanceledOnTouchOutside(false);
        }
        if (!praiseDialog.isShowing()) {
            praiseDialog.show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        BaiduManager.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        BaiduManager.onPause(this);
    }

    @Override
    protected void onDestroy() {
        dismissLoadingDialog();
        super.onDestroy();
        ActivityManager.getInstance().popActivity(this);
    }

    @Override
    public boolean isSupportSkinChange() {
        return true;
    }

    @Override
    public boolean isSwitchSkinImmediately() {
        return true;
    }

    @Override
    public void handleSkinChange() {
    }
}
