/*
 * Builds request-parameter objects for backend endpoints without sending them. Each method creates
 * a GET or POST JavaRequestParem for a UrlAddress endpoint, fills in its fields and returns it as
 * a RequestParem. Optional string fields are left out when empty. The token of the current UserDao
 * user is added only when that user exists and has a non-empty token, except in getRequestMap.
 */
package com.zalmelin.app.utils;

import android.os.Build;
import android.text.TextUtils;

import com.zalmelin.app.application.ZalmelinApplication;
import com.zalmelin.app.data.dao.UserDao;
import com.engine.library.common.tools.CommonTools;
import com.zalmelin.app.net.JavaRequestParem;
import com.zalmelin.app.net.RequestParem;
import com.zalmelin.app.net.env.UrlAddress;

import java.util.HashMap;
import java.util.Map;

/**
 * Java 后台新添加接口
 */

public class JavaRequestParemUtils {

    /**
     * Errorlog的接口
     *
     * @param url
     * @param params
     * @param app_error_code
     * @param app_error_msg
     * @param app_view_name
     * @param type           类型
     * @return
     */
    public static RequestParem getErrorLogParem(String url, String params, String app_error_code
            , String app_error_msg, String app_view_name, int type) {
        // Posts to the UrlAddress.getVersion() endpoint with "app" fixed at 1. "app_version",
        // "version" and "type" are always sent. "version" joins the phone model, a space and the
        // OS release string after UTF-8 conversion. The other fields are left out when empty.
        JavaRequestParem result = JavaRequestParem.post(UrlAddress.getVersion());
        result.putBody("app", 1);
        if (!TextUtils.isEmpty(url)) {
            result.putBody("url", url);
        }

        if (!TextUtils.isEmpty(params)) {
            result.putBody("params", params);
        }
        result.putBody("app_version", CommonTools.getVersionValue(ZalmelinApplication.getInstance()));
        if (!TextUtils.isEmpty(app_error_code)) {
            result.putBody("app_error_code", app_error_code);
        }

        if (!TextUtils.isEmpty(app_error_msg)) {
            result.putBody("app_error_msg", app_error_msg);
        }
        result.putBody("version", AppUtil.getPhoneModel() + " " + CommonTools.convertEncodeByUtf8(Build.VERSION.RELEASE));

        if (!TextUtils.isEmpty(app_view_name)) {
            result.putBody("app_view_name", app_view_name);
        }

        result.putBody("type", type);
        return result;
    }

    /**
     * 携带当前用户 token 的参数表
     */
    public static Map<String, String> getRequestMap() {
        // UserDao.getCurrentUser() is dereferenced directly, so this must only be called while a
        // user is logged in.
        Map<String, String> result = new HashMap<>();
        result.put("token", UserDao.getCurrentUser().getToken());
        return result;
    }

    /**
     * 登录接口
     *
     * @param username
     * @param password
     * @return
     */
    public static RequestParem login(String username, String password, String international_code) {
        // The username is trimmed, so it must not be null. The password is sent only after
        // CommonTools.getSignature has processed it.
        JavaRequestParem result = JavaRequestParem.post(UrlAddress.login());
        result.putBody("username", username.trim());
        result.putBody("password", CommonTools.getSignature(password));
        if (!TextUtils.isEmpty(international_code)) {
            result.putBody("international_code", international_code);
        }
        return result;
    }

    /**
     * 注册接口
     *
     * @param username
     * @param password
     * @param international_code 国家码
     * @return
     */
    public static RequestParem register(String username, String password, String international_code) {
        // Uses the same endpoint as UserRegister. Unlike login, the optional country code is added
        // with put, while the other fields use putBody.
        JavaRequestParem result = JavaRequestParem.post(UrlAddress.UserRegister());
        result.putBody("username", username.trim());
        result.putBody("password", CommonTools.getSignature(password));
        if (!TextUtils.isEmpty(international_code)) {
            result.put("international_code", international_code);
        }
        return result;
    }

    /**
     * 章节评论列表
     *
     * @param bid    书本id
     * @param cid    章节id
     * @param offset 分页参数
     * @return
     */
    public static RequestParem getReviews(String bid, String cid
            , String offset) {
        // bid and offset are always sent, and cid only when it is non-empty.
        JavaRequestParem result = JavaRequestParem.post(UrlAddress.getReviews());
        result.putBody("bid", bid);
        result.putBody("offset", offset);
        if (!TextUtils.isEmpty(cid)) {
            result.putBody("cid", cid);
        }
        return result;
    }

