/*
 * Bound service that starts an APK download with the system DownloadManager as soon as a client
 * binds, then reports progress and the result to one OnProgressListener. A ContentObserver on the
 * downloads provider starts a one-thread scheduler that polls the download row every second. Each
 * poll posts bytes-so-far and the total to downLoadHandler, which forwards them to the listener. A
 * broadcast receiver waits for the completion broadcast with the stored downloadId, stops polling,
 * saves the file path through ApkSpUtil and signals the listener. onBind starts the download, so a
 * client can only set the listener afterwards through DownloadBinder.
 */
package com.zalmelin.app.update;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.zalmelin.app.R;
import com.zalmelin.app.data.log.LogUtil;
import com.engine.library.common.tools.CommonTools;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * apk下载服务
 */
public class ApkDownloadService extends Service {

    private static final String TAG = "zhou";
    public static final String BUNDLE_KEY_DOWNLOAD_URL = "download_url";
    public static final String BUNDLE_KEY_APK_VERSION = "apk_version";

    /**
     * update ui
     */
    public static final int HANDLE_DOWNLOAD = 1;

    /**
     * Passed to onDownLoadSuccessed once a matching completion broadcast has been handled, whether
     * or not a file path was found.
     */
    public static final float UNBIND_SERVICE = 2.0f;

    /**
     * Passed to onDownLoadSuccessed by updateProgress when the tenth poll still sees zero bytes
     * downloaded.
     */
    public static final float FAIL_UNBIND_SERVICE = 3.0f;

    /**
     * Id returned by enqueue; used to query progress and to ignore completion broadcasts for other
     * downloads. Stays 0 if the destination could not be set.
     */
    private long downloadId;
    private BroadcastReceiver downLoadBroadcast;
    private DownloadChangeObserver downloadObserver;
    private DownloadManager downloadManager;
    private ScheduledExecutorService scheduledExecutorService;

    /**
     * 调取下载接口
     */
    private String downloadUrl, version;

