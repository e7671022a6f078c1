/*
 * Builds signed requests. The constructor joins the API name to the host URL, sets a form-encoded
 * content type and puts the current user's token in the body when one exists. Callers add body
 * fields fluently through putBody. Reading getUrl appends common device fields and a fresh nonce.
 * It then adds a sign: an MD5 hash over those fields, the body, TOKEN, the device id and the
 * nonce. Upload paths are queued by key and become compressed files in convertUrlToFile.
 */
package com.zalmelin.app.net;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.zalmelin.app.application.ZalmelinApplication;
import com.zalmelin.app.data.dao.UserDao;
import com.zalmelin.app.data.tool.MD5;
import com.zalmelin.app.net.env.Key;
import com.zalmelin.app.utils.AppUtil;
import com.zalmelin.app.utils.BitmapFileUtil;
import com.zalmelin.app.utils.LogUtils;
import com.engine.library.common.tools.CommonTools;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhpRequestParam extends RequestParem implements Key {

    /**
     * Sent as the body and also merged into the signed map, so every field added here changes the
     * sign.
     */
    private Map<String, Object> bodyParem = new HashMap<>();


    private String CLIENT_TYPE = "android";
    private String VERSION;
    private String DEVICE_ID;
    private String NONCE;

    /**
     * Appended to the hashed string but never written into the URL itself.
     */
    public String TOKEN = "YOUR_SIGN_TOKEN";


    private Map<String, String> map = new HashMap<>();
    private List<String> urls = new ArrayList<>();

    protected PhpRequestParam(String url, String taskType, String param) {
        // URL and name are joined with no separator added, so any slash must already be on one
        // side.
        super(url + param, taskType);
        mapHeader.put("Content-Type", "application/x-www-form-urlencoded");


        if (UserDao.getCurrentUser() != null && !TextUtils.isEmpty(UserDao.getCurrentUser().getToken())) {
            putBody("token", UserDao.getCurrentUser().getToken());//此token非sessionID
        }
    }

    /**
     * Arguments are reordered: apiName becomes the URL suffix and method becomes the task type.
     */
    public static PhpRequestParam auto(String host, String apiName, String method) {
        return new PhpRequestParam(host, method, apiName);
    }

    public static PhpRequestParam get(String url) {
        return new PhpRequestParam(url, "GET", "");
    }

    public static PhpRequestParam get(String url, String apiName ) {
        return new PhpRequestParam(url, "GET", apiName);
    }

    public static PhpRequestParam post(String url) {
        return new PhpRequestParam(url, "POST", "");
    }


    public PhpRequestParam putBody(String key, Object value) {
        bodyParem.put(key, value);
        return this;
    }

    /**
     * This overload and the Object one both store under "jsonBean", so a later call replaces an
     * earlier one.
     */
    public PhpRequestParam putBody(List<?> list) {
        bodyParem.put("jsonBean", list);
        return this;
    }

    public PhpRequestParam putBody(Object o) {
        bodyParem.put("jsonBean", o);
        return this;
    }

    @Override
    public Map<String, Object> getMapParems() {
        return bodyParem;
    }


    @Override
    public void setMapHeader(Map<String, String> mapHeader) {
        // A non-null map replaces the whole header map, including the Content-Type set in the
        // constructor. A null map keeps the current headers.
        if (mapHeader != null) {
            this.mapHeader = mapHeader;
        }
    }

    /**
     * android get请求url重写,添加基本参数如client_type等,供验证使用
     *
     * @return realUrl
     */
    @Override
    public String getUrl() {
        LogUtils.d("getUrl" , url);
        // Every call makes a new nonce and sign, so reads in different seconds return different
        // URLs.
        return getRealUrl(url, bodyParem);
    }

    /**
     * 拼接公共参数（system、osv、version、device、nonce、model、channel）并追加sign
     */
    protected String getRealUrl(String base, Map<String, Object> params) {
        // The version and device id are looked up once per instance and then cached.
        if (VERSION == null) {
            VERSION = CommonTools.getVersionValue(ZalmelinApplication.getInstance());
        }
        if (DEVICE_ID == null) {
            DEVICE_ID = CommonTools.getDeviceId(ZalmelinApplication.getInstance());
        }

        StringBuffer buffer = new StringBuffer();
        buffer.append(base);
        buffer.append("?system=" + CLIENT_TYPE);
        // The OS version is URL-encoded here but goes into the sign map raw. The device and nonce
        // appear in the URL but are hashed separately, after the map.
        buffer.append("&osv=" + CommonTools.convertEncodeByUtf8(Build.VERSION.RELEASE));
        buffer.append("&version=" + VERSION);
        buffer.append("&device=" + DEVICE_ID);

        // Seconds since the epoch. It is kept in a field so convertUrl2Md5 hashes the same value
        // that went into the URL.
        NONCE = (System.currentTimeMillis() / 1000) + "";
        buffer.append("&nonce=" + NONCE);
        buffer.append("&model=" + AppUtil.getPhoneModel());
        buffer.append("&channel=" + ZalmelinApplication.getInstance().getChannelName());


        base = buffer.toString();
        // The cast holds for bodyParem, which is created as a HashMap. Any other Map type would
        // throw ClassCastException here.
        HashMap<String, Object> params2 = getSignMap((HashMap<String, Object>) params);
        return convertUrl2SignatureUrl(base, params2);
    }


    private HashMap<String, Object> getSignMap(HashMap<String, Object> params) {
        HashMap<String, Object> params2 = new HashMap<String, Object>();
        params2.put("system", CLIENT_TYPE);
        params2.put("version", VERSION);
        params2.put("osv", Build.VERSION.RELEASE);
        params2.put("model", AppUtil.getPhoneModel());
        String channelName = ZalmelinApplication.getInstance().getChannelName();

        params2.put("channel", channelName);
        // Body fields are added after the common ones, so a body key such as "version" overrides
        // the signed value while the URL keeps the common one.
        if (params != null && params.size() > 0) {
            params2.putAll(params);
        }

        return params2;
    }

    /**
     * 将url转换成含有sign的URL
     * 取各个字段拼接并md5加密，再加上token值生成sign
     */
    private String convertUrl2SignatureUrl(String base, HashMap<String, Object> params) {
        StringBuffer buffer = new StringBuffer(base);
        buffer.append("&sign=" + convertUrl2Md5(params, TOKEN));
        return buffer.toString();
    }

    private String convertUrl2Md5(HashMap<String, Object> params2, String token) {
        // The hash input is the serialized map, then the token, device id and nonce, in that
        // order. Changing the order changes every sign. NONCE must already be set by getRealUrl.
        String s = CommonTools.convertMap2ParamsForW(params2) + token + DEVICE_ID + NONCE;
        s = MD5.GetMD5Code(s);
        LogUtils.e("signature after:" + s);
        return s;
    }


    @Override
    public RequestParem putFileUrl(String key, String value) {
        map.put(key, value);
        return this;
    }

    @Override
    public RequestParem setFileUrls(List<String> urls) {
        // The caller's list is stored as given. Empty entries are skipped but keep their index, so
        // ["a", "", "c"] gives the keys image0 and image2.
        this.urls = urls;
        if (urls == null || urls.size() == 0)
            return this;

        for (int i = 0; i < urls.size(); i++) {
            if (!TextUtils.isEmpty(urls.get(i))) {
                map.put("image" + i, urls.get(i));
            }
        }

        return this;
    }

    @Override
    public List<String> getFileUrls() {
        // Never returns null. A null list comes back as a new empty list.
        return urls == null ? new ArrayList<String>() : urls;
    }

    @Override
    public void convertUrlToFile() {
        File file;
        // Each queued path is compressed into a file and added under its key. A null result is
        // only logged and is still passed to put.
        for (String key : map.keySet()) {
            file = BitmapFileUtil.getCompressBitmapFile(map.get(key));
            if (file == null) {
                Log.d("upload_debug", "file is null");
            } else {
                Log.d("upload_debug", "file name:" + file.getAbsolutePath() + "  file length:" + file.length() / 1024);
            }
            put(key, file);
        }


    }
}
