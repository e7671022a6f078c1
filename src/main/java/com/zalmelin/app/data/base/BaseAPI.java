/*
 * Builds signed request URLs, sends HTTP requests through Ion, and routes each JSON reply to a
 * listener. A public or protected request method fills the parameter map. getUrl then adds the
 * fixed device query fields, a nonce and an MD5 sign. The private requestData or requestListData
 * picks GET or POST, adds form body fields for POST and registers a byte-array callback. The
 * callbacks parse the bytes into ResponseResult or ListResponseResult and handle negative statuses
 * (forced logout, update prompt, plain failure); adapter factories wrap app-level listeners, and
 * errorCodeEx turns status codes into messages. VERSION, DEVICE_ID and NONCE are static, so every
 * instance signs with the values left by the latest getUrl call.
 */
package com.zalmelin.app.data.base;

import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.zalmelin.app.R;
import com.zalmelin.app.application.ZalmelinApplication;
import com.zalmelin.app.data.cache.CacheDataDao;
import com.zalmelin.app.data.dao.UserDao;
import com.zalmelin.app.data.interfaces.OnDataListRequestListener;
import com.zalmelin.app.data.interfaces.OnDataRequestListener;
import com.zalmelin.app.data.interfaces.ParseData;
import com.zalmelin.app.data.interfaces.ParseListData;
import com.zalmelin.app.data.log.LogUtil;
import com.zalmelin.app.data.logger.Logger;
import com.zalmelin.app.data.model.MessageCount;
import com.zalmelin.app.data.tool.MD5;
import com.zalmelin.app.manager.DataCleanManager;
import com.zalmelin.app.plugin.ali.ZalmelinPushManager;
import com.zalmelin.app.utils.ActivityManager;
import com.zalmelin.app.utils.AppUtil;
import com.zalmelin.app.widget.dialog.DialogUtil;
import com.engine.library.common.tools.CommonTools;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.builder.FutureBuilder;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses call the protected request methods and wrap their own listeners with the
 * get...Response factories; every request is asynchronous and reports back only through the
 * callback chain.
 */
public class BaseAPI {
    /**
     * Page size used when a caller does not give one, so getPageParam(2) asks for items in pages
     * of 10.
     */
    public static final int PAGE_SIZE_DEFAULT = 10;
    /**
     * Prefix placed before any url that getUrl does not treat as absolute; it is a mutable static,
     * so whatever value it holds at call time is the one used.
     */
    public static String HOST = "";
    /**
     * Secret mixed into every sign by convertUrl2SignatureUrl, placed between the flattened
     * parameters and the device id before hashing.
     */
    public static String TOKEN = "SIGN_TOKEN_PLACEHOLDER";
    /**
     * Timeout in milliseconds passed to Ion for each request: 1000 * 60 = 60000 ms, one minute.
     */
    public static int OUTTIME = 1000 * 60;
    public static final String CLIENT_TYPE = "android";
    // 更新版本 code
    public static int needUpdateCode = -888;

    /**
     * Set only by the one-argument constructor and null otherwise; no method in this class reads
     * it, so it is there for subclasses.
     */
    protected Handler handler;

    /**
     * Leaves handler null; requests still work because the callbacks never touch it.
     */
    public BaseAPI() {
    }

    /**
     * Stores the given Handler for subclass use; nothing here posts to it.
     */
    public BaseAPI(Handler handler) {
        this.handler = handler;
    }

    /**
     * Uses the default size, so page 3 yields the map {page=3, size=10}.
     */
    protected Map<String, String> getPageParam(int page) {
        return getPageParam(page, PAGE_SIZE_DEFAULT);
    }

    /**
     * Returns a new HashMap each time, so callers may add keys and pass it straight to a request
     * method, which may add a token and replace null values in place.
     */
    public Map<String, String> getPageParam(int page, int pageSize) {
        Map<String, String> map = new HashMap<>();
        // Numbers are turned into strings by concatenation, because all request maps hold String
        // values that go into the query, the body and the sign.
        map.put("page", page + "");
        map.put("size", pageSize + "");
        return map;
    }

    /**
     * VERSION and DEVICE_ID are read from the device once, on the first getUrl call. NONCE is
     * overwritten on every getUrl call and read again inside convertUrl2Md5, so a sign always uses
     * the nonce of the most recent call.
     */
    private static String VERSION;
    private static String DEVICE_ID;
    private static String NONCE;

    /**
     * Uses an empty map and the POST flag, so the result carries only the fixed query fields, plus
     * the token when a user has one, and a sign built from those fields.
     */
    public static String getUrl(String url) {
        HashMap<String, String> map = new HashMap<>();
        return getUrl(url, map, true);
    }

    /**
     * Returns the absolute URL with the fixed query fields and the sign appended, and changes the
     * caller's map by adding the token. With isPost false the parameters also go into the query;
     * with true they are left for the request body. The map must be a mutable, non-null HashMap,
     * because it is written to and then cast at the end.
     */
    public static String getUrl(String url, Map<String, String> parameter, boolean isPost) {
        Logger.e("request url:" + url);

        // The token is put into the caller's map so that it is covered by the sign and also
        // travels with the other parameters, in the query for GET or the body for POST.
        if (!TextUtils.isEmpty(UserDao.getCurrentUser().getToken())) {
            parameter.put("token", UserDao.getCurrentUser().getToken());
        }

        // Version and device id are looked up once and reused by every later call and by
        // convertUrl2Md5.
        if (VERSION == null) {
            VERSION = CommonTools.getVersionValue(ZalmelinApplication.getInstance());
        }

        if (DEVICE_ID == null) {
            DEVICE_ID = CommonTools.getDeviceId(ZalmelinApplication.getInstance());
        }

        StringBuffer wholeUrl = new StringBuffer();

        if (!(url.contains("https://") || url.contains("http://"))) {
            wholeUrl.append(HOST);
        }
        wholeUrl.append(url);
        // The first fixed field opens the query with "?", so the url passed in must not already
        // carry a query string.
        wholeUrl.append("?system=android");
        // The OS version is UTF-8 encoded in the query, but getSignMap uses the raw value. The
        // sign is computed from the map, not from this query text.
        wholeUrl.append("&osv=" + CommonTools.convertEncodeByUtf8(Build.VERSION.RELEASE));
        wholeUrl.append("&version=" + VERSION);
        wholeUrl.append("&versionAPP=" + VERSION);
        wholeUrl.append("&device=" + DEVICE_ID);
        // The nonce is whole seconds, so 12345678 ms gives "12345". Two getUrl calls within the
        // same second produce the same nonce.
        NONCE = (System.currentTimeMillis() / 1000) + "";
        wholeUrl.append("&nonce=" + NONCE);

        wholeUrl.append("&model=" + AppUtil.getPhoneModel());
        wholeUrl.append("&channel=" + ZalmelinApplication.getInstance().getChannelName());
        // The token is also added to the query, separately from the copy placed in the parameter
        // map above.
        if (UserDao.getCurrentUser() != null && !TextUtils.isEmpty(UserDao.getCurrentUser().getToken())) {
            wholeUrl.append("&token=" + UserDao.getCurrentUser().getToken());
        }

        // Only for GET are the parameters written into the query, in the map's iteration order and
        // as given. For POST, handlerBodyParameter later sends them as form fields.
        if (!isPost) {
            for (String key : parameter.keySet()) {
                wholeUrl.append("&" + key + "=" + parameter.get(key));
            }
        }
        // The sign covers getSignMap's merge of the fixed fields and the caller's parameters, plus
        // TOKEN, DEVICE_ID and NONCE inside convertUrl2Md5. The cast fails with ClassCastException
        // if the map is not a HashMap.
        return convertUrl2SignatureUrl(wholeUrl.toString(), getSignMap((HashMap<String, String>) parameter));
    }

