/*
 * Wraps several feed endpoints: the hall post list, a trainer's activity, one person's posts, and
 * the newest and older hall pushes. Each method fills a fresh parameter map and calls
 * BaseAPI.requestListData, so every result arrives as a ListResponseResult through the listener.
 * Page-based calls send page and size, while the personal and old-push calls page by offset with a
 * limit of 10. Only requestActivity uses the longer overload, which also passes a fixed true and
 * the caller's loading choice.
 */
package com.zalmelin.app.data.api;

import com.zalmelin.app.data.base.BaseAPI;
import com.zalmelin.app.data.base.ListResponseResult;
import com.zalmelin.app.data.dao.UserDao;
import com.zalmelin.app.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class ArcticCircleApi extends BaseAPI {
    /**
     * 获取北极圈大厅的帖子
     * @param page 页数
     */
    public void requestArcticCircle(int page, String shield,
                                    ResponseResultListener<ListResponseResult> responseResultListener) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("page", page + "");
        // Fixed page size of 20; the other paged calls here use 10.
        param.put("size", "20");
        param.put("shield", shield);
        // The current user id from UserDao is sent as a string with every hall request.
        param.put("userid", "" + UserDao.getCurrentUserId());
        LogUtils.e("DEV_TAG", "north_pool page:" + page);
        requestListData("list/north_pool", param, responseResultListener);
    }

    /**
     * 训狮师活动
     * @param shield 黑名单id
     * @param uid 训狮师id
     * @param page 页数
     * @param responseResultListener BaseAPI.ResponseResultListener<ListResponseResult> callBack
     * @param isload 是否需要loading的提示
     */
    public void requestActivity(String shield, String uid, int page,boolean isload,
                               ResponseResultListener<ListResponseResult> responseResultListener) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("page", page + "");
        param.put("size", "10");
        param.put("uid", uid);
        param.put("shield", shield);

        // isload is forwarded so BaseAPI receives the caller's choice about showing a loading
        // prompt; the third argument is always true here.
        requestListData("user/activity", param,true, isload, responseResultListener);
    }
    /**
     * 个人发布的动态
     * @param personId persionId
     * @param responseResultListener BaseAPI.ResponseResultListener<ListResponseResult> callBack
     */
    public void requestPersonArctic(String personId, String offset,
                                ResponseResultListener<ListResponseResult> responseResultListener) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("offset", offset);
        param.put("limit", "10");
        // The parameter key is sent as persionId exactly, whatever the Java parameter is called.
        param.put("persionId", personId);
        requestListData("api3/arctic/personstatus.php", param,responseResultListener);
    }

    /**
     * 北极圈大厅新数据
     * @param responseResultListener BaseAPI.ResponseResultListener<ListResponseResult> callBack
     */
    public void requestNorthCircle(ResponseResultListener<ListResponseResult> responseResultListener) {
        Map<String, String> param = new HashMap<String, String>();
        // Newest data needs no parameters; this path and the old-push path start with a slash,
        // unlike the other paths here.
        requestListData("/api3/arctic/getnewpush.php", param,responseResultListener);
    }

    /**
     * 北极圈大厅旧数据，向下翻页时使用
     * @param offset 偏移
     * @param responseResultListener BaseAPI.ResponseResultListener<ListResponseResult> callBack
     */
    public void requestNorthCircleOld(String offset,
                                 ResponseResultListener<ListResponseResult> responseResultListener) {
        Map<String, String> param = new HashMap<String, String>();
        // The offset is sent exactly as the caller passes it, with no conversion or check.
        param.put("offset", offset);
        param.put("limit", "10");
        requestListData("/api3/arctic/getoldpush.php", param,responseResultListener);
    }
}
