/*
 * Hosts one fragment at a time in the base_activity_replace container, starting with the one the
 * subclass returns from getFragment on a fresh create. Fragments pass results back through
 * setFragmentResult, and those results go either to the fragment shown after a back-stack pop or,
 * when the stack is empty, to the calling activity. Activity results, new-intent extras and
 * restarts are forwarded to the hosted fragments. Runtime permission requests go through a single
 * stored callback. The class also drives an in-layout animated toast and forwards lifecycle calls
 * to the skin handler and analytics managers.
 */
package com.zalmelin.app.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.net.env.Constant;
import com.zalmelin.app.plugin.baidu.BaiduManager;
import com.zalmelin.app.plugin.umeng.YouMengManager;
import com.zalmelin.app.skinloader.IActivitySkinEventHandler;
import com.zalmelin.app.skinloader.ISkinActivity;
import com.zalmelin.app.skinloader.SkinManager;
import com.zalmelin.app.utils.ActivityManager;
import com.zalmelin.app.utils.LogUtils;
import com.zalmelin.app.utils.PermissionCallback;
import com.zalmelin.app.utils.StatusBarUtil;
import com.zalmelin.app.utils.permission.RunTimePermissionUtils;
import com.zalmelin.app.widget.toast.BRToast;
import com.zalmelin.app.widget.topbanner.CstTopBanner;
import com.engine.library.common.dialog.PraiseDialog;
import com.engine.library.common.tools.CommonTools;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.UUID;

/**
 * Subclasses supply the first fragment and may override the empty hooks that onCreate calls to
 * adjust the screen, background and status bar.
 */
public abstract class BaseActivity<T extends BaseFragment> extends FragmentActivity implements ISkinActivity {
    public static final int PERMISSION_RECORD = 65;
    public static final int PERMISSION_CAMERA = 66;
    public static final int PERMISSION_STORAGE = 67;
    public static final int PERMISSION_LOCATION = 68;
    public static final int PERMISSION_CALL = 69;
    private BaseFragment currentFragment;
    private FragmentManager mFragmentManager;
    /**
     * Result staged by setFragmentResult, with 0 meaning none; the back-stack listener delivers
     * and clears it, while superOnBackPressed turns it into the activity result.
     */
    private int resultCode;
    protected PraiseDialog praiseDialog;

    private Bundle resultBundle;
    private CstTopBanner cstTopBanner;
    protected RelativeLayout layout;
    /**
     * Time of the last back press that showed the exit warning; it starts at 0, so the first press
     * always shows the warning.
     */
    private long exitTime;
    /**
     * Only one permission request is tracked at a time, so a new call to performCodeWithPermission
     * replaces any pending callback and hint.
     */
    private PermissionCallback permissionCallback;
    private String permissionHint;
    private IActivitySkinEventHandler mSkinEventHandler;

