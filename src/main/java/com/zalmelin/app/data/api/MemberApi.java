/*
 * Builds request parameters for account and profile endpoints and hands them to the inherited
 * requestData, requestDataByPost and requestListData calls, each paired with a callback that turns
 * the server reply into what the caller's listener expects. Replies that carry a user go through
 * getResponse or getResponseNoSave. getResponse writes the returned JSON into UserDao's stored
 * current user and then reports that stored user; getResponseNoSave only parses it. The two image
 * uploads skip BaseAPI's request methods: they build a URL with getUrl, wrap the bitmap in an
 * upload request and add it to the RequestQueneManager singleton. The class keeps no fields, so
 * calls share state only through UserDao and the request queue.
 */
package com.zalmelin.app.data.api;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.zalmelin.app.R;
import com.zalmelin.app.application.ZalmelinApplication;
import com.zalmelin.app.data.base.BaseAPI;
import com.zalmelin.app.data.base.ListResponseResult;
import com.zalmelin.app.data.base.RequestQueneManager;
import com.zalmelin.app.data.base.ResponseResult;
import com.zalmelin.app.data.dao.CommentDao;
import com.zalmelin.app.data.dao.UserDao;
import com.zalmelin.app.data.db.OldBookDao;
import com.zalmelin.app.data.interfaces.OnDataListRequestListener;
import com.zalmelin.app.data.interfaces.OnDataRequestListener;
import com.zalmelin.app.data.interfaces.ParseData;
import com.zalmelin.app.data.interfaces.ParseListData;
import com.zalmelin.app.data.log.LogUtil;
import com.zalmelin.app.data.model.AppNewVersion;
import com.zalmelin.app.data.model.Comment;
import com.zalmelin.app.data.model.OldBook;
import com.zalmelin.app.data.model.SocialUser;
import com.zalmelin.app.data.model.User;
import com.zalmelin.app.data.tool.GsonUtil;
import com.zalmelin.app.data.tool.JsonArrayParser;
import com.zalmelin.app.net.env.UrlAddress;
import com.engine.library.common.tools.CommonTools;
import com.engine.library.upload.CardPostUploadRequest;
import com.engine.library.upload.PostUploadRequest;
import com.engine.library.upload.ResponseInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MemberApi extends BaseAPI {

    /**
     * 注册设备PUSH TOKEN
     **/
    public void registerPushToken(String pushToken, final OnDataRequestListener<String> listener) {
        // The device is always registered with system "android" and type "mipush"; the version
        // string is read from the running application through CommonTools.
        Map<String, String> param = new HashMap<String, String>();
        param.put("device_token", pushToken);
        param.put("system", "android");
        param.put("version", CommonTools.getVersionValue(ZalmelinApplication.getInstance()));
        param.put("type", "mipush");
        requestData("user/info/device", param, getSimpleResponse(listener));
    }

    /**
     * 登录
     *
     * @param account
     * @param password
     * @param listener
     */
    public void login(String account, String password, String international_code, final OnDataRequestListener<User> listener) {
        // A null account throws a NullPointerException here, before any request is queued;
        // trimming keeps stray spaces from changing the username the server sees.
        String userName = account.trim();
        Map<String, String> param = new HashMap<String, String>();
        param.put("username", userName);
        // The password is never sent as typed; only the value CommonTools.getSignature derives
        // from it goes into the map, and register, ssoLoginForBind, resetPwd and bindAccount do
        // the same.
        param.put("password", CommonTools.getSignature(password));
        // TextUtils.isEmpty is true for both null and "", so the international_code key is left
        // out entirely rather than sent blank.
        if (!TextUtils.isEmpty(international_code)) {
            param.put("international_code", international_code);
        }
        requestDataByPost(UrlAddress.login(), param, getResponse(listener));
    }

    /**
     * 通过第三方登录
     *
     * @param socialUser
     * @param listener
     */
    public void ssoLogin(SocialUser socialUser, OnDataRequestListener<User> listener) {
        // Sends only the five social fields from ssoMap; success is handled by getResponse, so the
        // returned profile replaces the stored current user.
        Map<String, String> param = ssoMap(socialUser);

        requestDataByPost("user/sso/login", param, getResponse(listener));
    }

    /**
     * 通过第三方登录，注册新用户
     *
     * @param socialUser
     * @param inputNick  昵称
     * @param listener
     */
    public void ssoLoginForAddNew(SocialUser socialUser, String inputNick, final OnDataRequestListener<User> listener) {
        Map<String, String> param = ssoMap(socialUser);
        // Both ssoLoginForAddNew and ssoLoginForBind post to mem/ssoLogin; isbind "0" asks for a
        // new account named by inputnick, while "1" links to an existing account.
        param.put("isbind", "0");
        param.put("inputnick", inputNick);
        requestDataByPost("mem/ssoLogin", param, getResponse(listener));
    }

    /**
     * 通过第三方登录，绑定已经存在的用户
     *
     * @param socialUser
     * @param account
     * @param password
     * @param listener
     */
    public void ssoLoginForBind(SocialUser socialUser, String account, String password, final OnDataRequestListener<User> listener) {
        Map<String, String> param = ssoMap(socialUser);
        param.put("isbind", "1");
        param.put("account", account.trim());
        // This endpoint takes the key "passwd", not "password" as login and register use; the
        // account is trimmed here too, so a null account also throws before sending.
        param.put("passwd", CommonTools.getSignature(password));
        requestDataByPost("mem/ssoLogin", param, getResponse(listener));
    }

    /**
     * Returns a new HashMap on each call, so callers can add keys such as isbind without touching
     * another request's map; a null getter value is stored as null, since HashMap allows it.
     */
    private Map<String, String> ssoMap(SocialUser socialUser) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("ssoid", socialUser.getSsoid());
        param.put("nickname", socialUser.getNickname());
        param.put("icon", socialUser.getIcon());
        param.put("sex", socialUser.getSex());
        param.put("type", socialUser.getType());

        return param;
    }

    /**
     * @param account
     * @param nickname
     * @param password
     * @param code
     * @param listener
     */
    public void register(String account, String nickname, String password, String code, String international_code, final OnDataRequestListener<User> listener) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("password", CommonTools.getSignature(password));
        // Nickname and international_code are optional, but code and username are always put into
        // the map even when null.
        if (!TextUtils.isEmpty(nickname)) {
            param.put("nickname", nickname);
        }
        if (!TextUtils.isEmpty(international_code)) {
            param.put("international_code", international_code);
        }
        param.put("code", code);
        param.put("username", account);
        requestDataByPost(UrlAddress.UserRegister(), param, getResponse(listener));
    }

    /**
     * 注册或绑定时获取验证码
     *
     * @param user
     * @param listener
     */
    public void sendPhoneCode(User user, String dataSource, final OnDataRequestListener<String> listener) {
        Map<String, String> param = new HashMap<String, String>();
        // 获取验证码，允许使用手机或者邮箱获取
        param.put("account", user.getPhone() == null ? user.getMail() : user.getPhone());
        param.put("type", dataSource);
        requestDataByPost("user/get_code", param, getSimpleResponse(listener));
    }

    /**
     * 获取短信验证码
     *
     * @param account
     * @param listener
     */
    public void bindPhoneCode(final String account, final OnDataRequestListener<String> listener) {
        Map<String, String> param = new HashMap<String, String>();
        // 获取验证码，允许使用手机或者邮箱获取
        param.put("account", account);
        // Unlike sendPhoneCode, where the caller supplies the type, this request is always sent
        // with type "bind".
        param.put("type", "bind");
        requestDataByPost("user/get_code", param, getSimpleResponse(listener));
    }

    /**
     * 重置密码
     *
     * @param account
     * @param password
     * @param code
     * @param listener
     */
    public void resetPwd(String account, String password, String code, boolean isMobile, final OnDataRequestListener<User> listener) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("account", account);
        param.put("password", CommonTools.getSignature(password));
        param.put("code", code);
        // The reply goes through getResponse, so any user data it returns overwrites the stored
        // current user before the listener is called.
        requestData("user/info/forget_password", param, getResponse(listener));
    }

    /**
     * 检查账号信息
     *
     * @param info
     * @param account
     * @param listener
     */
    public void checkNicknameAccount(String info, String account, final OnDataRequestListener<String> listener) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("nickname", info);
        param.put("username", account);
        // Sends both nickname and username in one check; the raw reply string goes to the listener
        // through getSimpleResponse.
        requestData("user/check_exist", param, getSimpleResponse(listener));
    }

    /**
     * 获取启动页信息
     *
     * @param listener
     */
    public void getAdInfo(final OnDataRequestListener<String> listener) {
        Map<String, String> param = new HashMap<String, String>();
        // An empty map is passed rather than null, unlike the version request further down, which
        // passes null.
        requestData("external/screen", param, getSimpleResponse(listener));
    }

    /**
     * 绑定第三方关联
     *
     * @param socialUser
     * @param listener
     */
    public void bindThirdPart(SocialUser socialUser, final OnDataRequestListener<User> listener) {
        // Binding posts the full set of social fields, while unbindThirdPart below sends only the
        // type.
        requestDataByPost("user/sso/bind", ssoMap(socialUser), getResponse(listener));
    }

    /**
     * @param socialUser
     * @param listener
     */
    public void unbindThirdPart(SocialUser socialUser, final OnDataRequestListener<User> listener) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("type", socialUser.getType());
        requestData("user/sso/unbind", param, getResponse(listener));
    }

    /**
     * 用户绑定新的账号或邮箱
     *
     * @param account
     * @param code
     * @param isMobile
     * @param password
     * @param listener
     */
    public void bindAccount(String account, String code, boolean isMobile, String password, final OnDataRequestListener<User> listener) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("username", account);
        param.put("code", code);
        param.put("password", CommonTools.getSignature(password));
        // On success the stored current user is refreshed from the reply through getResponse.
        requestData("user/bind", param, getResponse(listener));
    }


    /**
     * Wraps the listener so that, on a reply, non-null data is saved as the current user and the
     * stored user is then read back; if data is null, the listener receives whatever user was
     * stored before, which may be null.
     */
    private ResponseResultListener<ResponseResult> getResponse(final OnDataRequestListener<User> listener) {
        return getDataResponse(listener, new ParseData() {

            @Override
            public void parse(boolean success, ResponseResult responseResult) {
                if (responseResult.getData() != null) {
                    UserDao.updateCurrentUser(responseResult.getData().toString());
                }
                User user = UserDao.getCurrentUser();
                if (listener != null)
                    listener.onRequestDataSuccess(user);
            }
        });
    }

    /**
     * 上传头像
     */
    public void requestUploadAvaterFile(Bitmap mBitmap, final OnDataRequestListener<String> listener) {
        // The same map supplies the URL query, via getUrl, and the upload request's parameters;
        // "file" is put in as an empty string and the token is read from UserDao at call time.
        HashMap<String, String> params = new HashMap<>();
        params.put("file","");
        params.put("token", UserDao.getToken());
        String upUrl = getUrl("user/info/icon", params, false);
        LogUtil.e(getClass(), "request url:" + upUrl);
        PostUploadRequest request = new PostUploadRequest(upUrl, params, mBitmap, new ResponseInterface<String>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Transport failures are reported with code 9999; a TimeoutError maps to the
                // timeout message, and any other error to the connect-service message.
                if (listener != null)
                    listener.onRequestDataFailed(
                            9999,
                            error != null && error instanceof TimeoutError ?
                                    ZalmelinApplication.getInstance().getString(R.string.data_err_timeout) :
                                    ZalmelinApplication.getInstance().getString(R.string.data_err_connect_service));
            }

            @Override
            public void onResponse(String response) {
                LogUtil.e("onResponse:",response);
                if (listener == null)
                    return;
                try {
                    // A status such as "0" or a negative number counts as failure and is passed on
                    // with the server's msg, or "请求失败" if msg is absent; a positive status is
                    // treated as success.
                    JSONObject json = new JSONObject(response);
                    int code = CommonTools.convertStr2Int(json.getString("status"));
                    if (code <= 0) {
                        String errMsg = json.optString("msg", "请求失败");
                        listener.onRequestDataFailed(code, errMsg);
                        return;
                    }

                    // Only the icon of the returned user reaches the listener, and the stored
                    // current user is not updated here; if convertJson2User returns null, the
                    // listener gets no callback.
                    User user = UserDao.convertJson2User(json.getString("data"));
                    if (user != null)
                        listener.onRequestDataSuccess(user.getIcon());
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onRequestDataFailed(
                            9998,
                            ZalmelinApplication.getInstance().getString(R.string.data_err_data));
                }
            }
        });

        // 添加request到队列中
        RequestQueneManager.getInstance().request(request);
    }

    /**
     * 上传身份认证图片
     */
    public void requestAuthAuth(Bitmap mBitmap, String realName, String idNo, final OnDataRequestListener<String> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", UserDao.getToken());
        params.put("real_name", realName);
        params.put("id_no", idNo);
        // The URL is built from UrlAddress.PHP_PAY_URL instead of the usual relative path, and the
        // token, name and ID number go both into getUrl and into the upload request.
        String upUrl = getUrl(UrlAddress.PHP_PAY_URL + "auth/auth", params, false);
        LogUtil.e(getClass(), "request url:" + upUrl);
        // 只记录参数名，不记录令牌和身份信息
        LogUtil.e(getClass(), "request post:" + params.keySet().toString());
        CardPostUploadRequest request = new CardPostUploadRequest(upUrl, params, mBitmap, new ResponseInterface<String>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (listener != null)
                    listener.onRequestDataFailed(
                            9999,
                            error != null && error instanceof TimeoutError ?
                                    ZalmelinApplication.getInstance().getString(R.string.data_err_timeout) :
                                    ZalmelinApplication.getInstance().getString(R.string.data_err_connect_service));
            }

            @Override
            public void onResponse(String response) {
                LogUtil.e("onResponse:",response);
                if (listener == null)
                    return;
                // Any reply that arrives through onResponse is handed over as the raw string with
                // no status check, so the caller has to read the status itself.
                listener.onRequestDataSuccess(response);
            }
        });

        // 添加request到队列中
        RequestQueneManager.getInstance().request(request);
    }

    /**
     * request update userInfo
     *
     * @param userId
     * @param sex
     * @param nickname
     */
    public void requestUpdateUserInfo(int userId, String sex, String nickname, String birthday,
                                      String intro, String qq,
                                      final OnDataRequestListener<User> listener) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("sex", sex);
        param.put("nickname", nickname);
        param.put("birthday", birthday);
        param.put("intro", intro);
        param.put("qq", qq);
        // getResponseNoSave is used here, so the stored current user is left unchanged and the
        // caller gets a User parsed from the reply.
        requestData("user/info/update", param, getResponseNoSave(listener));
    }

    /**
     * request update userSex
     */
    public void requestUpdateUserSex(String sex, final OnDataRequestListener<User> listener) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("sex", sex);
        // Updates only the sex through the same endpoint and the same non-saving callback as the
        // full profile update.
        requestData("user/info/update", param, getResponseNoSave(listener));
    }

    /**
     * request app new version
     *
     * @param listener
     */
    public void requestUserData(final OnDataRequestListener<AppNewVersion> listener) {
        // Sends null parameters; when the reply has no data, the listener gets no callback at all,
        // and otherwise the data is mapped to AppNewVersion with Gson.
        requestData("notice/version", null, getDataResponse(listener,
                new ParseData() {

                    @Override
                    public void parse(boolean success,
                                      ResponseResult responseResult) {
                        if (responseResult.getData() != null) {
                            AppNewVersion appNewVersion = GsonUtil.GsonToBean(
                                    responseResult.getData().toString(), AppNewVersion.class);
                            if (listener != null)
                                listener.onRequestDataSuccess(appNewVersion);
                        }
                    }
                }));
    }

    /**
     * requst user info
     *
     * @param listener
     */
    public void requestUserData(final int targetUserId, final OnDataRequestListener<User> listener) {
        Map<String, String> param = new HashMap<String, String>();
        String url = "user/self";
        // A targetUserId of 0 asks for the caller's own profile at user/self with no uid; any
        // other value, such as 42, goes to user/detail with uid "42".
        if (targetUserId != 0) {
            url = "user/detail";
            param.put("uid", "" + targetUserId);
        }
        requestData(url, param,
                getDataResponse(listener, new ParseData() {

                    @Override
                    public void parse(boolean success,
                                      ResponseResult responseResult) {
                        User user = responseResult.getData() != null
                                ? UserDao.convertJson2User(responseResult.getData().toString()) : null;
                        // Only the caller's own profile is saved to UserDao, and the stored copy
                        // is then returned; another user's profile is parsed and returned without
                        // being stored.
                        if (responseResult.getData() != null && targetUserId == 0) {
                            UserDao.updateCurrentUser(responseResult.getData().toString());
                            user = UserDao.getCurrentUser();
                        }

                        if (listener != null)
                            listener.onRequestDataSuccess(user);
                    }
                }));
    }

    /**
     * requst user works
     */
    public void requestUserWorks(String type, final int targetUserId, final int pageIndex,
                                 final OnDataListRequestListener<OldBook> listener) {
        // Paging keys come from getPageParam, and uid and the shield type are added on top of
        // them.
        Map<String, String> param = getPageParam(pageIndex);
        param.put("uid", "" + targetUserId);
        param.put("shield", type);
        requestListData("user/books", param,
                getListDataResponse(listener, new ParseListData() {

                    @Override
                    public void parse(boolean success, ListResponseResult responseResult) {
                        parseUserWorks(responseResult, listener);
                    }
                }));
    }

    /**
     * requst user works
     */
    public void getUcenterBooks(String type, final int targetUserId, final int pageIndex,
                                 final ResponseResultListener<ResponseResult> listener) {
        Map<String, String> param = getPageParam(pageIndex);
        param.put("uid", "" + targetUserId);
        param.put("shield", type);
        // Unlike requestUserWorks, the reply is not parsed into books; the caller's listener
        // receives the raw ResponseResult.
        requestData(UrlAddress.getUcenterBooks(), param, listener);
    }

    private void parseUserWorks(ListResponseResult responseResult,
                              OnDataListRequestListener<OldBook> listener) {
        JsonArrayParser<OldBook> jsonArrayParser = new JsonArrayParser<OldBook>() {

            @Override
            public OldBook parse(JSONObject json) {
                return OldBookDao.parseNewBook(json);
            }
        };
        // Each element is turned into an OldBook by OldBookDao.parseNewBook; a null or empty
        // result is reported through onHasNoData rather than as success with an empty list.
        ArrayList<OldBook> mList = jsonArrayParser.parseJsonArray(responseResult.getData());
        if (mList != null && mList.size() > 0) {
            if (listener != null) {
                listener.onRequestDataSuccess(mList);
            }
        } else {
            if (listener != null)
                listener.onHasNoData();
        }
    }

    /**
     * The book reviews a user has published, one page at a time.
     */
    public void requestPublishedBookReview(final int targetUserId, final int pageIndex,
                                           final OnDataListRequestListener<Comment> listener) {
        Map<String, String> param = getPageParam(pageIndex);
        param.put("uid", "" + targetUserId);
        requestListData("user/reviews", param,
                getListDataResponse(listener, new ParseListData() {

                    @Override
                    public void parse(boolean success, ListResponseResult responseResult) {
                        parsePublishedBookReview(responseResult, listener);
                    }
                }));
    }

    private void parsePublishedBookReview(ListResponseResult responseResult,
                                          OnDataListRequestListener<Comment> listener) {
        JsonArrayParser<Comment> jsonArrayParser = new JsonArrayParser<Comment>() {

            @Override
            public Comment parse(JSONObject json) {
                // Each review element is parsed with CommentDao.parseCommentWithBook; as with user
                // works, a null or empty result ends in onHasNoData.
                return CommentDao.parseCommentWithBook(json);
            }
        };
        ArrayList<Comment> mList = jsonArrayParser.parseJsonArray(responseResult.getData());
        if (mList != null && mList.size() > 0) {
            if (listener != null) {
                listener.onRequestDataSuccess(mList);
            }
        } else {
            if (listener != null)
                listener.onHasNoData();
        }
    }

    /**
     * 检测账号(手机或邮箱)是否已存在<br>
     *
     * @param account
     * @param listener
     */
    public void checkAccountExist(String account, final OnDataRequestListener<String> listener) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("username", account);
        // Uses the same endpoint as checkNicknameAccount, but posts with only the username.
        requestDataByPost("user/check_exist", param, getSimpleResponse(listener));
    }

    /**
     * 登出
     *
     * @param pushToken
     * @param listener
     */
    public void logout(String pushToken, final OnDataRequestListener<String> listener) {
        Map<String, String> param = new HashMap<String, String>();
        // The parameter map is empty, and the reply reaches the listener as a plain string.
        requestData("user/logout", param, getSimpleResponse(listener));
    }

    /**
     * Parses the reply into a User without storing it; if data is null, the listener gets null
     * instead of a previously stored user.
     */
    private ResponseResultListener<ResponseResult> getResponseNoSave(final OnDataRequestListener<User> listener) {
        return getDataResponse(listener, new ParseData() {

            @Override
            public void parse(boolean success, ResponseResult responseResult) {
                User user = null;
                if (responseResult.getData() != null) {
                    user = UserDao.convertJson2User(responseResult.getData().toString());
                }
                if (listener != null)
                    listener.onRequestDataSuccess(user);
            }
        });
    }

    public void checkHasAuth(ResponseResultListener<ResponseResult> listener) {
        HashMap<String, String> param = new HashMap<>();
        // Posts an empty map to the PHP_PAY_URL auth/info endpoint and passes the caller's
        // listener through unchanged, so no parsing is done here.
        requestDataByPost(UrlAddress.PHP_PAY_URL + "auth/info", param, listener);
    }
}
