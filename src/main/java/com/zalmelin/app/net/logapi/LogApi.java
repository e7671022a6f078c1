/*
 * Sends fire-and-forget tracking requests through BaseAPI.requestData and only logs the outcome.
 * Each request builds a string map, adding uid only when the user is logged in with a non-zero id.
 * The int constants are the codes placed into those maps. No callback returns data to the caller.
 */
package com.zalmelin.app.net.logapi;

import android.text.TextUtils;

import com.zalmelin.app.data.base.BaseAPI;
import com.zalmelin.app.data.base.ResponseResult;
import com.zalmelin.app.data.dao.UserDao;
import com.zalmelin.app.net.env.UrlAddress;
import com.zalmelin.app.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class LogApi extends BaseAPI {
    /**
     * Instance field, so each LogApi object carries its own log tag.
     */
    private String TAG = "LogApi";

    /**
     * 用户发帖
     */
    public static final int USER_ID = 4;
    /**
     * 北极圈页面
     */
    public static final int NORTHCIRCLE_FOCUS = 3;
    public static final int NORTHCIRCLE_NEW = 2;
    public static final int NORTHCIRCLE_HOT = 1;
    /**
     * 点赞
     */
    public static final int LZ_NORTH_GZ_TYPE = 4;
    public static final int LZ_NORTH_HOT_TYPE = 5;
    public static final int LZ_NORTH_NEW_TYPE = 6;
    public static final int LZ_USER_CENTER_TYPE = 7;
    public static final int LZ_COMMENT_TYPE = 8;
    public static final int LZ_MARK_TYPE = 9;
    public static final int LZ_MESSAGE_TYPE = 23;
    public static final int LZ_CHAPTER_LEFT_RIGHT_TYPE = 22;
    public static final int LZ_CHAPTER_UP_DOWN_TYPE = 23;

    /**
     * 创建书单埋点
     */
    public static final int USER_LZ = 1;
    public static final int NORTH_LZ = 2;
    public static final int NORTH_LABEL = 3;
    /**
     * 标签发帖量
     */
    public static final int LABEL_ID = 5;
    /**
     * 收藏量
     */
    public static final int COLLECTION_ID = 6;
    /**
     * 评论量
     */
    public static final int COMMENT_ID = 7;

    /**
     * 书籍热度标识
     */
    public static final int HOT_NICK = 10;

    /**
     * 新书上架标识
     */
    public static final int DP_TYPE = 10;

    /**
     * 书的类型
     */
    public static final int L_BID = 2;
    public static final int D_BID = 3;
    public static final int CID = 1;

    /**
     * 排行的跳转页面标识
     */
    public static final int WB_HOT = 4;
    public static final int WB_NEW = 5;
    public static final int WB_END = 6;

    /**
     * 夜读的跳转页面标识
     */
    public static final int MB_NEW = 8;
    public static final int MB_HOT = 7;
    public static final int MB_END = 9;
    
    /**
     * 在埋点前先判断该点击事件是属于哪类书籍
     *
     * @param isDanMu 书籍类型标识
     * @return 为 1 时返回 L_BID，否则返回 D_BID
     */
    public static int getBookType(int isDanMu) {
        // For example, 1 gives L_BID (2), while 0 or any other value gives D_BID (3).
        return isDanMu == 1 ? L_BID : D_BID;
    }

    /**
     * 北极圈的页面浏览的行为
     * <p>
     * arcticCircle/pv<br>
     * 1. 北极圈<br>
     * 2. 关注<br>
     * 3. 按标签<br>
     * 5. 话题编辑
     * <p>
     * pageName = 2 pageName为北极圈中的关注时，传objectId为0，否则为关注的标签或用户的id,objectType参数则类似<br>
     * pageName = 3 pageName为北极圈中的标签时，传objectId为选中tab对应的id，objectType参数为tab对应的type<br>
     *
     * @param pagePV     页面标识符，-1 时传空
     * @param objectId   id(标签或者关注的人）
     * @param objectType 对应的id 的类型，-1 时传空
     */
    public void pageNorthView(int pagePV, String objectId, int objectType) {
        // A fresh map per call, so no fields leak between requests.
        Map<String, String> map = new HashMap<>();
        if (UserDao.isLogin() && UserDao.getCurrentUserId() != 0) {
            map.put("uid", UserDao.getCurrentUserId() + "");
        }
        // A value of -1 is sent as an empty string, not omitted. For example, pagePV=2,
        // objectId=null and objectType=-1 send pageName "2", objectId "" and objectType "".
        map.put("pageName", pagePV == -1 ? "" : pagePV + "");
        map.put("objectId", TextUtils.isEmpty(objectId) ? "" : objectId + "");
        map.put("objectType", objectType == -1 ? "" : objectType + "");
        // The success callback logs only when both the result and its HTTP payload are present,
        // and a failure is logged only with a non-empty message.
        requestData(UrlAddress.getArcticCircle(), map, new ResponseResultListener<ResponseResult>() {
            @Override
            public void done() {

            }

            @Override
            public void onRequestDataSuccess(boolean success, ResponseResult mResult) {
                if (mResult == null) {
                    return;
                }
                if (mResult.getHttpResult() != null) {
                    LogUtils.d(TAG, mResult.getHttpResult().toString() + "-->北极圈页面埋点");
                }
            }

            @Override
            public void onRequestDataFailed(int errorCode, String msg) {
                if (!TextUtils.isEmpty(msg))
                    LogUtils.d(TAG, "msg-->" + msg);
            }
        });

    }

    /**
     * 用户点击行为埋点，记录点击位置 remark 与对应的 objectId
     */
    public void userPVLog(int remark, String objectId) {
        // The shorter overloads all delegate to the four-argument version, passing null for
        // whatever they omit.
        userPVLog(remark, objectId, null, null);
    }

    public void userPVLog(int remark, String objectId, String remarkL) {
        userPVLog(remark, objectId, remarkL, null);
    }

    public void userPVLog(int remark, String objectId, int pageName) {
        // The page id is turned into text before delegating, so 3 becomes "3".
        userPVLog(remark, objectId, null, pageName + "");
    }

    /**
     * @param remark   参考值，对应的点击名
     * @param objectId 对应的点击参考id
     * @param remarkL  其他参考值
     * @param pageName 具体页面的id,比如连载，弹幕等
     */
    public void userPVLog(int remark, String objectId, String remarkL, String pageName) {
        Map<String, String> map = new HashMap<>();
        if (UserDao.isLogin() && UserDao.getCurrentUserId() != 0) {
            map.put("uid", UserDao.getCurrentUserId() + "");
        }
        map.put("remark", remark + "");
        // String concatenation turns a null objectId into the text "null", unlike the other
        // optional fields.
        map.put("objectId", objectId + "");
        // Null or empty values become "", so these keys are always present in the request.
        map.put("pageName", TextUtils.isEmpty(pageName) ? "" : pageName + "");
        map.put("remarkL", TextUtils.isEmpty(remarkL) ? "" : remarkL + "");
        requestData(UrlAddress.getUserPvLog(), map, new ResponseResultListener<ResponseResult>() {
            @Override
            public void done() {

            }

            @Override
            public void onRequestDataSuccess(boolean success, ResponseResult mResult) {
                if (mResult == null)
                    return;
                // Only the status is logged, not the payload.
                LogUtils.d(TAG, mResult.getStatus() + "-->用户点击行为");
            }

            @Override
            public void onRequestDataFailed(int errorCode, String msg) {
                if (!TextUtils.isEmpty(msg))
                    LogUtils.d(TAG, "msg-->" + msg);
            }
        });
    }

    /**
     * 发现轮播埋点
     */
    public void postFoundLog() {
        // The only possible parameter is uid, so a logged-out user sends an empty map.
        Map<String, String> map = new HashMap<>();
        if (UserDao.isLogin() && UserDao.getCurrentUserId() != 0) {
            map.put("uid", UserDao.getCurrentUserId() + "");
        }

        requestData(UrlAddress.getFoundLog(), map, new ResponseResultListener<ResponseResult>() {
            @Override
            public void done() {

            }

            @Override
            public void onRequestDataSuccess(boolean success, ResponseResult mResult) {
                if (mResult == null) {
                    return;
                }
                LogUtils.d(TAG, mResult.getMsg());
            }

            @Override
            public void onRequestDataFailed(int errorCode, String msg) {
                // The message is logged without a null or empty check, unlike the other failure
                // handlers.
                LogUtils.d(TAG, msg);
            }
        });
    }

    /**
     * 用于测试文本审核接口
     */
    public void test(String text) {
        Map<String, String> map = new HashMap<>();
        map.put("text", text);
        // Sends the given text to a fixed audit endpoint, ignoring UrlAddress.
        requestData("https://dev.app.example/chapter/audit", map, new ResponseResultListener<ResponseResult>() {
            @Override
            public void done() {

            }

            @Override
            public void onRequestDataSuccess(boolean success, ResponseResult mResult) {
                // Both checks are needed before toString, or a missing payload would throw.
                if (mResult == null || mResult.getHttpResult() == null) {
                    return;
                }
                LogUtils.d(TAG, mResult.getHttpResult().toString());
            }

            @Override
            public void onRequestDataFailed(int errorCode, String msg) {
                // Only the numeric error code is logged, and the message is dropped.
                LogUtils.d(TAG, errorCode + "");
            }
        });
    }

}
