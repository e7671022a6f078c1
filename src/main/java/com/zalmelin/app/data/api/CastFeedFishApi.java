/*
 * Wraps the feed endpoints: the daily status, feeding a book, the paged list of feed messages and
 * a book's daily feed status. Each method sends its arguments as string parameters through BaseAPI
 * and passes the reply to the given listener.
 */
package com.zalmelin.app.data.api;

import com.zalmelin.app.data.base.BaseAPI;
import com.zalmelin.app.data.base.ListResponseResult;
import com.zalmelin.app.data.base.ResponseResult;
import com.zalmelin.app.net.env.UrlAddress;

import java.util.HashMap;
import java.util.Map;

/**
 * 羽毛投喂相关的API
 */
public class CastFeedFishApi extends BaseAPI {

    /**
     * 查询签到信息
     */
    public void queryFishDaily(ResponseResultListener<ResponseResult> responseResultListener) {
        // Sends no parameters and uses a bare path, while the other calls here are prefixed with
        // the newer base URL.
        requestData("fish/daily", new HashMap<String, String>(), responseResultListener);
    }

    /**
     * 给作品投喂羽毛
     *
     * @param bid   书籍ID
     * @param count 投喂个数
     */
    public void fishFeed(String bid, String count, ResponseResultListener<ResponseResult> responseResultListener) {
        Map<String, String> map = new HashMap<>();
        map.put("bid", bid);
        // The count is sent exactly as the caller's string; no number check is done here.
        map.put("count", count);
        String url = UrlAddress.NEW_JAVA_BASE_URL + "monery/fish/feed";
        requestData(url, map, responseResultListener);
    }

    /**
     * The page number is sent as text, and the reply is handled as a list response through
     * requestListData.
     */
    public void queryFishFeedMessage(int page, ResponseResultListener<ListResponseResult> responseResultListener) {
        Map<String, String> map = new HashMap<>();
        map.put("page", page + "");
        String url = UrlAddress.NEW_JAVA_BASE_URL + "msg/getFeedList";
        requestListData(url, map, responseResultListener);
    }

    /**
     * Sends only the book id, as the book-level counterpart of queryFishDaily.
     */
    public void queryBookFishDaily(String bid, ResponseResultListener<ResponseResult> responseResultListener) {
        Map<String, String> map = new HashMap<>();
        map.put("bid", bid);
        String url = UrlAddress.NEW_JAVA_BASE_URL + "monery/fish/daily";
        requestData(url, map, responseResultListener);
    }
}