    /**
     * Makes the skin handler's onViewCreated run only on the first onResume.
     */
    private boolean mFirstTimeApplySkin = true;


    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
    }
    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The skin handler is built and attached before super.onCreate and setContentView, so the
        // delegated view creation is in place when the layout below is inflated.
        mSkinEventHandler = SkinManager.newActivitySkinEventHandler()
                .setSwitchSkinImmediately(isSwitchSkinImmediately())
                .setSupportSkinChange(isSupportSkinChange())
                .setNeedDelegateViewCreate(true);
        mSkinEventHandler.onCreate(this);

        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        StatusBarUtil.setStatusBarColor(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!TextUtils.isEmpty(Constant.PHONE_NUM) && TextUtils.isEmpty(Constant.DEVICE_ID)) {
            }
        }
        setScreenFull();
        setContentView(getLayoutId());
        // Subclasses receive the launch extras in initBundle before the first fragment is created.
        if (getIntent() != null && getIntent().getExtras() != null) {
            initBundle(getIntent().getExtras());
        }
        mFragmentManager = getSupportFragmentManager();
        // Any layout returned by getLayoutId must contain these ids, because toast_view is
        // dereferenced a few lines below without a null check.
        layout = (RelativeLayout) findViewById(R.id.base_activity_layout);
        setBgColor();
        setStateBar();

        cstTopBanner = (CstTopBanner) findViewById(R.id.base_activity_toolbar);

        toast_view = (RelativeLayout) findViewById(R.id.toast_view);
        toast_content = (TextView) findViewById(R.id.message);
        toast_icon = (ImageView) findViewById(R.id.imageView);

        RelativeLayout.LayoutParams toast_params = (RelativeLayout.LayoutParams) toast_view.getLayoutParams();
        // Sets a 30dp margin on the left and right of the toast and keeps its top and bottom
        // margins.
        toast_params.setMargins(CommonTools.dpToPx(BaseActivity.this, 30),
                toast_params.topMargin,
                CommonTools.dpToPx(BaseActivity.this, 30),
                toast_params.bottomMargin);
        toast_view.setLayoutParams(toast_params);
        // After recreation the FragmentManager restores the fragment itself, so adding it again
        // here would stack a duplicate.
        if (savedInstanceState == null) {
            replace(getFragment());
        }
        // A staged result reaches the newly visible fragment only when it is RESULT_OK; it is
        // cleared after every back-stack change, so it is delivered at most once and is dropped if
        // a push happens first.
        mFragmentManager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                LogUtils.d("onBackStackChanged");
                currentFragment = getCurrentFragment();
                if (currentFragment != null) {
                    if (resultCode == Activity.RESULT_OK) {
                        currentFragment.onFragmentResult(resultCode, resultBundle);
                    }
                }
                resultCode = 0;
                resultBundle = null;
            }
        });

        // The activity is registered here and removed in onDestroy, which lets the double-back
        // exit pop every open activity.
        ActivityManager.getInstance().pushActivity(this);
        MobclickAgent.enableEncrypt(true);
    }

    protected boolean isCanBackToast() {
        return false;
    }
    /**
     * Returning null leaves the container empty, because replace ignores null.
     */
    protected abstract Fragment getFragment();
    protected void initBundle(Bundle bundle) {
    }

    protected int getStatusBarType(){
        return StatusBarUtil.StatusBarLightMode(this);
    }
    /**
     *
     * 方法描述：设置statusbar 颜色
     */
    protected void setStatusBarColor() {

    }
    protected void setBgColor() {
    }
    protected void setStateBar() {
    }
    protected void setStatusBar() {
    }
    /**
     *
     * 方法描述：设置屏幕全屏
     */
    protected void setScreenFull() {
    }

    protected int getLayoutId() {
        return R.layout.base_activity;
    }

    @Override
    protected void onResume() {
        super.onResume();
        YouMengManager.onResume(this);
        BaiduManager.onResume(this);
        if (mFirstTimeApplySkin) {
            mSkinEventHandler.onViewCreated();
            mFirstTimeApplySkin = false;
        }
        mSkinEventHandler.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        YouMengManager.onPause(this);
        BaiduManager.onPause(this);

        mSkinEventHandler.onPause();
    }

    /**
     * @Description: 获得当前的fragemnt
     * @return
     */
    public BaseFragment getCurrentFragment() {
        // Returns the fragment currently in the container, or null when there is none or when it
        // is not a BaseFragment.
        Fragment fragment = mFragmentManager.findFragmentById(R.id.base_activity_replace);
        if (fragment != null && fragment instanceof BaseFragment) {
            return (BaseFragment) fragment;
        }
        return null;
    }

    public void replace(Fragment fragment) {
        replace(fragment, null);
    }

    public void replace(Fragment fragment, String tag) {
        replace(fragment, tag, false);
    }

    /**
     * An empty tag is replaced by a random UUID so each transaction gets a unique tag and
     * back-stack name. commitAllowingStateLoss lets this run after the state has been saved, but
     * such a change may be lost if the activity is restored.
     */
    public void replace(Fragment fragment, String tag, boolean isAddBackStack) {
        if (fragment == null) {
            return;
        }
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        if(TextUtils.isEmpty(tag))
            tag = UUID.randomUUID().toString();
        transaction.replace(R.id.base_activity_replace, fragment, tag);
        if (isAddBackStack) {
            transaction.addToBackStack(tag);
        }
        transaction.commitAllowingStateLoss();
    }

    public void replaceCanBack(Fragment fragment, String tag) {
        replace(fragment, tag, true);
    }

    @Override
    public void onBackPressed() {
        // Double-press exit, for example: exitTime 0 and a press at 10000 ms gives a difference
        // over 2000, so the warning shows and exitTime becomes 10000; a press at 11500 ms gives
        // 1500, so every tracked activity is popped and the process exits.
        boolean need = isCanBackToast();
        if(need) {
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                showBackWaringToast();
                exitTime = System.currentTimeMillis();
            } else {
                superOnBackPressed();
                Constant.appRunning = false;
                ActivityManager.getInstance().popAllActivity();
                MobclickAgent.onKillProcess(this);
                System.exit(0);
            }
        }else{
            // The visible fragment can consume the back press by returning true from
            // onFragmentBackPressd.
            currentFragment = getCurrentFragment();
            if (currentFragment != null ) {
                if (currentFragment.onFragmentBackPressd()) {
                    return;
                }
            }
            superOnBackPressed();
        }
    }
    protected void showBackWaringToast() {
        BRToast.show(R.drawable.app_toast_failure, getString(R.string.app_exit));
    }

    public void superOnBackPressed() {
        LogUtils.d("BaseActivity", "superOnBackPressed:" + resultCode + "---" + mFragmentManager.getBackStackEntryCount());
        // With an empty back stack this press finishes the activity, so any staged result becomes
        // the activity result; the intent stays null when no bundle was staged.
        if (mFragmentManager.getBackStackEntryCount() == 0) {
            if (resultCode != 0) {
                Intent intent = null;
                if (resultBundle != null) {
                    intent = new Intent();
                    intent.putExtras(resultBundle);
                }
                setResult(resultCode, intent);
            }
        }
        // Skips the default handling when the activity is already finishing.
        if (!isFinishing()) {
            super.onBackPressed();
        }
    }

    /**
     * The values are kept until the next back-stack change, which hands them to the fragment
     * beneath, or until the last back press, which returns them to the caller.
     */
    public void setFragmentResult(int resultCode, Bundle resultBundle) {
        this.resultCode = resultCode;
        this.resultBundle = resultBundle;
    }

    public void close() {
        supportFinishAfterTransition();
    }

    public CstTopBanner getCstTopBanner() {
        return cstTopBanner;
    }
    public RelativeLayout getFootLayout() {
        return layout;
    }

    protected void setViewVisible(View v, boolean visible) {
        if (v != null) {
            if (visible) {
                v.setVisibility(View.VISIBLE);
            } else {
                v.setVisibility(View.GONE);
            }
        }
    }

    public void setNoFitsSystemWindows() {
        //底部布局
        layout.setFitsSystemWindows(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every added fragment receives the result, not only the visible one; the null check
        // covers calls before onCreate has set the manager.
        if (mFragmentManager != null) {
            List<Fragment> fragments = mFragmentManager.getFragments();
            if (fragments != null && fragments.size() > 0) {
                for (Fragment fragment : fragments) {
                    if (fragment != null && fragment.isAdded()) {
                        fragment.onActivityResult(requestCode, resultCode, data);
                    }
                }
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Passes onRestart on to the visible fragment only.
        BaseFragment fragment = getCurrentFragment();
        if (fragment != null && fragment instanceof BaseFragment) {
            fragment.onRestart();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only intents that carry extras are forwarded, and each added BaseFragment receives just
        // the bundle.
        if (intent == null) {
            return;
        }
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }
        if (mFragmentManager != null) {
            List<Fragment> fragments = mFragmentManager.getFragments();
            if (fragments != null && fragments.size() > 0) {
                for (Fragment fragment : fragments) {
                    if (fragment != null && fragment.isAdded() && fragment instanceof BaseFragment) {
                        ((BaseFragment) fragment).onNewIntent(bundle);
                    }
                }
            }
        }
    }

    public Fragment instantiateFragment(Class<Fragment> sClass) {
        // The new fragment's arguments are the extras this activity was launched with.
        return Fragment.instantiate(this, sClass.getName(), getIntent().getExtras());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // 100 is the request code that performCodeWithPermission uses. The callback runs once and
        // is then cleared; on denial the stored hint is joined with the base_fail text in a
        // warning toast.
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

    public void performCodeWithPermission(@NonNull Activity activity, @NonNull String hint, PermissionCallback callback, @NonNull String... permissions) {
        // With no permissions nothing is stored and the callback never fires.
        if (permissions == null || permissions.length == 0) {
            return;
        }
        permissionCallback = callback;
        permissionHint = hint;
        // Below Android M permissions are granted at install time, so success is reported at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (RunTimePermissionUtils.checkPermissionGranted(activity, permissions)) {
                if (callback != null) {
                    callback.onPermissionSucess();
                }
            } else {
                RunTimePermissionUtils.requestPermission(activity, hint, 100, permissions);
            }
        } else {
            if (callback != null) {
                callback.onPermissionSucess();
            }
        }
    }

    private RelativeLayout toast_view;
    private TextView toast_content;
    private ImageView toast_icon;
    private boolean isRunning = false;
    Handler toastHandler = new Handler();
    /**
     * Hides the toast when it fires, 1500 ms after the latest showToast.
     */
    Runnable mRunnable = new Runnable() {

        @Override
        public void run() {
            isRunning = false;
            animationEnd();
        }
    };
    /**
     * true selects the success icon on a blue background, false the failure icon on a red one. A
     * call made while the toast is visible cancels the pending hide, so the toast stays 1500 ms
     * past the latest call.
     */
    public void showToast(String msg, boolean state) {
        if (isRunning) {
            toastHandler.removeCallbacks(mRunnable);
        }
        if (state) {
            toast_content.setText(msg);
            toast_icon.setImageResource(R.mipmap.icon_toast_succeed);
            toast_view.setBackgroundResource(R.drawable.toast_style_blue);
        } else {
            toast_content.setText(msg);
            toast_icon.setImageResource(R.mipmap.icon_toast_failed);
            toast_view.setBackgroundResource(R.drawable.toast_style_red);
        }
        animationStart();
        toastHandler.postDelayed(mRunnable, 1500);
        isRunning = true;
    }

    private void animationStart() {
        AnimationSet set = new AnimationSet(true);
        // The toast slides down from 20dp above its place while fading in over 500 ms.
        TranslateAnimation translate = new TranslateAnimation(0, 0, -CommonTools.dpToPx(this, 20), 0);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
        translate.setDuration(500l);
        alphaAnimation.setDuration(500l);
        translate.setInterpolator(new AccelerateDecelerateInterpolator());
        set.addAnimation(translate);
        set.addAnimation(alphaAnimation);
        toast_view.setVisibility(View.VISIBLE);
        // mutate keeps the 230/255 alpha from changing other views that share the same background
        // drawable.
        toast_view.getBackground().mutate().setAlpha(230);
        toast_view.startAnimation(set);
    }

    @SuppressWarnings("deprecation")
    private void animationEnd() {
        AnimationSet set = new AnimationSet(true);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0f);
        alphaAnimation.setDuration(500l);
        set.addAnimation(alphaAnimation);
        toast_view.startAnimation(set);
        toast_view.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes any pending hide so the runnable does not touch views after destruction.
        toastHandler.removeCallbacks(mRunnable);
        ActivityManager.getInstance().popActivity(this);
        LogUtils.d("ZALMELIN-LOG", getClass().getSimpleName()+" onDestroy");
        mSkinEventHandler.onDestroy();
    }

    @Override
    public boolean isSwitchSkinImmediately() {
        return true;
    }
    @Override
    public boolean isSupportSkinChange() {
        return true;
    }

    /**
     * true sets FLAG_FULLSCREEN and FLAG_LAYOUT_NO_LIMITS; false clears both.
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

    @Override
    public void handleSkinChange() {
        // Reapplies the status bar colour after the skin changes.
        StatusBarUtil.setStatusBarColor(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        mSkinEventHandler.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mSkinEventHandler.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
        mSkinEventHandler.onStart();
    }
    public void showPraiseDialog(){
        // The dialog is created once with cancelling turned off, shown only if it is not already
        // showing, and any exception from creating or showing it is printed rather than thrown.
        if(isFinishing()){
            return;
        }
        try {
            if (praiseDialog == null) {
                praiseDialog = new PraiseDialog(this);
                praiseDialog.setCancelable(false);
                praiseDialog.setCanceledOnTouchOutside(false);
            }
            if (!praiseDialog.isShowing()) {
                praiseDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