    /**
     * Builds the map that is hashed for the sign. Fixed fields go in first, so a caller key with
     * the same name replaces them through putAll. For example, {page=1, size=10, token=t} gives
     * system, version, osv, model, channel, page, size and token. The device id and nonce are not
     * in this map and are added later in convertUrl2Md5.
     */
    private static HashMap<String, String> getSignMap(HashMap<String, String> par) {
        HashMap<String, String> map = new HashMap<>();
        map.put("system", "android");
        map.put("version", VERSION);
        map.put("osv", Build.VERSION.RELEASE);
        map.put("model", AppUtil.getPhoneModel());
        map.put("channel", ZalmelinApplication.getInstance().getChannelName());
        // A null or empty map adds nothing, and the sign then covers only the fixed fields.
        if (par != null && par.size() > 0) {
            map.putAll(par);
        }
        return map;
    }

    /**
     * Builds a stable key for cached responses. It joins the host and url, a system marker, the
     * user id when bLogin is set and a user is logged in, and every parameter except "ticker". The
     * result is hashed with CommonTools.getSignature. No nonce or token is included, so repeating
     * the same request gives the same key.
     */
    protected String generateCacheKey(String url, Map<String, String> parameter, boolean bLogin) {

        StringBuffer wholeUrl = new StringBuffer();

        if (!url.contains("https://")) {
            wholeUrl.append(HOST);
        }
        wholeUrl.append(url);

        wholeUrl.append("?system=android");


        // Adding the user id keeps cached data for different accounts under different keys when
        // bLogin is true.
        if (bLogin && UserDao.isLogin()) {
            wholeUrl.append("&userid=" + UserDao.getCurrentUser().getId());
        }

        // If iterating the parameters throws, the trace is printed and the key is built from
        // whatever was appended before the failure.
        try {
            if (parameter != null && parameter.size() != 0) {
                for (Map.Entry<String, String> entry : parameter.entrySet()) {
                    String key = entry.getKey();
                    // Leaving out "ticker" means two requests that differ only in that value share
                    // one cache key.
                    if (!"ticker".equals(key)) {
                        wholeUrl.append("&");
                        wholeUrl.append(key + "=" + entry.getValue());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return CommonTools.getSignature(wholeUrl.toString());
    }

    // 对 parameter 进行签名
    private static String convertUrl2SignatureUrl(String url, HashMap<String, String> parameter) {
        // Appends the sign as the last query field. Because it is computed from the map and not
        // from the url text, the server must rebuild the same map to check it.
        return url + "&sign=" + convertUrl2Md5(parameter, TOKEN);
    }

    /**
     * Concatenates the flattened parameters, the given token, DEVICE_ID and NONCE, then hashes
     * them with MD5.GetMD5Code. It reads the static DEVICE_ID and NONCE, so it must run right
     * after the getUrl whose nonce went into the query. Before any getUrl call, Java string
     * concatenation writes both as "null".
     */
    public static String convertUrl2Md5(HashMap<String, String> parameter, String token) {
        return MD5.GetMD5Code(CommonTools.convertMap2ParamsForW(parameter) + token + DEVICE_ID + NONCE);
    }

    /**
     * Sends a list request as GET, so the parameters end up in the query string.
     */
    protected void requestListDataGet(String url, Map<String, String> parameter, ResponseResultListener<ListResponseResult> responseResultListener) {
        requestListData(url, parameter, false, false, false, false, responseResultListener);
    }

    /**
     * Sends a list request as POST, with the parameters as form body fields.
     */
    protected void requestListData(String url, Map<String, String> parameter, ResponseResultListener<ListResponseResult> responseResultListener) {
        requestListData(url, parameter, false, false, false, true, responseResultListener);
    }

    /**
     * Always sends as POST. needCache and bPost are handed on, but the private overload decides
     * the method only from its last flag, which is true here.
     */
    protected void requestListData(String url, Map<String, String> parameter, boolean needCache, boolean bPost, ResponseResultListener<ListResponseResult> responseResultListener) {
        requestListData(url, parameter, true, needCache, bPost, true, responseResultListener);
    }

    /**
     * Of the four flags, only isPost changes the request: it chooses GET or POST in getUrl and
     * again in the lower overload. needToken is passed down in the needCache position, which the
     * lower overload does not read.
     */
    private void requestListData(String url, Map<String, String> parameter, boolean needToken, boolean needCache, boolean bPost, boolean isPost, ResponseResultListener<ListResponseResult> responseResultListener) {
        // A fresh HashMap stands in for null, so the token put and the HashMap cast inside getUrl
        // both work.
        if (parameter == null) parameter = new HashMap<>();

        // From here on url is absolute and signed, and parameter may now contain the token.
        url = getUrl(url, parameter, isPost);

        Logger.e("request url:" + url);
        Logger.e("request post param:" + parameter);

        // The cache arguments are null, so this path never reads or writes cached data.
        requestListData(url, parameter, null, null, needToken, isPost, responseResultListener);
    }

    /**
     * Starts the asynchronous request and returns at once; the outcome arrives later in
     * handlerListCallBack's onCompleted.
     */
    private void requestListData(String url, Map<String, String> mapParameter, final CacheDataDao cacheDataDao, String cacheKey, boolean needCache, boolean bPost,
                                 final ResponseResultListener<ListResponseResult> responseResultListener) {
        // The method string comes from bPost, and the shared one-minute timeout applies to every
        // request.
        final Builders.Any.B mainAny = Ion.with(ZalmelinApplication.getContext())
                .load(bPost ? "POST" : "GET", url).setTimeout(OUTTIME);
        FutureBuilder builders = null;
        // For POST with at least one parameter, the parameters become form fields. POST with an
        // empty map sends no body. GET sends no body because its parameters are already in the
        // query.
        if (bPost && mapParameter != null && mapParameter.size() > 0) {
            builders = handlerBodyParameter(mainAny, mapParameter);
        } else {
            builders = mainAny;
        }

        // The callback captures url and the parameter map only so that they can be logged next to
        // the response.
        final FutureCallback<byte[]> callback = handlerListCallBack(responseResultListener, url, mapParameter);
        // Each request gets its own random group name, so no two requests share an Ion group.
        // Reading the reply as raw bytes leaves decoding to the callback.
        builders.group(UUID.randomUUID().toString())
                .asByteArray()
                .setCallback(callback);
    }


    /**
     * Sends a single-object request as POST after the token and null-value handling of the private
     * overload.
     */
    protected void requestData(String url, Map<String, String> parameter, ResponseResultListener<ResponseResult> responseResultListener) {
        requestData(url, parameter, false, false, false, true, responseResultListener);
    }

    /**
     * Same as requestData but sent as GET, with the parameters in the query.
     */
    protected void requestDataGet(String url, Map<String, String> parameter, ResponseResultListener<ResponseResult> responseResultListener) {
        requestData(url, parameter, false, false, false, false, responseResultListener);
    }


    /**
     * Always POST; needCache and bPost are carried along, but the private overload's last
     * argument, true, is what decides the method.
     */
    protected void requestData(String url, Map<String, String> parameter, boolean needCache, boolean bPost, ResponseResultListener<ResponseResult> responseResultListener) {
        requestData(url, parameter, true, bPost, needCache, true, responseResultListener);
    }

    /**
     * Prepares the map (null stands in as empty, token added, null values blanked), signs the url,
     * then hands off to the low-level sender.
     */
    private void requestData(String url, Map<String, String> parameter, boolean needToken, boolean bPost, boolean needCache, boolean isPost, ResponseResultListener<ResponseResult> responseResultListener) {
        if (parameter == null) parameter = new HashMap<>();

        // Inserting the token here puts it into the map before the null-value pass; getUrl then
        // writes the same key again.
        if (UserDao.getCurrentUser().getToken() != null && !"".equals(UserDao.getCurrentUser().getToken())) {
            parameter.put("token", UserDao.getCurrentUser().getToken());
        }


        // Null values are replaced with "", so the body never carries String.valueOf(null) and the
        // sign sees an empty value. Changing a value for an existing key while iterating keySet is
        // not a structural change, so the loop does not throw.
        Set<String> keys = parameter.keySet();
        for (String key : keys) {
            if (parameter.get(key) == null) {
                parameter.put(key, "");
            }
        }

        // getUrl receives the cleaned map, so the sign and the body or query are built from the
        // same values.
        url = getUrl(url, parameter, isPost);
        requestData(url, parameter, null, null, needToken, isPost, responseResultListener);

    }

    /* post 方式请求接口 */

    protected void requestDataByPost(String url, Map<String, String> parameter, ResponseResultListener<ResponseResult> responseResultListener) {
        // Unlike requestData, this neither replaces a null map nor blanks null values, so the
        // caller must pass a non-null HashMap. Any null values reach the body as the text "null".
        url = getUrl(url, parameter, true);

        Logger.e("request url:" + url);
        Logger.e("request post param:" + parameter);
        // Always POST; the map passed to getUrl, now holding the token, becomes the body.
        requestData(url, parameter, null, null, false, true, responseResultListener);
    }


    /**
     * Identical to the list sender except that it parses replies with handlerCallBack into a
     * single ResponseResult.
     */
    private void requestData(String url, Map<String, String> mapParameter, final CacheDataDao cacheDataDao, String cacheKey, boolean needCache, boolean bPost,
                             final ResponseResultListener<ResponseResult> responseResultListener) {
        final Builders.Any.B mainAny = Ion.with(ZalmelinApplication.getContext())
                .load(bPost ? "POST" : "GET", url).setTimeout(OUTTIME);
        FutureBuilder builders = null;
        // The size check keeps handlerBodyParameter from being called with an empty map, for which
        // it would return null.
        if (bPost && mapParameter != null && mapParameter.size() > 0) {
            builders = handlerBodyParameter(mainAny, mapParameter);
        } else {
            builders = mainAny;
        }

        final FutureCallback<byte[]> callback = handlerCallBack(responseResultListener, url, mapParameter);
        builders.group(UUID.randomUUID().toString())
                .asByteArray()
                .setCallback(callback);

    }

    /**
     * 加入参数
     */
    private Builders.Any.U handlerBodyParameter(Builders.Any.B main, Map<String, String> mapParameter) {
        // Chains setBodyParameter over every entry. The first call is made on the B builder and
        // returns a U builder, and the later calls are made on that U. An empty map leaves the
        // result null. Values pass through String.valueOf, so a null value is sent as "null".
        Builders.Any.U temp = null;
        for (String key : mapParameter.keySet()) {
            if (temp == null) {
                temp = main.setBodyParameter(key, String.valueOf(mapParameter.get(key)));
            } else {
                temp = temp.setBodyParameter(key, String.valueOf(mapParameter.get(key)));
            }
        }
        return temp;
    }

    /**
     * 网络回调
     */
    private FutureCallback<byte[]> handlerCallBack(final ResponseResultListener<ResponseResult> responseResultListener, final String url,
                                                   final Map<String, String> mapParameter) {
        // Turns Ion's outcome into exactly one listener path: success, server failure, update
        // prompt, forced logout, parse failure (9998) or connection failure (9999). Every path
        // that reaches a non-null listener ends with done(), except forced logout, which notifies
        // no listener.
        final FutureCallback<byte[]> callback = new FutureCallback<byte[]>() {
            @Override
            public void onCompleted(Exception e, byte[] result) {
                // The text stays empty when Ion reports an exception or returns no bytes. new
                // String uses the platform default charset.
                String response = "";
                if (e == null && result != null && result.length > 0) {
                    response = new String(result);
                }
                // A reply counts as usable only if there was no exception, the text is not empty
                // and it contains "status" anywhere. Anything else is handled below as a
                // connection failure with code 9999.
                if (e == null && !TextUtils.isEmpty(response) && response.contains("status")) {
                    Logger.e("url = " + url + "; Parameter：" + mapParameter.toString() + " http response:" + response);
                    ResponseResult responseResult = null;
                    try {
                        // Text that contains "status" but is not valid JSON leaves responseResult
                        // null, and the listener gets code 9998 with the data-error message.
                        responseResult = new ResponseResult(new JSONObject(response));
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }

                    if (responseResult == null) {
                        if (responseResultListener != null) {
                            responseResultListener.onRequestDataFailed(9998, ZalmelinApplication.getInstance().getString(R.string.data_err_data));
                            responseResultListener.done();
                        }
                        return;
                    }

                    // token过期 或 在其他地方登录过 强制重新登录
                    if (responseResult.getStatus() < 0) {
                        // Forced logout runs only for status -10 or -995, while
                        // ZalmelinApplication.isWriting is false and isHasTokenError is true.
                        // Clearing the flag first means later replies with the same status skip
                        // this block and fall through to a plain failure, so the logout runs once
                        // until the flag is set again. While isWriting is true, these statuses
                        // also become plain failures.
                        if ((responseResult.getStatus() == -10 || responseResult.getStatus() == -995) && !ZalmelinApplication.isWriting && ZalmelinApplication.isHasTokenError) {
                            ZalmelinApplication.isHasTokenError = false;
                            // The toast is shown only while the app still considers a user logged
                            // in; the list callback shows it unconditionally.
                            if (UserDao.isLogin()) {
                                CommonTools.showToast(ZalmelinApplication.getInstance(), ZalmelinApplication.getInstance()
                                        .getString(R.string.request_token_overdue), false);
                            }

                            // Local state is cleared in this order: user data, the cache, push
                            // notifications and the message count. The relaunch then starts with
                            // no session.
                            UserDao.clearUserData();
                            DataCleanManager.clearAllCache();
                            ZalmelinPushManager.clearNotifications();
                            new MessageCount().clearCount();
                            // Relaunches the app's own launcher activity. CLEAR_TASK with NEW_TASK
                            // wipes the back stack, and NEW_TASK is required when starting an
                            // activity from the application context. The listener is never called
                            // here, so its done() does not run.
                            Intent webIntent = ZalmelinApplication.getInstance().getPackageManager().getLaunchIntentForPackage(ZalmelinApplication.getInstance()
                                    .getPackageName());
                            webIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            ZalmelinApplication.getInstance().startActivity(webIntent);
                            return;
                        } else if (responseResult.getStatus() == needUpdateCode) {
                            String strVlaue = responseResult.getMsg();
                            String strValue1 = responseResult.getDownload_url();

                            if (responseResultListener != null) {
                                responseResultListener.onRequestDataFailed(responseResult.getStatus(), "需要更新新版本");
                                responseResultListener.done();
                            }
                            if (ActivityManager.getInstance().currentActivity() != null && !TextUtils.isEmpty(strVlaue)
                                    && !TextUtils.isEmpty(strValue1)) {
                                DialogUtil.showUpdateVersionDialog(ActivityManager.getInstance().currentActivity(), strVlaue,
                                        strValue1);
                            }
                            return;
                        } else {
                            // Any other negative status goes to the listener with the server's own
                            // message. With a null listener, control falls out of this branch and
                            // reaches the success block, which also does nothing for a null
                            // listener.
                            if (responseResultListener != null) {
                                responseResultListener.onRequestDataFailed(responseResult.getStatus(), responseResult.getMsg());
                                responseResultListener.done();
                                return;
                            }
                        }
                    }

                    // Only statuses of zero or above reach success here, and fromCache is always
                    // false because these callbacks never read a cache.
                    if (responseResultListener != null) {
                        responseResultListener.onRequestDataSuccess(false, responseResult);
                        responseResultListener.done();
                    }
                } else {

                    // The exception is printed and logged before the listener is told, so the log
                    // keeps the reason even though the listener only gets a code and a message.
                    if (e != null) {
                        e.printStackTrace();
                        LogUtil.e(getClass(), e.getMessage());
                    }

                    // Every transport failure uses code 9999. A TimeoutException, for example
                    // after the one-minute OUTTIME, selects the timeout message; anything else,
                    // including a reply without "status", selects the connection message.
                    if (responseResultListener != null) {
                        responseResultListener.onRequestDataFailed(9999, e != null && e instanceof TimeoutException ?
                                ZalmelinApplication.getInstance().getString(R.string.data_err_timeout) : ZalmelinApplication.getInstance().getString(R.string
                                .data_err_connect_service));
                        responseResultListener.done();
                    }
                }
            }
        };
        return callback;
    }

    /**
     * Same decision tree as handlerCallBack, but it builds a ListResponseResult. Two things
     * differ: on forced logout the toast is shown whether or not a user is logged in, and on the
     * failure branch the url, parameters and raw text are logged.
     */
    private FutureCallback<byte[]> handlerListCallBack(final ResponseResultListener<ListResponseResult> responseResultListener, final String url,
                                                       final Map<String, String> mapParameter) {
        final FutureCallback<byte[]> callback = new FutureCallback<byte[]>() {
            @Override
            public void onCompleted(Exception e, byte[] result) {
                String response = "";
                if (e == null && result != null && result.length > 0) {
                    response = new String(result);
                }
                // The same usability test as the single-object callback: no exception, non-empty
                // text, and "status" somewhere in it.
                if (e == null && !TextUtils.isEmpty(response) && response.contains("status")) {
                    Logger.e("url = " + url + "; Parameter：" + mapParameter.toString() + " http response:" + response);
                    ListResponseResult responseResult = null;
                    try {
                        // A parse failure here also leads to code 9998.
                        responseResult = new ListResponseResult(new JSONObject(response));
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }

                    if (responseResult == null) {
                        if (responseResultListener != null) {
                            responseResultListener.onRequestDataFailed(9998, ZalmelinApplication.getInstance().getString(R.string.data_err_data));
                            responseResultListener.done();
                        }
                        return;
                    }

                    // token过期 或 在其他地方登录过 强制重新登录
                    if (responseResult.getStatus() < 0) {
                        // The same once-only guard as the single-object callback: isHasTokenError
                        // is cleared before any cleanup, so only the first qualifying reply
                        // relaunches the app.
                        if ((responseResult.getStatus() == -10 || responseResult.getStatus() == -995) && !ZalmelinApplication.isWriting && ZalmelinApplication.isHasTokenError) {
                            ZalmelinApplication.isHasTokenError = false;
                            CommonTools.showToast(ZalmelinApplication.getInstance(), ZalmelinApplication.getInstance()
                                    .getString(R.string.request_token_overdue), false);

                            // Same clearing order as the single-object callback, followed by the
                            // same relaunch intent.
                            UserDao.clearUserData();
                            DataCleanManager.clearAllCache();
                            ZalmelinPushManager.clearNotifications();
                            new MessageCount().clearCount();
                            Intent webIntent = ZalmelinApplication.getInstance().getPackageManager().getLaunchIntentForPackage(ZalmelinApplication.getInstance()
                                    .getPackageName());
                            webIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            ZalmelinApplication.getInstance().startActivity(webIntent);
                            return;
                        } else if (responseResult.getStatus() == needUpdateCode) {
                            String strVlaue = responseResult.getMsg();
                            String strValue1 = responseResult.getDownload_url();

                            if (responseResultListener != null) {
                                responseResultListener.onRequestDataFailed(responseResult.getStatus(), "需要更新新版本");
                                responseResultListener.done();
                            }
                            if (ActivityManager.getInstance().currentActivity() != null && !TextUtils.isEmpty(strVlaue)
                                    && !TextUtils.isEmpty(strValue1)) {
                                DialogUtil.showUpdateVersionDialog(ActivityManager.getInstance().currentActivity(), strVlaue,
                                        strValue1);
                            }
                            return;
                        } else {
                            // Other negative statuses are reported with the server message and
                            // done().
                            if (responseResultListener != null) {
                                responseResultListener.onRequestDataFailed(responseResult.getStatus(), responseResult.getMsg());
                                responseResultListener.done();
                                return;
                            }
                        }
                    }

                    // A status of zero or above is delivered as a list success, with fromCache
                    // false.
                    if (responseResultListener != null) {
                        responseResultListener.onRequestDataSuccess(false, responseResult);
                        responseResultListener.done();
                    }
                } else {
                    // The raw text is logged even when it is empty, so a timeout shows up as an
                    // empty response next to its url.
                    Logger.e("url = " + url + "; Parameter：" + mapParameter.toString() + " http response:" + response);

                    if (e != null) {
                        e.printStackTrace();
                        LogUtil.e(getClass(), e.getMessage());
                    }

                    // Same 9999 code with the timeout or connection message as the single-object
                    // callback.
                    if (responseResultListener != null) {
                        responseResultListener.onRequestDataFailed(9999, e != null && e instanceof TimeoutException ?
                                ZalmelinApplication.getInstance().getString(R.string.data_err_timeout) : ZalmelinApplication.getInstance().getString(R.string
                                .data_err_connect_service));
                        responseResultListener.done();
                    }
                }
            }
        };
        return callback;
    }

    /**
     * Contract between the callbacks and the adapters. On each reported outcome, exactly one of
     * onRequestDataSuccess or onRequestDataFailed is called, followed by done().
     */
    public interface ResponseResultListener<T> {
        public void onRequestDataSuccess(boolean fromCache, T t);

        public void done();

        public void onRequestDataFailed(int status, String msg);
    }

    /**
     * Adapts the raw listener to a string listener. Success with a negative status is turned into
     * a failure; otherwise the reply's getHttpResult() is passed on as text. Replies from this
     * class's callbacks already have status zero or above when they arrive here.
     */
    protected ResponseResultListener<ResponseResult> getSimpleResponse(final OnDataRequestListener<String> listener) {
        return new ResponseResultListener<ResponseResult>() {
            @Override
            public void onRequestDataSuccess(boolean fromCache, ResponseResult result) {
                // A null listener makes every callback of this adapter do nothing.
                if (listener != null) {
                    if (result.getStatus() < 0) {
                        listener.onRequestDataFailed(result.getStatus(), result.getMsg());
                    } else {
                        // The whole parsed reply is forwarded as a string, so the receiver must
                        // parse it again.
                        listener.onRequestDataSuccess(result.getHttpResult().toString());
                    }
                }
            }

            @Override
            public void done() {
                if (listener != null) {
                    listener.done();
                }
            }

            @Override
            public void onRequestDataFailed(int status, String msg) {
                if (listener != null) {
                    listener.onRequestDataFailed(status, msg);
                }
            }
        };
    }

    /**
     * Success goes to parseData.parse with the fromCache flag; negative statuses are sent to the
     * listener as failures. With a null parseData, success is dropped silently, but done() and
     * failures still reach the listener.
     */
    protected ResponseResultListener<ResponseResult> getDataResponse(final OnDataRequestListener listener, final ParseData parseData) {
        return new ResponseResultListener<ResponseResult>() {
            @Override
            public void onRequestDataSuccess(boolean fromCache, ResponseResult result) {
                if (parseData != null) {
                    // On this branch the listener is called without a null check, so a negative
                    // status with a null listener throws.
                    if (result.getStatus() < 0) {
                        listener.onRequestDataFailed(result.getStatus(), result.getMsg());
                    } else {
                        parseData.parse(fromCache, result);
                    }
                }
            }

            @Override
            public void done() {
                if (listener != null) {
                    listener.done();
                }
            }

            @Override
            public void onRequestDataFailed(int status, String msg) {
                if (listener != null) {
                    listener.onRequestDataFailed(status, msg);
                }
            }
        };
    }

    /**
     * Same routing as the other getDataResponse overload, for callers holding an
     * OnDataListRequestListener while still parsing a single-object reply.
     */
    protected ResponseResultListener<ResponseResult> getDataResponse(final OnDataListRequestListener listener, final ParseData parseData) {
        return new ResponseResultListener<ResponseResult>() {
            @Override
            public void onRequestDataSuccess(boolean fromCache, ResponseResult result) {
                if (parseData != null) {
                    // The negative-status check mirrors the other overloads; the listener is
                    // dereferenced here without a null check.
                    if (result.getStatus() < 0) {
                        listener.onRequestDataFailed(result.getStatus(), result.getMsg());
                    } else {
                        parseData.parse(fromCache, result);
                    }
                }
            }

            @Override
            public void done() {
                if (listener != null) {
                    listener.done();
                }
            }

            @Override
            public void onRequestDataFailed(int status, String msg) {
                if (listener != null) {
                    listener.onRequestDataFailed(status, msg);
                }
            }
        };
    }

    /**
     * Like getDataResponse, but for list replies: parseData receives the ListResponseResult when
     * the status is zero or above, and failures and done() go to the listener.
     */
    protected ResponseResultListener<ListResponseResult> getListDataResponse(final OnDataListRequestListener listener, final ParseListData parseData) {
        return new ResponseResultListener<ListResponseResult>() {

            @Override
            public void onRequestDataSuccess(boolean fromCache, ListResponseResult result) {
                if (parseData != null) {
                    // A negative status skips parsing and is reported through the listener, which
                    // must not be null on this branch.
                    if (result.getStatus() < 0) {
                        listener.onRequestDataFailed(result.getStatus(), result.getMsg());
                    } else {
                        parseData.parse(fromCache, result);
                    }
                }
            }

            @Override
            public void done() {
                if (listener != null) {
                    listener.done();
                }
            }

            @Override
            public void onRequestDataFailed(int status, String msg) {
                if (listener != null) {
                    listener.onRequestDataFailed(status, msg);
                }
            }
        };
    }


    /**
     * Maps a server status code to a display message. Most codes read from string resources
     * through the application instance, some return fixed text, and any unlisted code, including
     * zero and positive ones, returns "Unknown Error".
     */
    public static String errorCodeEx(final int errorCode) {
        // The initial value matches the default branch, so every code path returns a non-null
        // string.
        String errorPrompt = "Unknown Error";

        switch (errorCode) {
            // Each case reads through ZalmelinApplication.getInstance(), so this method needs the
            // application to exist and returns text in the device's current language.
            case -999:
                errorPrompt = ZalmelinApplication.getInstance().getString(R.string.error_code_999);
                break;
            case -998:
                errorPrompt = ZalmelinApplication.getInstance().getString(R.string.error_code_998);
                break;
            case -997:
                errorPrompt = ZalmelinApplication.getInstance().getString(R.string.error_code_997);
                break;
            case -996:
                errorPrompt = ZalmelinApplication.getInstance().getString(R.string.error_code_996);
                break;
            case -995:
                errorPrompt = ZalmelinApplication.getInstance().getString(R.string.error_code_995);
                break;

            case -802:
                errorPrompt = ZalmelinApplication.getInstance().getString(R.string.error_code_802);
                break;
            case -801:
                errorPrompt = ZalmelinApplication.getInstance().getString(R.string.error_code_801);
                break;

            case -732:
                errorPrompt = ZalmelinApplication.getInstance().getString(R.string.error_code_732);
                break;
            case -731:
                errorPrompt = ZalmelinApplication.getInstance().getString(R.string.error_code_731);
                break;
            case -730:
                errorPrompt = ZalmelinApplication.getInstance().getString(R.string.error_code_730);
                break;
            case -729:
                errorPrompt = ZalmelinApplication.getInstance().getString(R.string.error_code_729);
                break;
            case -728:
                errorPrompt = ZalmelinApplication.getInstance().getString(R.string.error_code_728);
                break;
            case -727:
                errorPrompt = ZalmelinApplication.getInstance().getString(R.string.error_code_727);
                break;
            case -726:
                errorPrompt = ZalmelinApplication.getInstance().getString(R.string.error_code_726);
                break;
            case -725:
                errorPrompt = ZalmelinApplication.getInstance().getString(R.string.error_code_725);
                break;
            case -724:
                errorPrompt = ZalmelinApplication.getInstance().getString(R.string.error_code_724);
                break;
            case -723:
                errorPrompt = ZalmelinApplication.getInstance().getString(R.string.error_code_723);
                break;
            case -722:
                errorPrompt = ZalmelinApplication.getInstance().getString(R.string.error_code_722);
                break;
            case -721:
                errorPrompt = ZalmelinApplication.getInstance().getString(R.string.error_code_721);
                break;

            case -720:
                errorPrompt = ZalmelinApplication.getInstance().getString(R.string.error_code_720);
                break;
            case -719:
                errorPrompt = ZalmelinApplication.getInstance().getString(R.string.error_code_719);
                break;

            case -718:
                errorPrompt = ZalmelinApplication.getInstance().getString(R.string.error_code_718);
                break;
            case -717:
                errorPrompt = ZalmelinApplication.getInstance().getString(R.string.error_code_717);
                break;
            case -716:
                errorPrompt = ZalmelinApplication.getInstance().getString(R.string.error_code_716);
                break;
            case -715:
                errorPrompt = ZalmelinApplication.getInstance().getString(R.string.error_code_715);
                break;
            case -714:
                errorPrompt = ZalmelinApplication.getInstance().getString(R.string.error_code_714);
                break;
            case -713:
                errorPrompt = ZalmelinApplication.getInstance().getString(R.string.error_code_713);
                break;
            case -712:
                errorPrompt = ZalmelinApplication.getInstance().getString(R.string.error_code_712);
                break;
            case -711:
                errorPrompt = ZalmelinApplication.getInstance().getString(R.string.error_code_711);
                break;
            case -710:
                errorPrompt = ZalmelinApplication.getInstance().getString(R.string.error_code_710);
                break;
            case -709:
                errorPrompt = ZalmelinApplication.getInstance().getString(R.string.error_code_709);
                break;

            case -708:
                errorPrompt = ZalmelinApplication.getInstance().getString(R.string.error_code_708);
                break;
            case -707:
                errorPrompt = ZalmelinApplication.getInstance().getString(R.string.error_code_707);
                break;
            case -706:
                errorPrompt = ZalmelinApplication.getInstance().getString(R.string.error_code_706);
                break;
            case -705:
                errorPrompt = ZalmelinApplication.getInstance().getString(R.string.error_code_705);
                break;
            case -704:
                errorPrompt = ZalmelinApplication.getInstance().getString(R.string.error_code_704);
                break;
            case -703:
                errorPrompt = ZalmelinApplication.getInstance().getString(R.string.error_code_703);
                break;
            case -702:
                errorPrompt = ZalmelinApplication.getInstance().getString(R.string.error_code_703);
                break;
            case -701:
                errorPrompt = ZalmelinApplication.getInstance().getString(R.string.error_code_702);
                break;


            // 标签编辑
            case -334:
                // The codes listed from -334 through -300, and -140 and -139 below, return fixed
                // Chinese text instead of resources, so they do not change with the device
                // language.
                errorPrompt = "简介最长200个字";
                break;
            case -333:
                errorPrompt = "名称最长30个字";
                break;
            case -332:
                errorPrompt = "标签还没有填写完整";
                break;
            case -331:
                errorPrompt = "标签正在审核中";
                break;
            case -330:
                errorPrompt = "已存在标签";
                break;

            case -321:
                errorPrompt = "验证码超时";
                break;
            case -320:
                errorPrompt = "没有活动";
                break;
            case -319:
                errorPrompt = "小鱼干投票数不能小于0";
                break;
            case -318:
                errorPrompt = "推荐语长度限制为1~30个中文、2~60个英文";
                break;
            case -317:
                errorPrompt = "不支持特殊字符";
                break;


            case -316:
                errorPrompt = "已取消，不要重复取消";
                break;
            case -315:
                errorPrompt = "没有关注过该书单";
                break;
            case -314:
                errorPrompt = "书本为空";
                break;
            case -313:
                errorPrompt = "删除书本失败";
                break;
            case -312:
                errorPrompt = "该书单已关注";
                break;
            case -311:
                errorPrompt = "该评论不存在";
                break;
            case -310:
                errorPrompt = "未知 type";
                break;
            case -309:
                errorPrompt = "要更改的书单名字已存在";
                break;
            case -308:
                errorPrompt = "改书单已有关注，不能设置为私密";
                break;
            case -307:
                errorPrompt = "不能更改默认书单 我喜欢的书";
                break;
            case -306:
                errorPrompt = "要更改的书单不存在";
                break;
            case -305:
                errorPrompt = "书单名不能为 我喜欢的书";
                break;
            case -304:
                errorPrompt = "创建失败，该书单已存在";
                break;
            case -303:
                errorPrompt = "书单已存在";
                break;
            case -302:
                errorPrompt = "该书本已在书单中";
                break;
            case -301:
                errorPrompt = "不是该书单的作者";
                break;
            case -300:
                errorPrompt = "该书单不存在";
                break;


            case -140:
                errorPrompt = "管理员请从后台登陆";
                break;
            case -139:
                errorPrompt = "互相关注才能发送私信";
                break;


            // From here on the cases read string resources again.
            case -137:
                errorPrompt = ZalmelinApplication.getInstance().getString(R.string.error_code_137);
                break;
            case -136:
                errorPrompt = ZalmelinApplication.getInstance().getString(R.string.error_code_136);
                break;
            case -135:
                errorPrompt = ZalmelinApplication.getInstance().getString(R.string.error_code_135);
                break;
            case -134:
                errorPrompt = ZalmelinApplication.getInstance().getString(R.string.error_code_134);
                break;
            case -133:
                errorPrompt = ZalmelinApplication.getInstance().getString(R.string.error_code_133);
                break;
            case -132:
                errorPrompt = ZalmelinApplication.getInstance().getString(R.string.error_code_132);
                break;
            case -131:
                errorPrompt = ZalmelinApplication.getInstance().getString(R.string.error_code_131);
                break;
            case -130:
                errorPrompt = ZalmelinApplication.getInstance().getString(R.string.error_code_130);
                break;


            case -115:
                errorPrompt = ZalmelinApplication.getInstance().getString(R.string.error_code_115);
                break;
            case -114:
                errorPrompt = ZalmelinApplication.getInstance().getString(R.string.error_code_114);
                break;

            case -112:
                errorPrompt = ZalmelinApplication.getInstance().getString(R.string.error_code_112);
                break;
            case -111:
                errorPrompt = ZalmelinApplication.getInstance().getString(R.string.error_code_111);
                break;
            case -110:
                errorPrompt = ZalmelinApplication.getInstance().getString(R.string.error_code_110);
                break;

            case -109:
                errorPrompt = ZalmelinApplication.getInstance().getString(R.string.error_code_109);
                break;
            case -108:
                errorPrompt = ZalmelinApplication.getInstance().getString(R.string.error_code_108);
                break;
            case -107:
                errorPrompt = ZalmelinApplication.getInstance().getString(R.string.error_code_107);
                break;
            case -106:
                errorPrompt = ZalmelinApplication.getInstance().getString(R.string.error_code_106);
                break;
            case -103:
                errorPrompt = ZalmelinApplication.getInstance().getString(R.string.error_code_103);
                break;
            case -102:
                errorPrompt = ZalmelinApplication.getInstance().getString(R.string.error_code_102);
                break;
            case -101:
                errorPrompt = ZalmelinApplication.getInstance().getString(R.string.error_code_101);
                break;
            // Case order does not affect a switch, so cases can appear out of numeric order.
            case -99:
                errorPrompt = ZalmelinApplication.getInstance().getString(R.string.error_code_999);
                break;
            case -98:
                errorPrompt = ZalmelinApplication.getInstance().getString(R.string.error_code_98);
                break;
            case -97:
                errorPrompt = ZalmelinApplication.getInstance().getString(R.string.error_code_97);
                break;
            case -96:
                errorPrompt = ZalmelinApplication.getInstance().getString(R.string.error_code_96);
                break;
            case -95:
                errorPrompt = ZalmelinApplication.getInstance().getString(R.string.error_code_95);
                break;

            case -65:
                errorPrompt = ZalmelinApplication.getInstance().getString(R.string.error_code_65);
                break;
            case -64:
                errorPrompt = ZalmelinApplication.getInstance().getString(R.string.error_code_64);
                break;
            case -63:
                errorPrompt = ZalmelinApplication.getInstance().getString(R.string.error_code_63);
                break;
            case -62:
                errorPrompt = ZalmelinApplication.getInstance().getString(R.string.error_code_62);
                break;
            case -61:
                errorPrompt = ZalmelinApplication.getInstance().getString(R.string.error_code_61);
                break;
            case -60:
                errorPrompt = ZalmelinApplication.getInstance().getString(R.string.error_code_60);
                break;
            case -59:
                errorPrompt = ZalmelinApplication.getInstance().getString(R.string.error_code_59);
                break;
            case -58:
                errorPrompt = ZalmelinApplication.getInstance().getString(R.string.error_code_58);
                break;
            case -57:
                errorPrompt = ZalmelinApplication.getInstance().getString(R.string.error_code_57);
                break;
            case -56:
                errorPrompt = ZalmelinApplication.getInstance().getString(R.string.error_code_56);
                break;
            case -55:
                errorPrompt = ZalmelinApplication.getInstance().getString(R.string.error_code_55);
                break;
            case -54:
                errorPrompt = ZalmelinApplication.getInstance().getString(R.string.error_code_54);
                break;
            case -53:
                errorPrompt = ZalmelinApplication.getInstance().getString(R.string.error_code_53);
                break;
            case -52:
                errorPrompt = ZalmelinApplication.getInstance().getString(R.string.error_code_52);
                break;
            case -51:
                errorPrompt = ZalmelinApplication.getInstance().getString(R.string.error_code_51);
                break;
            case -50:
                errorPrompt = ZalmelinApplication.getInstance().getString(R.string.error_code_50);
                break;
            case -47:
                errorPrompt = ZalmelinApplication.getInstance().getString(R.string.error_code_47);
                break;
            case -46:
                errorPrompt = ZalmelinApplication.getInstance().getString(R.string.error_code_46);
                break;
            case -45:
                errorPrompt = ZalmelinApplication.getInstance().getString(R.string.error_code_45);
                break;
            case -44:
                errorPrompt = ZalmelinApplication.getInstance().getString(R.string.error_code_44);
                break;
            case -43:
                errorPrompt = ZalmelinApplication.getInstance().getString(R.string.error_code_43);
                break;
            case -42:
                errorPrompt = ZalmelinApplication.getInstance().getString(R.string.error_code_42);
                break;
            case -41:
                errorPrompt = ZalmelinApplication.getInstance().getString(R.string.error_code_41);
                break;
            case -40:
                errorPrompt = ZalmelinApplication.getInstance().getString(R.string.error_code_40);
                break;
            case -39:
                errorPrompt = ZalmelinApplication.getInstance().getString(R.string.error_code_39);
                break;
            case -38:
                errorPrompt = ZalmelinApplication.getInstance().getString(R.string.error_code_38);
                break;
            case -37:
                errorPrompt = ZalmelinApplication.getInstance().getString(R.string.error_code_37);
                break;


            case -35:
                errorPrompt = ZalmelinApplication.getInstance().getString(R.string.error_code_35);
                break;

            case -33:
                errorPrompt = ZalmelinApplication.getInstance().getString(R.string.error_code_33);
                break;
            case -32:
                errorPrompt = ZalmelinApplication.getInstance().getString(R.string.error_code_32);
                break;
            case -31:
                errorPrompt = ZalmelinApplication.getInstance().getString(R.string.error_code_31);
                break;
            case -30:
                errorPrompt = ZalmelinApplication.getInstance().getString(R.string.error_code_30);
                break;
            case -29:
                errorPrompt = ZalmelinApplication.getInstance().getString(R.string.error_code_29);
                break;
            case -27:
                errorPrompt = ZalmelinApplication.getInstance().getString(R.string.error_code_27);
                break;
            case -26:
                errorPrompt = ZalmelinApplication.getInstance().getString(R.string.error_code_26);
                break;
            case -25:
                errorPrompt = ZalmelinApplication.getInstance().getString(R.string.error_code_25);
                break;
            case -24:
                errorPrompt = ZalmelinApplication.getInstance().getString(R.string.error_code_24);
                break;
            case -23:
                errorPrompt = ZalmelinApplication.getInstance().getString(R.string.error_code_23);
                break;
            case -22:
                errorPrompt = ZalmelinApplication.getInstance().getString(R.string.error_code_22);
                break;
            case -21:
                errorPrompt = ZalmelinApplication.getInstance().getString(R.string.error_code_21);
                break;
            case -20:
                errorPrompt = ZalmelinApplication.getInstance().getString(R.string.error_code_20);
                break;
            case -19:
                errorPrompt = ZalmelinApplication.getInstance().getString(R.string.error_code_19);
                break;
            case -18:
                errorPrompt = ZalmelinApplication.getInstance().getString(R.string.error_code_18);
                break;
            case -17:
                errorPrompt = ZalmelinApplication.getInstance().getString(R.string.error_code_17);
                break;
            case -16:
                errorPrompt = ZalmelinApplication.getInstance().getString(R.string.error_code_16);
                break;
            case -15:
                errorPrompt = ZalmelinApplication.getInstance().getString(R.string.error_code_15);
                break;
            case -14:
                errorPrompt = ZalmelinApplication.getInstance().getString(R.string.error_code_14);
                break;
            case -13:
                errorPrompt = ZalmelinApplication.getInstance().getString(R.string.error_code_13);
                break;
            case -12:
                errorPrompt = ZalmelinApplication.getInstance().getString(R.string.error_code_12);
                break;
            case -11:
                errorPrompt = ZalmelinApplication.getInstance().getString(R.string.error_code_11);
                break;
            case -10:
                errorPrompt = ZalmelinApplication.getInstance().getString(R.string.error_code_10);
                break;
            case -9:
                errorPrompt = ZalmelinApplication.getInstance().getString(R.string.error_code_9);
                break;
            case -8:
                errorPrompt = ZalmelinApplication.getInstance().getString(R.string.error_code_8);
                break;
            case -7:
                errorPrompt = ZalmelinApplication.getInstance().getString(R.string.error_code_7);
                break;
            case -6:
                errorPrompt = ZalmelinApplication.getInstance().getString(R.string.error_code_6);
                break;
            case -5:
                errorPrompt = ZalmelinApplication.getInstance().getString(R.string.error_code_5);
                break;
            case -4:
                errorPrompt = ZalmelinApplication.getInstance().getString(R.string.error_code_4);
                break;
            case -3:
                errorPrompt = ZalmelinApplication.getInstance().getString(R.string.error_code_3);
                break;
            case -2:
                errorPrompt = ZalmelinApplication.getInstance().getString(R.string.error_code_2);
                break;
            case -1:
                errorPrompt = ZalmelinApplication.getInstance().getString(R.string.error_code_1);
                break;
            // -500 comes after -1, but it is still matched on its exact value.
            case -500:
                errorPrompt = ZalmelinApplication.getInstance().getString(R.string.error_code_500);
                break;
            // Any code not listed falls here, including the 9998 and 9999 codes the callbacks use
            // themselves.
            default:
                errorPrompt = "Unknown Error";
        }
        // The message is only returned; showing it is left to the caller.
        return errorPrompt;
    }

}
