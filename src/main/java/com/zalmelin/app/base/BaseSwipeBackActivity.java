/*
 * Hosts one root Fragment at a time in a container inside a swipe-to-go-back activity, and passes
 * back presses, activity results, new intents and permission results on to the fragments. onCreate
 * builds the layout and commits the subclass's fragment only on a fresh start. It also registers a
 * back-stack listener that hands any result stored by setFragmentResult to the newly visible
 * fragment and then clears it. superOnBackPressed turns that same stored result into the activity
 * result when no back-stack entries remain. performCodeWithPermission keeps a callback and a hint
 * until onRequestPermissionsResult uses them, and each instance is added to ActivityManager on
 * create and removed on destroy.
 */
package com.zalmelin.app.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.zalmelin.app.R;
import com.zalmelin.app.net.env.Constant;
import com.zalmelin.app.plugin.baidu.BaiduManager;
import com.zalmelin.app.plugin.umeng.YouMengManager;
import com.zalmelin.app.utils.ActivityManager;
import com.zalmelin.app.utils.LogUtils;
import com.zalmelin.app.utils.PermissionCallback;
import com.zalmelin.app.utils.StateBarTranslucentUtils;
import com.zalmelin.app.utils.StatusBarUtil;
import com.zalmelin.app.utils.permission.RunTimePermissionUtils;
import com.zalmelin.app.widget.toast.BRToast;
import com.zalmelin.app.widget.topbanner.CstTopBanner;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.UUID;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

/**
 * 单Fragment Activity 基类(带侧滑动)
 * 
 * @param <T>
 *            根Fragment
 */