    /**
     * Uses the looper of the thread that builds the service, so onProgress runs there and not on
     * the scheduler thread. Only messages with arg1 >= 0 and arg2 > 0 pass, so the -1 placeholders
     * from getBytesAndStatus and an unknown total never reach the listener.
     */
    public Handler downLoadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (null != onProgressListener) {
                if (HANDLE_DOWNLOAD == msg.what && msg.arg1 >= 0 && msg.arg2 > 0) {
                    onProgressListener.onProgress(msg.arg1, msg.arg2);
                }
            }
        }
    };

    private DownloadBinder binder;

    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            updateProgress();
        }
    };

    public class DownloadBinder extends Binder {

        public ApkDownloadService getService() {
            return ApkDownloadService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        binder = new DownloadBinder();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The download is enqueued here, so a listener set through the binder arrives after
        // enqueue. Callbacks that fire before then find it null and are skipped.
        downloadUrl = intent.getStringExtra(BUNDLE_KEY_DOWNLOAD_URL);
        version = intent.getStringExtra(BUNDLE_KEY_APK_VERSION);
        LogUtil.d(TAG, "Apk下载路径传递成功：" + downloadUrl);
        downloadApk(downloadUrl);
        return binder;
    }

    /**
     * apk 下载
     *
     * @param url
     */
    private void downloadApk(String url) {
        downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);

        // The observer, and with it the scheduler, is registered before enqueue so the provider
        // change caused by the new download is not missed.
        downloadObserver = new DownloadChangeObserver();
        registerContentObserver();

        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setDescription(getResources().getString(R.string.app_name));
        request.setMimeType("application/vnd.android.package-archive");

        // 网络状态：在移动数据和wifi数据下都可以
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        // 可见性：在通知栏可见
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        // 禁止漫游下载
        request.setAllowedOverRoaming(false);
        // 可见性：下载图标在【系统】的下载内容中可以看到
        request.setVisibleInDownloadsUi(true);
        // 保存的文件名
        String apkName = !TextUtils.isEmpty(version) ? "zalmelin-" + version + ".apk" : "zalmelin-" + System.currentTimeMillis() + ".apk";

        // The file name is the prefix plus the version: version 2.3 gives a name ending in
        // -2.3.apk, and a null or empty version uses the current time in milliseconds. If setting
        // the destination throws IllegalStateException, the user is told to update from an app
        // store and nothing is enqueued or registered for broadcasts.
        try {
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, apkName);
        } catch (IllegalStateException e) {
            CommonTools.showToast(this, "请到应用市场进行下载更新", false);
            return;
        }
        downloadId = downloadManager.enqueue(request);

        //注册下载广播
        registerBroadcast();
    }

    /**
     * 注册下载广播
     */
    private void registerBroadcast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // Notification clicks are delivered too, but onReceive acts only on completion broadcasts.
        filter.addAction(DownloadManager.ACTION_NOTIFICATION_CLICKED);
        downLoadBroadcast = new DownLoadBroadcast();
        this.registerReceiver(downLoadBroadcast, filter);
    }

    // 注销广播监听
    private void unregisterBroadcast() {
        if (null != downLoadBroadcast) {
            this.unregisterReceiver(downLoadBroadcast);
            downLoadBroadcast = null;
        }
    }

    /**
     * 注册apk下载状态收集对象
     */
    private void registerContentObserver() {
        if (null != downloadObserver) {
            getContentResolver().registerContentObserver(Uri.parse("content://downloads/my_downloads"), false, downloadObserver);
        }
    }

    private void unregisterContentObserver() {
        if (null != downloadObserver) {
            getContentResolver().unregisterContentObserver(downloadObserver);
        }
    }

    /**
     * 停止任务
     */
    private void close() {
        // Cancels every scheduled poll and drops queued progress messages, so no progress reaches
        // the listener after completion. On a second call, the isShutdown check skips the
        // shutdown.
        if (null != scheduledExecutorService && !scheduledExecutorService.isShutdown()) {
            scheduledExecutorService.shutdown();
        }
        if (null != downLoadHandler) {
            downLoadHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 通过handler更新下载APK进度
     */
    private int timeCount = 0;

    /**
     * Runs on the scheduler thread. The status goes in the message obj, which the handler ignores.
     * timeCount is never reset. Only at exactly the tenth poll, with zero bytes downloaded and a
     * listener set, is FAIL_UNBIND_SERVICE sent, directly from this thread. A missing row reads -1
     * rather than 0, so it does not trigger this.
     */
    private void updateProgress() {
        int[] bytesAndStatus = getBytesAndStatus(downloadId);
        downLoadHandler.sendMessage(downLoadHandler.obtainMessage(HANDLE_DOWNLOAD, bytesAndStatus[0], bytesAndStatus[1], bytesAndStatus[2]));

        timeCount++;
        if(timeCount==10 && bytesAndStatus[0] == 0 && onProgressListener!=null) {
            LogUtil.d(TAG,"FAIL_UNBIND_SERVICE:" + FAIL_UNBIND_SERVICE);
            onProgressListener.onDownLoadSuccessed(FAIL_UNBIND_SERVICE);
        }
    }

    /**
     * 通过query查询下载状态，包括已下载数据大小，总大小，下载状态
     *
     * @param downloadId 下载id
     * @return[0] download_bytes 已下载字节大小, [1] total_bytes 总字节大小,[2] status 下载状态
     */
    private int[] getBytesAndStatus(long downloadId) {
        // The defaults (-1 bytes, -1 total, status 0) stay when no row matches. The cursor is
        // closed in finally even if a column lookup throws.
        int[] bytesAndStatus = new int[]{-1, -1, 0};
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
        Cursor c = null;
        try {
            c = downloadManager.query(query);
            if (c != null && c.moveToFirst()) {
                bytesAndStatus[0] = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                bytesAndStatus[1] = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                bytesAndStatus[2] = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return bytesAndStatus;
    }

    /**
     * 内部类，下载监听
     */
    private class DownloadChangeObserver extends ContentObserver {

        public DownloadChangeObserver() {
            super(downLoadHandler);
            scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        }

        @Override
        public void onChange(boolean selfChange) {
            // Each change notification adds another fixed-rate schedule that starts at once.
            // Shutting the executor down in close() cancels all of them.
            scheduledExecutorService.scheduleAtFixedRate(progressRunnable, 0,
                    1, TimeUnit.SECONDS);
        }
    }

    /**
     * 内部类，接受下载完成广播
     */
    private class DownLoadBroadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.d(TAG, "intent.getAction():" + intent.getAction());
            long downId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            // The -1 default marks a broadcast without an id. getApkPath returns null only when
            // its query yields no cursor.
            if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE) && downloadId == downId && downId != -1 && downloadManager != null) {
                String path = ApkUpdateUtil.getApkPath(ApkDownloadService.this, downloadId);
                close();
                if (path != null) {
                    LogUtil.d(TAG, "广播监听下载完成，APK存储路径为 ：" + path);
                    // Stored under the key that ApkUpdateUtil later reads to install or delete
                    // this file.
                    ApkSpUtil.put("zalmelin_dl.path", path);
                    if(null != onProgressListener) {
                        onProgressListener.downLoadSuccessFile(path);
                    }
                } else {
                    CommonTools.showToast(context, "下载失败，请到应用市场进行下载更新", false);
                }
                // Sent in both branches, after downLoadSuccessFile when a path was found.
                if (null != onProgressListener) {
                    LogUtil.d(TAG, "UNBIND_SERVICE:" + UNBIND_SERVICE);
                    onProgressListener.onDownLoadSuccessed(UNBIND_SERVICE);
                }
            }
        }
    }

    /**
     * onProgress arrives on the handler's thread. onDownLoadSuccessed gets UNBIND_SERVICE from the
     * receiver or FAIL_UNBIND_SERVICE from the scheduler thread.
     */
    public interface OnProgressListener {
        void onProgress(int currentLength, int totalLength);

        void onDownLoadSuccessed(float state);

        void downLoadSuccessFile(String filePath);
    }

    /**
     * 监听进度条
     *
     * @param onProgressListener
     */
    public void setOnProgressListener(OnProgressListener onProgressListener) {
        // Only one listener is kept; a new call replaces it, and null silences every callback.
        this.onProgressListener = onProgressListener;
    }

    private OnProgressListener onProgressListener;

    @Override
    public void onDestroy() {
        // If downloadApk returned early, downLoadBroadcast is null and unregisterBroadcast skips
        // unregisterReceiver.
        super.onDestroy();
        // close() also shuts the scheduler down here, in case no completion broadcast arrived.
        unregisterBroadcast();
        unregisterContentObserver();
        close();
        LogUtil.d(TAG, "下载任务服务销毁");
    }
}
