/*
 * Uploads a batch of local images. Each file is compressed on a background thread, and then one
 * multipart request per compressed file is started from the UI thread, all tagged with this
 * instance's request group. A shared counter counts finished files, whether they succeeded, failed
 * or were skipped for lack of network. When the counter reaches the number of compressed files,
 * the listener receives the ImageResult list parsed from successful responses, a toast reports the
 * outcome, and the wait dialog closes. The counter and result list are reset by each uploadImage
 * call.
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

/**
 * 处理图片上传
 * 仅提供图片上传功能
 *
 */

public class NewUploadUtil {


    /**
     * Turns the "data" payload of a successful response into an ImageResult.
     */
    private Gson gson;
    /**
     * Made non-cancelable in init; it shows the compressing state, then the uploading state, and
     * is cancelled when the batch ends.
     */
    private CstWaitDialog cstWaitDialog;

    private Activity activity;
    //请求分组的TAG
    private String requestTag;
    private OnUploadListner simpleOnUploadListner;
    /**
     * Filled by the request callbacks and handed to the listener as this same list, so a later
     * uploadImage call clears the list the listener received.
     */
    private List<ImageResult> resultString;
    /**
     * Number of files that compressed successfully, which can be fewer than the paths passed in.
     */
    private int maxRequest;
    /**
     * Incremented once per finished file; the batch ends when it equals maxRequest.
     */
    private int currentRequet;

    /**
     * Resolved once, when the instance is created.
     */
    private String uploadUrl = UrlAddress.getJavaUpLoadUrl();

    public NewUploadUtil(Activity activity, OnUploadListner simpleOnUploadListner) {
        gson = new Gson();
        // A fresh UUID per instance, used as the Ion group for all of its requests.
        requestTag = UUID.randomUUID().toString();
        resultString = new ArrayList<>();
        init(activity);
        this.simpleOnUploadListner = simpleOnUploadListner;
    }


    private void init(Activity activity) {
        this.activity = activity;
        cstWaitDialog = new CstWaitDialog(activity);
        cstWaitDialog.setCancelable(false);
    }


    /**
     * 提供多个张图片的上传
     *
     * @param list
     */
    public void uploadImage(List<String> list) {
        // Reset before the empty check, so even a rejected call clears the previous results.
        currentRequet = 0;
        resultString.clear();
        if (list == null || list.size() == 0) {
            BRToast.show(activity.getString(R.string.base_no_photo_upload));
            return;
        }
        cstWaitDialog.show(activity.getString(R.string.base_photo_compressing), true, null);

        compress(list);
    }


    /**
     * 先做压缩
     *
     * @param list
     */
    private void compress(final List<String> list) {
        final List<File> files = new ArrayList<>();
        final List<String> urls = list;
        // Compression runs off the UI thread; paths whose compressed file comes back null are
        // dropped and never counted.
        new Thread() {
            @Override
            public void run() {
                super.run();

                for (String url : urls) {
                    File file = BitmapFileUtil.getCompressBitmapFile(url);

                    if (file != null) {
                        files.add(file);
                    }
                }

                // Called from the worker thread; upload hops back to the UI thread itself.
                upload(files);
            }
        }.start();


    }

    /**
     * 在做上传
     *
     * @param files
     */
    private void upload(final List<File> files) {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                cstWaitDialog.show(activity.getString(R.string.base_photo_uploading), true, null);

                // Must be set before any request starts, because the callbacks compare the counter
                // against it.
                maxRequest = files.size();
                // Every compression failed, so the listener gets an empty list right away and no
                // request is made.
                if (files.isEmpty()) {
                    simpleOnUploadListner.onComplete(resultString);
                    BRToast.show(activity.getString(R.string.base_photo_upload_fail));
                    cstWaitDialog.cancel();
                    return;
                }
                for (File file : files) {
                    uplaod(file);
                }
            }
        });

    }

    /**
     * 循环上传
     *
     * @param file
     */
    private void uplaod(File file) {

        // Without a network, the file counts as finished; after the last one, the listener gets
        // the results collected so far and the dialog closes.
        if (!NetworkUtils.isNetwork()) {
            currentRequet++;
            if (currentRequet == maxRequest) {
                simpleOnUploadListner.onComplete(resultString);
                BRToast.show(activity.getString(R.string.base_no_net));
                cstWaitDialog.cancel();
            }
            return;
        }

        setJavaHeader(uploadUrl)
                .setMultipartFile("file", "multipart/form-data", file)
                .group(requestTag)
                .asString(Charset.forName("UTF-8"))
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        LogUtils.d(result + "    e:" + (e == null));
                        // Counted even when the request failed, so the batch still completes after
                        // one callback per file.
                        currentRequet++;
                        String jsonData = null;
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // A missing ErrorCode defaults to 1 and is treated as failure; a body
                            // that cannot be parsed is caught, and jsonData stays null.
                            if (jsonObject.optInt("ErrorCode", 1) == 0) {
                                jsonData = jsonObject.optString(
                                        "data", "");
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        // A result is kept only when there was no transport error and the data
                        // string was non-empty.
                        if (e == null && !TextUtils.isEmpty(jsonData)) {

                            LogUtils.d("ImageResult", jsonData);
                            ImageResult imageResult = gson.fromJson(jsonData, ImageResult.class);
                            if(imageResult!=null){
                                resultString.add(imageResult);
                            }
                        }

                        // The success toast appears if at least one image came back, even when
                        // others failed.
                        if (currentRequet == maxRequest) {
                            simpleOnUploadListner.onComplete(resultString);
                            BRToast.show(resultString.size() > 0
                                    ? activity.getString(R.string.base_photo_upload_success)
                                    : activity.getString(R.string.base_photo_upload_fail));
                            cstWaitDialog.cancel();
                        }
                    }
                });
    }

    /**
     * 初始化 post请求headers
     *
     * @param url
     * @return
     */
    private Builders.Any.B setHeader(String url) {

        Builders.Any.B builder = Ion.with(
                ZalmelinApplication.getInstance()).load(url);
        builder.setHeader("timestamp", "" + System.currentTimeMillis() / 1000);
        builder.setHeader("nonce", "123");
        builder.setHeader("appsecret", "123");
        builder.setHeader("appid", "123");
        builder.setHeader("signature", "1332223");
        return builder;
    }

    /**
     * Builds the upload request with the device, platform and version headers; userToken is added
     * only when a token is set.
     */
    private Builders.Any.B setJavaHeader(String url) {

        Builders.Any.B builder = Ion.with(
                ZalmelinApplication.getInstance()).load(url);
        builder.setHeader("device_id", Constant.DEVICE_ID);
        builder.setHeader("platform", "android");
        builder.setHeader(
                "version",
                getAppVersion());

        if (!TextUtils.isEmpty(Constant.userToken)) {
            builder.setHeader("userToken", Constant.userToken);
        }
        return builder;
    }

    private static String appVersion;

    /**
     * Caches Constant.VERSION_NAME on the first read that finds the cache empty.
     */
    protected static String getAppVersion() {
        if (TextUtils.isEmpty(appVersion)) {
            appVersion = Constant.VERSION_NAME;
        }

        return appVersion;
    }

    /**
     * Receives the successful results of a batch, possibly an empty list.
     */
    public interface OnUploadListner {
        void onComplete(List<ImageResult> imageResourceList);
    }


}
