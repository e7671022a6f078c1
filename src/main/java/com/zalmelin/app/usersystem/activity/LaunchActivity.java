/*
 * Serves as the launch screen: it asks for phone-state and storage permissions, runs startup work,
 * then sends the user to the home or login screen. Control runs from onCreate to
 * requestPermissions, then init, which starts a config request and, when online, a forced-update
 * check whose answer either shows the update dialog or continues to initData; offline it goes
 * straight to initData. initData first schedules five reminder alarms, set for the next 19:00 plus
 * 5, 7, 10, 15 or 30 days, and after a short delay routes by login state. The static TIME_DAY_*
 * fields are shared state that countTime must fill before the alarms are set.
 */
package com.zalmelin.app.usersystem.activity;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.zalmelin.app.R;
import com.zalmelin.app.activity.BaseActivity;
import com.zalmelin.app.activity.HomeActivity;
import com.zalmelin.app.activity.SplashActivity;
import com.zalmelin.app.bean.AppConfigBean;
import com.zalmelin.app.bean.MustUpdateBean;
import com.zalmelin.app.data.base.BaseAPI;
import com.zalmelin.app.data.dao.UserDao;
import com.zalmelin.app.data.model.AppNewVersion;
import com.zalmelin.app.data.model.EcUser;
import com.zalmelin.app.dialog.SimpleDialog;
import com.zalmelin.app.net.ResultMessage;
import com.zalmelin.app.net.env.UrlAddress;
import com.zalmelin.app.net.ion.IonNetInterface;
import com.zalmelin.app.net.logapi.CommonApi;
import com.zalmelin.app.net.request.RequestListner;
import com.zalmelin.app.plugin.baidu.BaiduManager;
import com.zalmelin.app.plugin.statistics.StatisticsUtil;
import com.zalmelin.app.service.AutoReceiver;
import com.zalmelin.app.update.ApkDownloadDialog;
import com.zalmelin.app.update.ApkUpdateUtil;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.utils.JavaRequestParemUtils;
import com.zalmelin.app.utils.LogUtils;
import com.zalmelin.app.utils.PhpRequestPeremUtils;
import com.zalmelin.app.utils.StatusBarUtil;
import com.zalmelin.app.widget.toast.BRToast;
import com.google.gson.Gson;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class LaunchActivity extends BaseActivity {

    /**
     * Passed to the Intent constructor in initIntent, but that action is later replaced by
     * setAction, so it is not the action the alarm broadcasts carry.
     */
    static final String LILY_TEST_INTENT = "com.zalmelin.app";
    /**
     * Extra key under which each reminder intent carries its numeric id.
     */
    static final String ID = "id";
    /**
     * Stays 0 until countTime runs, so the initial values below are plain day offsets, not offsets
     * from 19:00.
     */
    static long TIME_DAY_NORMAL;
    /**
     * 24*60*60*1000*15 = 1,296,000,000 still fits in an int; the 30-day product, 2,592,000,000,
     * does not, which is why only that line multiplies with a long.
     */
    static long TIME_DAY_5 = TIME_DAY_NORMAL + 24 * 60 * 60 * 1000 * 5; // 5天
    static long TIME_DAY_7 = TIME_DAY_NORMAL + 24 * 60 * 60 * 1000 * 7; // 7天
    static long TIME_DAY_10 = TIME_DAY_NORMAL + 24 * 60 * 60 * 1000 * 10; // 10天
    static long TIME_DAY_15 = TIME_DAY_NORMAL + 24 * 60 * 60 * 1000 * 15; // 15天
    static long TIME_DAY_30 = TIME_DAY_NORMAL + 24L * 60 * 60 * 1000 * 30; // 30天
    ApkDownloadDialog apkDownloadDialog;
    private String pagePath = "";
    private String pageValue = "";
    /**
     * Milliseconds initData waits before routing to the next screen.
     */
    private int delayTime = 500;
    private Gson gson = new Gson();
    private int requestTryCount = 3;
    final List<EcUser> newUid = new ArrayList();

    /**
     * Forwards the state to UMShareAPI, so the bundle that init later passes to
     * fetchAuthResultWithBundle can carry the auth result across recreation.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //分享
        UMShareAPI.get(this).onSaveInstanceState(outState);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.transparencyBar(this);
        //适配刘海屏
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
        setNoFitsSystemWindows();
        requestPermissions(savedInstanceState);

    }

    /**
     * Asks for all three permissions together; RxPermissions' request emits true only when every
     * one is granted.
     */
    private void requestPermissions(final Bundle savedInstanceState) {
        RxPermissions rxPermissions = new RxPermissions(this);
        //申请权限
        rxPermissions.request(
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean isGranted) throws Exception {
                        // When the grant arrives while the activity is finishing, neither branch
                        // runs and nothing happens.
                        if (isGranted && !isFinishing()) {
                            //权限被开启
                            init(savedInstanceState);
                        } else if (!isGranted) {
                            // On refusal, the positive button calls this method again to re-ask,
                            // and the negative button closes the launch screen.
                            new SimpleDialog(activity).setTitle("")
                                    .setContent("权限获取失败,需要授予以下权限可以正常使用白熊阅读")
                                    .setPositiveButton("确定",
                                            new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    requestPermissions(savedInstanceState);
                                                }
                                            }).setNegativeButton("取消",
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            finish();
                                        }
                                    }).show();
                        }
                    }
                });
    }

    /**
     * Runs only once permissions are granted.
     */
    private void init(Bundle savedInstanceState) {
        ApkUpdateUtil.removeOldApk();
        //百度初始化
        BaiduManager.init(this);
        //umeng
        UMShareAPI.get(this).fetchAuthResultWithBundle(this, savedInstanceState, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {

            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {

            }
        });
        StatisticsUtil.uploadLaunchLog();
        // Fire-and-forget: routing does not wait for this response.
        getAppConfig();
        /**********根据服务器参数配置版本是否更新**********/
        if (AppUtils.isNetworkAvailable()) {
            checkMustUpdate();
        } else {
            initData();
        }

    }


    @Override
    protected void initContentView(Bundle savedInstanceState) {

        // If the app is already running and this launch only brought its task to the front, the
        // extra launch screen is closed; setContentView still runs afterwards.
        if (!isTaskRoot() && (getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
        }
        setContentView(R.layout.activity_launch);
    }

    /**
     * Reads the installed version name and asks the server whether an update is mandatory.
     */
    private void checkMustUpdate() {
        PackageInfo packageInfo = getPackageInfo(this);
        String versionName = packageInfo.versionName;
        // The shared request timeout is lowered to 10 s for this check only; onEnd puts it back to
        // 60 s, so the two lines must stay paired.
        BaseAPI.OUTTIME = 10000;
        IonNetInterface.get().doRequest(JavaRequestParemUtils.getCheckVersion(versionName), new RequestListner<MustUpdateBean>(MustUpdateBean.class) {
            @Override
            public boolean onSuccess(MustUpdateBean mustUpdateBean) throws Exception {
                if (mustUpdateBean != null) {
                    // A return code of 1 means a forced update: goUpdate shows the download dialog
                    // and routing never continues from here. Any other code routes normally.
                    if (mustUpdateBean.getReturnCode() == 1) {
                        goUpdate(mustUpdateBean);
                    } else {
                        initData();
                    }
                    return true;
                }
                return false;
            }

            @Override
            public void onEnd(ResultMessage resultMessage) {
                super.onEnd(resultMessage);
                BaseAPI.OUTTIME = 60000;
                if (!resultMessage.isSuccess()) {
                    showToast("检查版本更新失败，请稍后重试!", false);
                    // State -10 additionally opens LoginActivity before normal routing, which
                    // still runs.
                    if (resultMessage.getState() == -10) {
                        startActivity(new Intent(activity, LoginActivity.class));
                    }
                    initData();
                }
            }
        });
    }

    /**
     * Copies version, message and download URL into an AppNewVersion for ApkDownloadDialog; an
     * existing dialog is reused and keeps the version it was created with.
     */
    private void goUpdate(MustUpdateBean updateInfo) {
        final AppNewVersion newVersion = new AppNewVersion();
        newVersion.setVersion(updateInfo.getVersion());
        newVersion.setDetail(updateInfo.getMsg());
        newVersion.setApk(updateInfo.getAndurl());
        if (apkDownloadDialog == null)
            apkDownloadDialog = new ApkDownloadDialog(this, newVersion, true);
        apkDownloadDialog.setUpdateListener(new ApkDownloadDialog.UpdateListener() {
            @Override
            public void onUnLoadCallBack() {
                // The download-failure callback may arrive off the main thread, so the dialog and
                // toast are posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!AppUtils.isNetworkAvailable()) {
                            BRToast.show(getString(R.string.app_download_hint2));
                        } else {
                            // Skips showing a dialog on a closing activity.
                            if (isFinishing()) {
                                return;
                            }
                            SimpleDialog simpleDialog = new SimpleDialog(LaunchActivity.this).setTitle(getString(R.string.bookdetail_downloadfailed)).setContent(getString(R.string.app_download_hint1));
                            simpleDialog.setNegativeButton(getString(R.string.base_cancel), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            });
                            simpleDialog.setPositiveButton(getString(R.string.go_download), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Lets the user fetch the APK outside the app by opening its
                                    // URL with a generic VIEW intent.
                                    Intent intent = new Intent();
                                    intent.setAction("android.intent.action.VIEW");
                                    Uri content_url = Uri.parse(newVersion.getApk());
                                    intent.setData(content_url);
                                    startActivity(intent);
                                }
                            });
                            simpleDialog.show();
                        }
                    }
                });
            }
        });
        apkDownloadDialog.show();

    }

    /**
     * 获取当前的系统包信息
     *
     * @param context
     * @return
     */
    private static PackageInfo getPackageInfo(Context context) {
        // Returns null if the package lookup throws; the exception is only printed.
        PackageInfo pi = null;

        try {
            PackageManager pm = context.getPackageManager();
            pi = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);

            return pi;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return pi;
    }

    /**
     * Schedules the reminders, then after delayTime opens home or login; those methods finish this
     * activity.
     */
    private void initData() {
        initWakePush();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (UserDao.isLogin()) {
                    LogUtils.e("SDKDebug", "initContentView jump2HomePage");
                    jump2HomePage();
                } else {
                    LogUtils.e("SDKDebug", "initContentView jump2LoginActivity");
                    jump2LoginActivity();
                }
                // The start-up ad shows on top of the next screen unless a link opened the app.
                if (getIntent().getData() == null) {
                    startActivity(new Intent(LaunchActivity.this, SplashActivity.class));
                }
            }
        }, delayTime);
    }


    /**
     * The five intents differ in their data URI. Every PendingIntent here uses request code 0 and
     * extras are not compared when matching, so the URI is what keeps the five alarms apart. The
     * ids and hint strings are not in day order.
     */
    private void initWakePush() {
        Intent dayIntent5 = initIntent(4, "content://calendar/calendar_alerts/4", getString(R.string.app_name),
                getString(R.string.app_push_hint1));
        Intent dayIntent7 = initIntent(1, "content://calendar/calendar_alerts/1", getString(R.string.app_name),
                getString(R.string.app_push_hint2));
        Intent dayIntent10 = initIntent(5, "content://calendar/calendar_alerts/5", getString(R.string.app_name),
                getString(R.string.app_push_hint3));
        Intent dayIntent15 = initIntent(2, "content://calendar/calendar_alerts/2", getString(R.string.app_name),
                getString(R.string.app_push_hint4));
        Intent dayIntent30 = initIntent(3, "content://calendar/calendar_alerts/3", getString(R.string.app_name),
                getString(R.string.app_push_hint5));
        // Must come before the startAlertPush calls, because their durations are read from the
        // statics as arguments.
        countTime();
        startAlertPush(dayIntent5, TIME_DAY_5);
        startAlertPush(dayIntent7, TIME_DAY_7);
        startAlertPush(dayIntent10, TIME_DAY_10);
        startAlertPush(dayIntent15, TIME_DAY_15);
        startAlertPush(dayIntent30, TIME_DAY_30);
    }

    /**
     * Passes the launch URI on only when it has a non-empty scheme. The doNoLogin extra is set
     * only on this path.
     */
    private void jump2HomePage() {
        Intent intent = new Intent(LaunchActivity.this, HomeActivity.class);
        if (getIntent() != null) {
            Uri uri = getIntent().getData();
            if (uri != null && !TextUtils.isEmpty(uri.getScheme())) {
                intent.setData(uri);
            }
        }
        intent.putExtra("doNoLogin", true);
        startActivity(intent);
        finish();
    }

    /**
     * Same URI forwarding as jump2HomePage, without the extra.
     */
    private void jump2LoginActivity() {
        Intent intent = new Intent(LaunchActivity.this, LoginActivity.class);
        if (getIntent() != null) {
            Uri uri = getIntent().getData();
            if (uri != null && !TextUtils.isEmpty(uri.getScheme())) {
                intent.setData(uri);
            }
        }
        startActivity(intent);
        finish();
    }

    private void getAppConfig() {
        IonNetInterface.get().doRequest(PhpRequestPeremUtils.getAppConfig(), new RequestListner<AppConfigBean>(AppConfigBean.class) {

            @Override
            public boolean onSuccess(AppConfigBean appConfigBean) throws Exception {
                if (appConfigBean != null) {
                    if (!TextUtils.isEmpty(appConfigBean.getThumb_name())) {
                        // An empty thumb name leaves the previous value of UrlAddress.imgThumbStr
                        // in place.
                        UrlAddress.imgThumbStr = appConfigBean.getThumb_name();
                    }
                }
                // Returns true whether or not a bean arrived.
                return true;
            }

            @Override
            public void onEnd(ResultMessage resultMessage) {
                super.onEnd(resultMessage);
            }
        });
    }


    /**
     * Computes the time left until the next 19:00:00. Milliseconds are not reset, so the target
     * keeps the current millisecond. Example: at 20:30 the difference is -5,400,000 ms, and adding
     * one day gives 81,000,000 ms (22.5 h), which is tomorrow at 19:00. A difference of exactly 0
     * also takes the else branch, a full day.
     */
    private void countTime() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 19);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        long currentTime = c.getTimeInMillis() - System.currentTimeMillis();
        if (currentTime > 0)
            TIME_DAY_NORMAL = currentTime;
        else {
            TIME_DAY_NORMAL = 24 * 60 * 60 * 1000 + currentTime;
        }
        // Each offset is measured from that 19:00 target; only the 30-day one needs the long
        // multiplication.
        TIME_DAY_5 = TIME_DAY_NORMAL + 24 * 60 * 60 * 1000 * 5; // 5天
        TIME_DAY_7 = TIME_DAY_NORMAL + 24 * 60 * 60 * 1000 * 7; // 7天
        TIME_DAY_10 = TIME_DAY_NORMAL + 24 * 60 * 60 * 1000 * 10; // 10天
        TIME_DAY_15 = TIME_DAY_NORMAL + 24 * 60 * 60 * 1000 * 15; // 15天
        TIME_DAY_30 = TIME_DAY_NORMAL + 24L * 60 * 60 * 1000 * 30; // 30天
    }


    /**
     * Sets the alarm one second later on the main thread. The duration was fixed before that wait,
     * so each alarm fires about a second after the intended moment.
     */
    private void startAlertPush(final Intent intent, final long time) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                alertPush(intent, time);
            }
        }, 1000);

    }

    @NonNull
    private Intent initIntent(int id, String data, String title, String content) {
        // setClass makes the broadcast explicit to AutoReceiver. The title, content and id extras
        // are what the receiver gets.
        Intent pintent = new Intent(LILY_TEST_INTENT);
        pintent.setData(Uri.parse(data));
        pintent.setClass(LaunchActivity.this, AutoReceiver.class);
        pintent.setAction("VIDEO_TIMER");
        pintent.putExtra("title", title);
        pintent.putExtra("content", content);
        pintent.putExtra(ID, id);
        return pintent;
    }


    /**
     * @param pintent  推送
     * @param duration 等待时间
     */
    private void alertPush(Intent pintent, long duration) {
        AlarmManager mAlarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        PendingIntent cancelSender = PendingIntent.getBroadcast(this, 0, pintent,
                PendingIntent.FLAG_NO_CREATE);
        if (cancelSender != null) {
            mAlarmManager.cancel(cancelSender);
        }
        PendingIntent sender = PendingIntent
                .getBroadcast(this, 0, pintent, 0);
        // ELAPSED_REALTIME_WAKEUP counts from boot time, not wall-clock time, and wakes the device
        // when the duration has passed.
        mAlarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + duration, sender);
    }

    @Override
    protected boolean isSetStateView() {
        // Returns false to the base class.
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, but only when a user object is stored.
        if (UserDao.getCurrentUser() != null) {
            CommonApi.initIsNewUser();
        }
    }


    @Override
    public void handleSkinChange() {
        super.handleSkinChange();
    }

}
