/*
 * Compresses image paths on a background thread, then uploads each file as a multipart Ion request
 * and parses each reply into an ImageResult. It calls OnUploadListner once, after every request
 * has finished. The result list and the counters currentRequet and maxRequest are shared by all
 * callbacks, and uploadImage resets them per batch. The wait dialog stays up from compression
 * until that final report.
 */
package com.zalmelin.app.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.zalmelin.app.R;
import com.zalmelin.app.application.ZalmelinApplication;
import com.zalmelin.app.net.env.Constant;
import com.zalmelin.app.net.env.UrlAddress;
import com.zalmelin.app.photo.ImageResult;
import com.zalmelin.app.widget.dialog.CstWaitDialog;
import com.zalmelin.app.widget.toast.BRToast;
import com.google.gson.Gson;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

public class UploadUtil {

    /**
     * A random UUID per instance, passed to Ion's group() so all of this instance's requests share
     * one group.
     */
    private String requestTag;
    private Gson gson;
    private CstWaitDialog cstWaitDialog;
    private Activity activity;
    private OnUploadListner simpleOnUploadListner;
    private List<ImageResult> resultString;
    /**
     * Counts finished requests, whether successful, failed or offline; completion fires when it
     * equals maxRequest.
     */
    private int currentRequet;
    private int maxRequest;
    private String uploadUrl;

    public interface OnUploadListner {
        void onComplete(List<ImageResult > paths, String error);
    }

    public UploadUtil(Activity act, OnUploadListner simpleOnUploadListner) {
        gson = new Gson();
        requestTag = UUID.randomUUID().toString();
        resultString = new ArrayList<>();
        uploadUrl = UrlAddress.getJavaUpLoadUrl();
        init(act);
        this.simpleOnUploadListner = simpleOnUploadListner;
    }

    private void init(Activity act) {
        activity = act;
        cstWaitDialog = new CstWaitDialog(act);
        cstWaitDialog.setCancelable(false);
    }

    public void uploadImage(List<String> urls) {
        // Reset per batch. The listener receives this same list object, so clearing it also
        // empties a list kept from an earlier batch.
        currentRequet = 0;
        resultString.clear();
        // With no input, it shows a toast and returns; the dialog is never shown and the listener
        // is never called.
        if (urls == null || urls.size() == 0) {
            BRToast.show(activity.getString(R.string.base_no_photo_upload));
            return;
        }
        cstWaitDialog.show(activity.getString(R.string.base_photo_compressing), true, null);
        compress(urls);
    }

    /**
     * 压缩图片
     *
     * @param urls
     */
    private void compress(final List<String> urls) {
        final List<File> files = new ArrayList<>();
        // Compression runs off the UI thread. Files that fail to compress come back null and are
        // dropped, so maxRequest can be smaller than urls.size().
        new Thread() {
            @Override
            public void run() {
                super.run();
                for (String s : urls) {
                    File file = BitmapFileUtil.getCompressBitmapFile(s);
                    if (file != null) {
                        files.add(file);
                    }
                }
                upload(files);
            }
        }.start();
    }

    /**
     * 上传图片
     */
    private void upload(final List<File> files) {
        // Switches back to the UI thread for the dialog. maxRequest is set before any request
        // starts, so each completion compares against the final total.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                cstWaitDialog.show(activity.getString(R.string.base_photo_uploading), true, null);
                maxRequest = files.size();
                // Every compression failed, so the listener gets an empty list and an empty error
                // string.
                if (maxRequest == 0) {
                    simpleOnUploadListner.onComplete(resultString, "");
                    BRToast.show(activity.getString(R.string.base_photo_upload_fail));
                    cstWaitDialog.cancel();
                    return;
                }
                for (File file : files) {
                    // All requests start at once. Results are added in completion order, which
                    // need not match input order.
                    uplaod(file);
                }
            }
        });
    }

    private void uplaod(File file) {
        if (!NetworkUtils.isNetwork()) {
            // When offline, the request is counted as failed, and the last request reports the
            // results gathered so far with a null error.
            currentRequet++;
            if (currentRequet == maxRequest) {
                simpleOnUploadListner.onComplete(resultString, null);
                BRToast.show(activity.getString(R.string.base_no_net));
                cstWaitDialog.cancel();
            }
            return;
        }
        UploadUtil.this.setJavaHeader(uploadUrl)
                .setMultipartFile("fileName", "multipart/form-data", file)
                .group(UploadUtil.this.requestTag)
                .asString(Charset.forName("UTF-8"))
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String s) {
                        LogUtils.d(s + "    e:" + (e == null));
                        // Counted before parsing, so failed or unparseable replies still move the
                        // batch toward completion.
                        currentRequet++;
                        String dataJson = null;
                        try {
                            // A null or malformed body throws here and is caught, leaving dataJson
                            // null. Only State 1 responses supply Data.
                            JSONObject jsonObject = new JSONObject(s);
                            if (jsonObject.optInt("State", 0) == 1) {
                                dataJson = jsonObject.optString("Data", "");
                            }
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                        // A result is kept only when the transport succeeded and Data is
                        // non-empty. Failed uploads are simply absent from the list.
                        if (e == null && !TextUtils.isEmpty(dataJson)) {
                            LogUtils.d("ImageResult", dataJson);
                            ImageResult result = gson.fromJson(dataJson, ImageResult.class);
                            if (result != null) {
                                resultString.add(result);
                            }
                        }

                        // One report per batch, always with error "". The success toast needs at
                        // least one result.
                        if (currentRequet == maxRequest) {
                            simpleOnUploadListner.onComplete(resultString, "");
                            BRToast.show(resultString.size() > 0 ? activity.getString(R.string.base_photo_upload_success) : activity.getString(R.string.base_photo_upload_fail));
                            cstWaitDialog.cancel();
                        }
                    }
                });
    }

    private Builders.Any.B setHeader(String url) {
        Builders.Any.B load = Ion.with(ZalmelinApplication.getInstance())
                .load(url);
        load.setHeader("timestamp", (System.currentTimeMillis() / 1000) + "");
        load.setHeader("nonce", "123");
        load.setHeader("appsecret", "123");
        load.setHeader("appid", "123");
        load.setHeader("signature", "1332223");
        return load;
    }

    /**
     * Adds device id, device source "1" and app version; publicToken is sent only when a token is
     * set.
     */
    private Builders.Any.B setJavaHeader(String url) {
        Builders.Any.B load = Ion.with(ZalmelinApplication.getInstance())
                .load(url);
        load.setHeader("device_id", Constant.DEVICE_ID);
        load.setHeader("device_source", 1 + "");
        load.setHeader("app_version", getAppVersion());
        if (!TextUtils.isEmpty(Constant.appToken)) {
            load.setHeader("publicToken", Constant.appToken);
        }
        return load;
    }

    private static String appVersion;

    /**
     * Lazily caches Constant.VERSION_NAME in a static field and re-reads it while the cached value
     * is empty.
     */
    protected static String getAppVersion() {
        if (TextUtils.isEmpty(appVersion)) {
            appVersion = Constant.VERSION_NAME;
        }
        return appVersion;
    }
}
