package com.zalmelin.app.data.api;

import com.zalmelin.app.data.base.BaseAPI;
import com.zalmelin.app.data.base.ResponseResult;
import com.zalmelin.app.data.interfaces.OnDataRequestListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Share bookkeeping: the share info (with the fish bonus) for a shared item, the report after a
 * share, and the picture of a review.
 */
public class ShareApi extends BaseAPI {

    /**
     * The listener receives the whole reply as JSON text.
     */
    public void requestShareInfo(String type, String id, String platform, OnDataRequestListener<String> listener) {
        Map<String, String> map = new HashMap<>();
        map.put("type", type);
        map.put("id", id);
        map.put("platform", platform);
        requestData("share/info", map, getSimpleResponse(listener));
    }

    public void requestAfterShare(String type, String id, String platform, OnDataRequestListener<String> listener) {
        Map<String, String> map = new HashMap<>();
        map.put("type", type);
        map.put("id", id);
        map.put("platform", platform);
        requestData("share/after", map, getSimpleResponse(listener));
    }

    /**
     * The reply's data holds img_url, the picture of the review.
     */
    public void requestPicOfComment(String id, ResponseResultListener<ResponseResult> listener) {
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        requestData("share/review_pic", map, listener);
    }

    /**
     * Reports a shared web page by its address.
     */
    public void requestAfterWebShare(String url, String platform, OnDataRequestListener<String> listener) {
        Map<String, String> map = new HashMap<>();
        map.put("url", url);
        map.put("platform", platform);
        requestData("share/after_web", map, getSimpleResponse(listener));
    }

    /**
     * The picture for a Qzone share of a chapter; the reply's data holds img_url.
     */
    public void requestQzonePic(String bid, String cid, ResponseResultListener<ResponseResult> listener) {
        Map<String, String> map = new HashMap<>();
        map.put("bid", bid);
        map.put("cid", cid);
        requestData("share/qzone_pic", map, listener);
    }
}