    /**
     * 查看推荐点评评论列表
     *
     * @param bid    书本id
     * @param cid    章节id
     * @param offset 分页参数
     * @return
     */
    public static RequestParem getWonderfulReviews(String bid, String cid
            , String offset) {
        // Same field rules as getReviews, but sent to the recommended-reviews endpoint.
        JavaRequestParem result = JavaRequestParem.post(UrlAddress.getWonderfulReviews());
        result.putBody("bid", bid);
        result.putBody("offset", offset);
        if (!TextUtils.isEmpty(cid)) {
            result.putBody("cid", cid);
        }
        return result;
    }

    /**
     * 后台隐藏章节草稿
     *
     * @param bid 书籍id
     * @return
     */
    public static RequestParem getChapterDraft(String bid) {
        // A GET request whose single bid field is added with put.
        JavaRequestParem result = JavaRequestParem.get(UrlAddress.getChapterDraft());
        result.put("bid", bid);
        return result;
    }

    // username 账号名称
    // nickname 昵称，可为空
    // password 密码，经 CommonTools.getSignature 处理后提交
    // code 验证码
    // international_code 国际代码，可为空
    public static RequestParem UserRegister(String username, String nickname, String password, String code, String international_code) {
        // Every field goes through put. Unlike register, the username is not trimmed here.
        // nickname and international_code are left out when empty.
        JavaRequestParem result = JavaRequestParem.post(UrlAddress.UserRegister());
        result.put("password", CommonTools.getSignature(password));
        if (!TextUtils.isEmpty(nickname)) {
            result.put("nickname", nickname);
        }
        if (!TextUtils.isEmpty(international_code)) {
            result.put("international_code", international_code);
        }
        result.put("code", code);
        result.put("username", username);
        return result;
    }

    /**
     * 获取章节下的配图
     *
     * @return
     */
    public static RequestParem getMyMark(int offset) {
        // offset is passed as an int, not as a string.
        JavaRequestParem result = JavaRequestParem.post(UrlAddress.getMyMark());
        result.putBody("offset", offset);
        return result;
    }

    /**
     * 获取最新版本号
     *
     * @return
     */
    public static RequestParem getCheckVersion(String version) {
        JavaRequestParem result = JavaRequestParem.post(UrlAddress.getCheckVersion());
        result.putBody("version", version);
        return result;
    }

    /**
     * 标签的模糊搜索
     *
     * @return
     */
    public static RequestParem searchCpTags(String likeName, int tagsType, int currentPage) {
        // tagsType and page become strings through "" + int, so 2 is sent as "2".
        JavaRequestParem result = JavaRequestParem.post(UrlAddress.searchTags_java());
        result.putBody("query", likeName);
        result.putBody("tagsType", "" + tagsType);
        result.putBody("page", "" + currentPage);
        return result;
    }

    /**
     * 大管续写章节的操作行为日志记录
     *
     * @param userid       用户id 登陆前为空
     * @param itemid       操作的数据的唯一ID，比如书籍ID，段评ID，评论ID。
     * @param action_type  操作的数据的类型
     * @param action_detail 具体的操作名称
     * @return
     */
    public static RequestParem getDaguanAction(String userid, String itemid, String action_type, String action_detail) {
        // All four fields are always added, even when they are empty or null, such as a userid
        // from before login.
        JavaRequestParem result = JavaRequestParem.post(UrlAddress.getDaguanActionUrl());
        result.putBody("userid", userid);
        result.putBody("itemid", itemid);
        result.putBody("action_type", action_type);
        result.putBody("action_detail", action_detail);
        return result;
    }

    /**
     * 配图列表
     *
     * @param bookId     书籍
     * @param chapterId  章节
     * @param paragraphs 段落
     * @param offset     偏移
     * @return
     */
    public static RequestParem getMarkList(String bookId, String chapterId, String paragraphs, int offset) {
        // The paragraph argument is sent under "num". Without a token the request is still built,
        // so users who are not logged in can fetch the list.
        JavaRequestParem result = JavaRequestParem.get(UrlAddress.getMarkList());
        result.put("bid", bookId);
        result.put("cid", chapterId);
        result.put("num", paragraphs);
        result.put("offset", offset);
        if (UserDao.getCurrentUser() != null && !TextUtils.isEmpty(UserDao.getCurrentUser().getToken())) {
            result.put("token", UserDao.getCurrentUser().getToken());
        }
        return result;
    }

