/*
 * Static helpers for installing a downloaded update APK. They read an archive's package info and
 * check its package name, signatures and version code against the running app. They also find the
 * file behind a DownloadManager id, launch the system installer and delete old update files.
 * isHasDownloaded joins these steps, using the path ApkDownloadService saved in ApkSpUtil. Other
 * helpers check that the system download provider is enabled and open its settings page when it is
 * not.
 */
package com.zalmelin.app.update;

import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.widget.Toast;

import com.zalmelin.app.R;
import com.zalmelin.app.application.ZalmelinApplication;
import com.zalmelin.app.data.log.LogUtil;
import com.zalmelin.app.utils.ActivityResultHelper;
import com.engine.library.common.tools.CommonTools;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ApkUpdateUtil {
    // 调用系统安装
    public static void startInstall(final String filePath, final Context mContext) {
        // A null path, or one not ending in .apk, is ignored without any message.
        if (null == filePath) {
            return;
        }

        if (!filePath.endsWith(".apk")) {
            return;
        }

        // hasSameSignatures also requires the archive's package name to equal this app's. An
        // unparsable archive gives null info and fails the check too.
        if (!hasSameSignatures(getApkInfo(mContext, filePath), mContext)) {
            LogUtil.d("zhou", "APK签名与当前应用不一致，取消安装");
            return;
        }

        // On Android 8.0+ without the install-unknown-apps permission, a FragmentActivity context
        // gets a dialog leading to the per-app settings screen, and any other context gets only a
        // toast. Either way this call returns without installing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            PackageManager manager = mContext.getPackageManager();
            boolean haveInstallPermission = manager.canRequestPackageInstalls();
            if (!haveInstallPermission) {
                if (mContext instanceof FragmentActivity) {
                    new AlertDialog.Builder(mContext)
                            .setTitle("温馨提示")
                            .setMessage("必须授权才能安装APK，请单击【确定】按钮前往设置中心进行权限授权.")
                            .setNegativeButton("取消", null)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    Uri packageURI = Uri.parse("package:" + mContext.getPackageName());
                                    Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                                    ActivityResultHelper.init((FragmentActivity) mContext)
                                            .startActivityForResult(intent, new ActivityResultHelper.Callback() {
                                                @Override
                                                public void onActivityResult(int resultCode, Intent data) {
                                                    // Re-runs every check whatever the result code, so a
                                                    // user who still refuses sees the dialog again.
                                                    startInstall(filePath, mContext);
                                                }
                                            });
                                }
                            }).show();
                } else {
                    CommonTools.showToast(ZalmelinApplication.getInstance(), "白熊阅读被禁止安装应用,可在系统设置中修改安装未知应用权限", false);
                }
                return;
            }
        }

        // 兼容android 7.0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            File file = new File(filePath);
            Uri contentUri = FileProvider.getUriForFile(mContext, "com.zalmelin.app.pro.provider", file);
            Intent install = new Intent(Intent.ACTION_VIEW);
            // 由于没有在Activity环境下启动Activity,设置下面的标签
            install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            install.setDataAndType(contentUri, "application/vnd.android.package-archive");
            mContext.startActivity(install);
        } else {
            // Before 7.0 the installer accepts a plain file URI.
            Intent install = new Intent(Intent.ACTION_VIEW);
            install.setDataAndType(Uri.fromFile(new File(filePath)),
                    "application/vnd.android.package-archive");
            install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(install);
        }
    }

    /**
     * True only when the package name and signatures match and the archive's versionCode is
     * strictly higher. For example, archive 12 against installed 11 is true, but 11 against 11 is
     * false. A null archive or a missing installed package gives false.
     */
    public static boolean compare(PackageInfo apkInfo, Context context) {
        if (null == apkInfo) {
            return false;
        }
        String localPackage = context.getPackageName();
        if (apkInfo.packageName.equals(localPackage) && hasSameSignatures(apkInfo, context)) {
            PackageInfo packageInfo;
            try {
                packageInfo = context.getPackageManager().getPackageInfo(localPackage, 0);
                if (apkInfo.versionCode > packageInfo.versionCode) {
                    return true;
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    // 获取apk程序信息[packageName,versionName...]
    public static PackageInfo getApkInfo(Context context, String absPath) {
        // GET_SIGNATURES lets hasSameSignatures read the archive's signatures. The result is
        // whatever getPackageArchiveInfo returns, null for an unparsable file included.
        PackageManager pm = context.getPackageManager();
        PackageInfo pkgInfo = pm.getPackageArchiveInfo(absPath, PackageManager.GET_ACTIVITIES | PackageManager.GET_SIGNATURES);
        if (pkgInfo != null) {
            return pkgInfo;
        }
        return null;
    }

    /**
     * The signatures are compared as sets, so order and duplicates do not matter, but the sets
     * must be equal. For example, installed {A} against archive {A, B} is false. An empty or
     * missing signature array on either side also gives false.
     */
    private static boolean hasSameSignatures(PackageInfo apkInfo, Context context) {
        String localPackage = context.getPackageName();
        if (apkInfo == null || apkInfo.signatures == null || apkInfo.signatures.length == 0
                || !localPackage.equals(apkInfo.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = context.getPackageManager().getPackageInfo(localPackage, PackageManager.GET_SIGNATURES);
            if (installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            Set<Signature> installedSignatures = new HashSet<>(Arrays.asList(installed.signatures));
            Set<Signature> apkSignatures = new HashSet<>(Arrays.asList(apkInfo.signatures));
            return installedSignatures.equals(apkSignatures);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns null when there is no cursor, no row or, above Android 6.0, no local URI. Above 6.0
     * the file URI is rebuilt from the path of COLUMN_LOCAL_URI, because the platform deprecates
     * COLUMN_LOCAL_FILENAME from 7.0.
     */
    public static Uri getApkUri(Context context, long downloadId) {
        Uri uri = null;
        DownloadManager downloader = (DownloadManager) context
                .getSystemService(Context.DOWNLOAD_SERVICE);

        DownloadManager.Query query = new DownloadManager.Query()
                .setFilterById(downloadId);
        Cursor c = downloader.query(query);
        if (c != null) {
            if (c.moveToFirst()) {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    String fileUri = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                    if (fileUri != null) {
                        uri = Uri.parse("file://" + Uri.parse(fileUri).getPath());
                    }
                } else {
                    String localFilename = c
                            .getString(c
                                    .getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
                    uri = Uri.parse("file://" + localFilename);
                }
            }
            c.close();
        }
        return uri;
    }

    /**
     * 通过downLoadId来获取最新下载的APK路径
     *
     * @param context
     * @param downloadId
     * @return
     */
    public static String getApkPath(Context context, long downloadId) {
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        String packFilePath = "";
        Cursor cursor = downloadManager.query(query);
        if (null == cursor) {
            return null;
        }

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            if (cursor.moveToFirst()) {
                String fileUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                if (fileUri != null) {
                    packFilePath = Uri.parse(fileUri).getPath();
                }
            }
        } else {
            if (cursor.moveToFirst()) {
                packFilePath = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
            }
        }

        if (!cursor.isClosed()) {
            cursor.close();
        }
        return packFilePath;

    }

    /**
     * 是否允许安装未知来源应用，未开启时跳转到安全设置
     *
     * @param mContext
     * @return 系统设置值，0 表示未开启
     */
    public static int canInstallSociety(Context mContext) {
        // The setting defaults to 0 when absent. On 0 the hint toast shows and security settings
        // open; any other value is returned unchanged without side effects.
        int i = Settings.Secure.getInt(mContext.getContentResolver(),
                Settings.Secure.INSTALL_NON_MARKET_APPS, 0);
        if (i == 0) {
            LogUtil.d("zhou", "未启用位置来源！");
            Toast.makeText(mContext, mContext.getString(R.string.apk_download_hint2), Toast.LENGTH_SHORT).show();
            Intent intent = new Intent();
            intent.setAction("android.settings.SECURITY_SETTINGS");
            mContext.startActivity(intent);
        }
        return i;
    }

    /**
     * The two passes are independent: any exception, such as a null directory listing, silently
     * ends only its own pass. The saved-path key itself is left in place.
     */
    public static void removeOldApk() {
        // 清除存储器里面的旧apk
        try {
            File apkOld = new File(ApkSpUtil.getString("zalmelin_dl.path", ""));
            LogUtil.d("zhou", "老APK的存储路径 =" + ApkSpUtil.getString("zalmelin_dl.path", ""));
            if (apkOld.exists() && apkOld.isFile()) {
                apkOld.delete();
                LogUtil.d("zhou", "存储器内存在老APK，进行删除操作");
            }
        } catch (Exception e1) {
        }

        //  移除download目录里面的apk
        try {
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            String downloadDir = dir.getPath();

            if (!TextUtils.isEmpty(downloadDir)) {
                File saveFile = new File(downloadDir);
                if (saveFile.exists() && saveFile.isDirectory()) {
                    String[] files = saveFile.list();
                    for (int i = 0; i < files.length; i++) {
                        // Matches the names ApkDownloadService gives its downloads: the app prefix
                        // plus .apk, anywhere in the name.
                        if (files[i] != null && files[i].contains("zalmelin") && files[i].contains(".apk")) {
                            File apk = new File(downloadDir + File.separator + files[i]);
                            if (apk.exists() && !apk.isDirectory()) {
                                apk.delete();
                            }
                        }
                    }
                }
            }
        } catch (Exception e1) {
        }
    }

    public static boolean isHasDownloaded(Context mContext) {

        // Installs and returns true only when the saved file is a same-package, same-signature,
        // newer build. A missing key or an unreadable file returns false. True is returned even if
        // startInstall then stops at the permission step.
        String dlPath = ApkSpUtil.getString("zalmelin_dl.path", null);
        if (dlPath != null) {
            PackageInfo packg = getApkInfo(mContext, dlPath);
            if (compare(packg, mContext)) {
                Uri uri = Uri.parse("file://" + dlPath);
                startInstall(dlPath, mContext);
                return true;
            }
            return false;
        }
        return false;
    }

    private static void showDownloadSetting(Context context) {
        // Opens the app-details page of the system download provider, and does nothing if no
        // activity can handle the intent.
        String packageName = "com.android.providers.downloads";
        Intent intent = new Intent(
                android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + packageName));
        if (intentAvailable(intent, context)) {
            context.startActivity(intent);
        }
    }


    private static boolean intentAvailable(Intent intent, Context context) {
        PackageManager packageManager = context.getPackageManager();
        // MATCH_DEFAULT_ONLY keeps only activities that can be started by a plain startActivity.
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

    /**
     * 检测系统下载管理(com.android.providers.downloads)是否可用，不可用的话提醒开启。
     *
     * @param context
     * @return
     */
    public static boolean canDownloadState(Context context) {
        try {
            int state = context
                    .getPackageManager()
                    .getApplicationEnabledSetting(
                            "com.android.providers.downloads");
            // Any of the three disabled states opens the provider's settings and returns false. An
            // exception, such as for a package that is not installed, does the same; default and
            // enabled return true.
            if (state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                    || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED
                    || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER) {
                showDownloadSetting(context);
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            showDownloadSetting(context);
            return false;
        }
        return true;
    }
}
