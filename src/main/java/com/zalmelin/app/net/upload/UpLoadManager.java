/*
 * Sends local image files as one multipart request through Ion and reports the outcome to an
 * UploadListner. The short overload delegates to the full one with no form name and no query
 * parameters. Upload progress is forwarded as bytes go out. onStart fires once the request is
 * built and its completion callback is attached. The completion callback turns the response body
 * into onSuccess or onFaile by reading its JSON status.
 */
package com.zalmelin.app.net.upload;

import android.content.Context;
import android.text.TextUtils;

import com.zalmelin.app.data.base.BaseAPI;
import com.zalmelin.app.data.tool.JsonParser;
import com.koushikdutta.async.future.Future;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.ProgressCallback;
import com.koushikdutta.ion.builder.Builders;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CancellationException;

import org.json.JSONException;
import org.json.JSONObject;

public class UpLoadManager {
    /**
     * Passes null form name and params, so the parts go under "files" and the URL is built without
     * extra parameters.
     */
    public static Future uploadImage(Context mContext, String url, List<String> imgpath, final UploadListner uploadListner) {
        return uploadImage(mContext, url, null, null, imgpath, uploadListner);
    }

    /**
     * 上传图片
     *
     * @param mContext
     * @param url
     * @param formName
     * @param params
     * @param imgpath
     * @param uploadListner
     * @return
     */
    public static Future uploadImage(Context mContext, String url, String formName, Map<String, String> params, List<String> imgpath, final UploadListner uploadListner) {
        // With no context or no paths, no request is made and null is returned. The listener then
        // gets no callback at all, so callers must handle a null Future.
        if (mContext == null || imgpath == null || imgpath.size() == 0) {
            return null;
        }

        if (TextUtils.isEmpty(formName)) {
            formName = "files";
        }
        // Only a non-null params map goes through the three-argument getUrl; otherwise the URL is
        // built from url alone.
        String urlWithParam = params == null ? BaseAPI.getUrl(url) : BaseAPI.getUrl(url, params, true);
        Builders.Any.B builders = Ion.with(mContext)
                .load(urlWithParam)
                .uploadProgress(new ProgressCallback() {
                    @Override
                    public void onProgress(long uploaded, long total) {
                        if (uploadListner != null) {
                            uploadListner.onProgress(uploaded, total);
                        }
                    }
                });
        // Paths whose file does not exist are skipped without notice. Every existing file becomes
        // a part under the same form name, declared as image/jpg whatever its real format. If no
        // file exists, the request still goes out with no parts.
        for (String stringPath : imgpath) {
            File file = new File(stringPath);

            if (file.exists()) {
                builders.setMultipartFile(formName, "image/jpg", file);
            }
        }
        Future<String> stringFuture = builders.asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        // An empty body counts as failure whatever the exception is. A cancelled
                        // request is reported as the string "cancel" so the listener can tell it
                        // apart from a null or empty body. With no listener, the method also stops
                        // here before any parsing.
                        if (TextUtils.isEmpty(result) || uploadListner == null) {
                            if (e instanceof CancellationException) {
                                result = "cancel";
                            }
                            if (uploadListner != null) {
                                uploadListner.onFaile(result);
                            }
                            return;
                        }
                        // Only status 1 counts as success, and a missing status reads as -1. A
                        // body that is not JSON is reported through onFaile.
                        try {
                            JSONObject js = new JSONObject(result);
                            int resultStatus = JsonParser.getIntValueByKey(js, "status", -1);
                            if (resultStatus == 1) {
                                uploadListner.onSuccess(result);
                            } else {
                                uploadListner.onFaile(result);
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                            uploadListner.onFaile(result);
                        }
                    }
                });

        // onStart is called only after the request has been created and its callback set, not
        // before Ion is asked to load.
        if (uploadListner != null) {
            uploadListner.onStart();
        }
        // Cancelling this Future ends in onFaile("cancel") through the CancellationException
        // branch above.
        return stringFuture;
    }

}