    /**
     * 添加配图
     */
    public static RequestParem requestAddMark(String id, String topic_id, int sentence_index, int paragraph_num, String desc, String img) {
        // Argument names differ from the wire keys: id→bid, topic_id→cid, paragraph_num→num,
        // sentence_index→snum, img→cap_content, desc→b_content.
        JavaRequestParem result = JavaRequestParem.post(UrlAddress.requestAddMark());
        result.putBody("bid", id);
        result.putBody("cid", topic_id);
        result.putBody("num", paragraph_num);
        result.putBody("snum", sentence_index);
        result.putBody("cap_content", img);
        result.putBody("b_content", desc);
        return result;
    }

    /**
     * 删除配图
     *
     * @param id
     * @return
     */
    public static RequestParem requestDeleteMark(String id) {
        // "type" is always 1.
        JavaRequestParem result = JavaRequestParem.post(UrlAddress.requestDeleteMark());
        result.putBody("id", id);
        result.putBody("type", 1);
        return result;

    }

    /**
     * 编辑-设置背景音乐
     *
     * @param id
     * @return
     */
    public static RequestParem requestMarkBJQ(String id) {
        // "bjq" is always 1.
        JavaRequestParem result = JavaRequestParem.post(UrlAddress.requestMarkBJQ());
        result.putBody("id", id);
        result.putBody("bjq", 1);
        return result;

    }

    /**
     * 修改画外音描述
     *
     * @param id
     * @param desc
     * @return
     */
    public static RequestParem requestMarkComB(String id, String desc) {
        // The description is sent under the key "content".
        JavaRequestParem result = JavaRequestParem.post(UrlAddress.requestMarkComB());
        result.putBody("id", id);
        result.putBody("content", desc);
        return result;
    }

    /**
     * 查询阅读设置
     *
     * @return
     */
    public static RequestParem getReadConfig() {

        // The token is attached only when it is available, so the request also works without a
        // login.
        JavaRequestParem result = JavaRequestParem.get(UrlAddress.requestReadConfig());
        if (UserDao.getCurrentUser() != null && !TextUtils.isEmpty(UserDao.getCurrentUser().getToken())) {
            result.put("token", UserDao.getCurrentUser().getToken());
        }
        return result;
    }

    /**
     * 保存阅读设置
     *
     * @param showSize 显示字号，-1 时不提交
     * @param showMark 是否显示配图，-1 时不提交
     * @return
     */
    public static RequestParem setReadConfig(int showSize, int showMark) {
        // -1 means "do not send this setting". For example, setReadConfig(18, -1) sends
        // show_size=18 and no show_mark. The token goes through put, while the settings use
        // putBody.
        JavaRequestParem result = JavaRequestParem.post(UrlAddress.setReadConfig());
        if (UserDao.getCurrentUser() != null && !TextUtils.isEmpty(UserDao.getCurrentUser().getToken())) {
            result.put("token", UserDao.getCurrentUser().getToken());
        }
        if (showSize != -1) {
            result.putBody("show_size", showSize);
        }
        if (showMark != -1) {
            result.putBody("show_mark", showMark);
        }
        return result;
    }

    /**
     * 获取打星数量
     */
    public static RequestParem getChapterSimpleInfo(String chapterId) {
        // cid is always sent, and the token only when one is present.
        JavaRequestParem result = JavaRequestParem.get(UrlAddress.getChapterSimpleInfo());
        if (UserDao.getCurrentUser() != null && !TextUtils.isEmpty(UserDao.getCurrentUser().getToken())) {
            result.put("token", UserDao.getCurrentUser().getToken());
        }
        result.put("cid", chapterId);
        return result;
    }


    /**
     * APP启动日志
     */
    public static RequestParem getUserLaunchLog() {
        // uid is added only for a logged-in user whose id is not 0. Otherwise the log is posted
        // with no fields.
        JavaRequestParem result = JavaRequestParem.post(UrlAddress.getUserLoginLog());
        if (UserDao.isLogin() && UserDao.getCurrentUserId() != 0) {
            result.putBody("uid", UserDao.getCurrentUserId());
        }
        return result;
    }

}