public abstract class BaseSwipeBackActivity<T extends BaseFragment> extends SwipeBackActivity {
    /**
     * Root layout found by base_activity_layout; subclasses use it directly or through
     * getFootLayout.
     */
    protected LinearLayout layout;
    private FragmentManager mFragmentManager;
    private SwipeBackLayout mSwipeBackLayout;
    /**
     * Time in ms of the last warning press on a screen where isCanBackToast is true; starting at 0
     * makes the first press always show the toast.
     */
    private long exitTime = 0;
    private CstTopBanner cstTopBanner;
    private BaseFragment currentFragment;
    /**
     * Zero equals Activity.RESULT_CANCELED, so until setFragmentResult is called, no result is
     * forwarded to a fragment or set on the activity.
     */
    private int resultCode;// fragment 结果
    private Bundle resultBundle;// fragment 结果包
    /**
     * Request codes offered to callers; the request this class issues itself in
     * performCodeWithPermission uses 100 instead.
     */
    public static final int PERMISSION_RECORD     = 65;
    public static final int PERMISSION_CAMERA     = 66;
    public static final int PERMISSION_STORAGE    = 67;
    public static final int PERMISSION_LOCATION   = 68;
    public static final int PERMISSION_CALL       = 69;
    /**
     * Stored by performCodeWithPermission and read in onRequestPermissionsResult; a new call
     * overwrites them, so only one request is tracked at a time.
     */
    private PermissionCallback permissionCallback;
    private String permissionHint;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!TextUtils.isEmpty(Constant.PHONE_NUM)) {
                if (TextUtils.isEmpty(Constant.DEVICE_ID)) {
                }
            }
        }
        // 侧滑返回
        mSwipeBackLayout = getSwipeBackLayout();
        // Only swipes that start at the left edge close the activity.
        mSwipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
        // Hook called before setContentView, so window settings a subclass applies here are in
        // place before the content view exists.
        setScreenFull();
        setContentView(getLayoutId());
        // initBundle runs before getFragment is called below, so a subclass can read launch extras
        // it needs to build its fragment.
        if (getIntent() != null && getIntent().getExtras() != null) {
            initBundle(getIntent().getExtras());
        }
        mFragmentManager = getSupportFragmentManager();
        layout = (LinearLayout) findViewById(R.id.base_activity_layout);
        setBgColor();
        setStateBar();
        cstTopBanner = (CstTopBanner) findViewById(R.id.base_activity_toolbar);
        // After recreation the FragmentManager restores the earlier fragment, so a new root
        // fragment is committed only on a fresh start; otherwise the restored one would be
        // replaced.
        if (savedInstanceState == null) {
            replace(getFragment());
        }
        // Runs after every back-stack change, for example when a pushed fragment is popped: the
        // fragment now in the container gets the stored result only if it is RESULT_OK, and the
        // result is cleared either way, so it is delivered at most once.
        mFragmentManager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {

            @Override
            public void onBackStackChanged() {
                LogUtils.d("onBackStackChanged");
                currentFragment = getCurrentFragment();
                if (currentFragment != null &&
                        resultCode == Activity.RESULT_OK) {
                    currentFragment.onFragmentResult(resultCode, resultBundle);
                }
                resultCode = 0;
                resultBundle = null;
            }
        });
        // Removed again in onDestroy.
        ActivityManager.getInstance().pushActivity(this);
    }

    /**
     * 初始化方面
     */
    protected abstract Fragment getFragment();

    /**
     * 得到布局ID
     */
    protected int getLayoutId() {
        // A layout returned by a subclass needs the base_activity_replace container that replace
        // commits into, plus the ids onCreate looks up.
        return R.layout.base_activity;
    };

    /**
     * 传递参数
     */
    protected void initBundle(Bundle bundle) {

    }

    protected void setBgColor() {

    }

    protected void setScreenFull() {

    }

    /**
     * Invoked from onCreate after setContentView; subclasses override it to change status-bar
     * styling.
     */
    protected void setStateBar() {
        StateBarTranslucentUtils.setStateBarTranslucent(this);
    }
    protected void setStatusBar() {
        StateBarTranslucentUtils.setStateBarTranslucent(this);
    }

    protected int getStatusBarType() {
        return StatusBarUtil.StatusBarLightMode(this);
    }

    protected void setStatusBarColor(){
        StatusBarUtil.setStatusBarColor(this, R.color.gray_f8f8f8);
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Both plugin managers get a matching resume and pause call for every activity built on
        // this class.
        YouMengManager.onResume(this);
        BaiduManager.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        YouMengManager.onPause(this);
        BaiduManager.onPause(this);

    }

    /**
     * Looks only at the container, so it returns null when nothing has been committed yet or the
     * fragment there is not a BaseFragment.
     */
    public BaseFragment getCurrentFragment() {
        Fragment fragmentBack = mFragmentManager.findFragmentById(R.id.base_activity_replace);
        if (fragmentBack != null && fragmentBack instanceof BaseFragment) {
            return (BaseFragment) fragmentBack;
        }
        return null;
    }

    /**
     * 替换Fragment
     * 
     * @param fragment
     *            需要替换的Fragment
     */
    public void replace(final Fragment fragment) {

        replace(fragment, null);
    }

    public void replace(final Fragment fragment, String tag) {

        replace(fragment, tag, false);
    }

    /**
     * A null fragment is ignored. An empty tag gets a random UUID, so each transaction has its own
     * tag, which also names the back-stack entry when addStack is true. commitAllowingStateLoss
     * lets the commit run even after state has been saved, but the change can then be lost if the
     * activity is recreated.
     */
    public void replace(final Fragment fragment, String tag, boolean addStack) {
        if (fragment == null) {
            return;
        }
        FragmentTransaction transaction = mFragmentManager.beginTransaction();

        if (TextUtils.isEmpty(tag)) {
            tag = UUID.randomUUID().toString();
        }

        transaction.replace(R.id.base_activity_replace, fragment, tag);

        if (addStack) {
            transaction.addToBackStack(tag);
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * Pushes onto the back stack, so a back press returns to the previous fragment and triggers
     * the result hand-off in the back-stack listener.
     */
    public void replaceCanBack(final Fragment fragment, String tag) {
        replace(fragment, tag, true);
    }

    /**
     * On a home screen (isCanBackToast true), a second press within 2000 ms exits the app: presses
     * at 0 and 1500 ms exit, while presses at 0 and 2500 ms only show the toast again. Elsewhere
     * the current fragment may consume the press before the default handling.
     */
    @Override
    public void onBackPressed() {
        if (isCanBackToast()) {
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                showBackWaringToast();
                exitTime = System.currentTimeMillis();
            } else {
                superOnBackPressed();
                // Exit sequence: mark the app as not running, finish every tracked activity, tell
                // the analytics agent the process is ending, then end the process.
                Constant.appRunning = false;
                ActivityManager.getInstance().popAllActivity();
                MobclickAgent.onKillProcess(BaseSwipeBackActivity.this);
                System.exit(0);
            }
        } else {
            currentFragment = getCurrentFragment();
            // onFragmentBackPressd returning true means the fragment handled the press itself, so
            // the activity does nothing more.
            if (currentFragment != null && currentFragment.onFragmentBackPressd()) {
                return;
            }
            superOnBackPressed();
        }

    }

    /**
     * 是否为首页 以控制2次backpress退出程序
     */
    protected boolean isCanBackToast() {
        return false;
    }

    protected void showBackWaringToast() {
        BRToast.show(R.drawable.app_toast_failure, getString(R.string.app_exit));
    }

    /**
     * The stored result becomes the activity result only when no back-stack entries remain, that
     * is, when this press closes the activity; with entries left it stays for the back-stack
     * listener. With resultCode 0 (RESULT_CANCELED), setResult is skipped, and the Intent stays
     * null when no bundle was stored.
     */
    public void superOnBackPressed() {
        LogUtils.d("BaseActivity", "superOnBackPressed:" + resultCode + "---" + mFragmentManager.getBackStackEntryCount());
        if (mFragmentManager.getBackStackEntryCount() == 0 && resultCode != Activity.RESULT_CANCELED) {
            Intent intent = null;
            if (resultBundle != null) {
                intent = new Intent();
                intent.putExtras(resultBundle);
            }
            setResult(resultCode, intent);
        }
        // Prevents starting a second finish when close or the exit path has already begun
        // finishing.
        if (!isFinishing()) {
            super.onBackPressed();
        }
    }

    /**
     * Stores a result for the next back navigation; whichever comes first uses it: the back-stack
     * listener (for the fragment below) or superOnBackPressed (for the calling activity).
     */
    public void setFragmentResult(int resultCode, Bundle resultBundle) {
        this.resultCode = resultCode;
        this.resultBundle = resultBundle;
    }

    public void close() {
        // Finishes after the shared-element exit transition when one is set, otherwise the same as
        // finish.
        supportFinishAfterTransition();
    }

    public CstTopBanner getCstTopBanner() {
        return cstTopBanner;
    }

    public LinearLayout getFootLayout() {
        return layout;
    }

    protected void setViewVisible(View view, boolean isVisible) {
        if (view != null) {
            if (isVisible) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Forwards the result to every added fragment, not just the current one, so each fragment must
     * check requestCode itself.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mFragmentManager != null) {
            List<Fragment> framentList = mFragmentManager.getFragments();
            if (null != framentList && framentList.size() > 0) {
                for (Fragment frag : framentList) {
                    if (frag != null && frag.isAdded()) {
                        frag.onActivityResult(requestCode, resultCode, data);
                    }
                }
            }
        }

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        BaseFragment baseFragment = getCurrentFragment();
        if (baseFragment != null && baseFragment instanceof BaseFragment) {
            baseFragment.onRestart();
        }
    }

    /**
     * Only intents that carry extras are passed on, and only to added BaseFragment instances,
     * which receive the extras bundle rather than the intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (intent == null) {
            return;
        }

        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }

        if (mFragmentManager != null) {
            List<Fragment> framentList = mFragmentManager.getFragments();
            if (null != framentList && framentList.size() > 0) {
                for (Fragment frag : framentList) {
                    if (frag != null && frag.isAdded() && frag instanceof BaseFragment) {
                        ((BaseFragment) frag).onNewIntent(bundle);
                    }
                }
            }
        }
    }

    /**
     * Gives the new fragment the launching intent's extras, which may be null, as its arguments.
     */
    public Fragment instantiateFragment(Class<Fragment> classZ) {
        return Fragment.instantiate(this, classZ.getName(), getIntent().getExtras());
    }

    /**
     * Only the two-argument persistable overload is overridden; it leaves outState untouched and
     * does not call super.
     */
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        // 不保存状态
    }

    /**
     * Handles only request code 100, the one performCodeWithPermission uses, and passes other
     * codes to super. On success the callback runs once and is dropped. On any denial a warning
     * toast joins the stored hint with base_fail, the failure callback runs, and both callback and
     * hint are cleared.
     */
    @Override
    public void onRequestPermissionsResult(
            int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 100) {
            if (RunTimePermissionUtils.verifyPermissions(grantResults)) {
                if (permissionCallback != null) {
                    permissionCallback.onPermissionSucess();
                    permissionCallback = null;
                }
            } else {
                BRToast.showWarningToast(permissionHint + getResources().getString(R.string.base_fail));
                if (permissionCallback != null) {
                    permissionCallback.onPermissionFailure();
                    permissionCallback = null;
                }
                permissionHint = null;
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Stores the callback and hint, then asks for the permissions if any are missing, with the
     * answer arriving in onRequestPermissionsResult. If all are already granted, or the device is
     * below Android 6.0 where there are no runtime prompts, onPermissionSucess is called at once.
     * An empty permission list does nothing, and no callback runs.
     */
    public void performCodeWithPermission(
            @NonNull Activity activity,
            @NonNull String permissionDes,
            PermissionCallback permissionCallback,
            @NonNull String... permissions) {
        if (permissions == null || permissions.length == 0) {
        } else {
            this.permissionCallback = permissionCallback;
            this.permissionHint = permissionDes;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!RunTimePermissionUtils.checkPermissionGranted(activity, permissions)) {
                    RunTimePermissionUtils.requestPermission(
                            activity, permissionDes, 100, permissions);
                } else {
                    if (permissionCallback != null) {
                        permissionCallback.onPermissionSucess();
                    }
                }
            } else {
                if (permissionCallback != null) {
                    permissionCallback.onPermissionSucess();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManager.getInstance().popActivity(this);
        LogUtils.d("ZALMELIN-LOG", getClass().getSimpleName() + " onDestroy");
    }

    /**
     * Enabling adds both FLAG_FULLSCREEN and FLAG_LAYOUT_NO_LIMITS so content can draw under the
     * status bar; disabling removes both.
     */
    public void full(boolean enable) {
        if (enable) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(lp);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attr);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }


    }
}
