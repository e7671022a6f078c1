/*
 * Each method builds a fresh map of string form parameters and passes it, with an address from
 * UrlAddress, to BaseAPI.requestData, which reports to the given listener. Methods that take no
 * parameters still send an empty map. No method checks its arguments, so a null page or id goes
 * into the map as is.
 */
package com.zalmelin.app.data.api;

import com.zalmelin.app.data.base.BaseAPI;
import com.zalmelin.app.data.base.ResponseResult;
import com.zalmelin.app.net.env.UrlAddress;

import java.util.HashMap;
import java.util.Map;

/**
 * The north circle ("pond") feeds: the pond list, the hot and new lists, tags and users; each
 * result goes to the caller's listener as it comes.
 */
public class NorthCircleApi extends BaseAPI {

    public void getNorthCircleData(String page, String pondType, ResponseResultListener<ResponseResult> listener) {
        Map<String, String> map = new HashMap<>();
        map.put("page", page);
        // The pond type is sent under the key "type", not "pondType".
        map.put("type", pondType);
        requestData(UrlAddress.getNorthCircleData(), map, listener);
    }

    public void getNorthHotData(String page, ResponseResultListener<ResponseResult> listener) {
        Map<String, String> map = new HashMap<>();
        map.put("page", page);
        requestData(UrlAddress.getNorthHotData(), map, listener);
    }

    public void getNorthNewData(String page, ResponseResultListener<ResponseResult> listener) {
        Map<String, String> map = new HashMap<>();
        map.put("page", page);
        requestData(UrlAddress.getNorthNewData(), map, listener);
    }

    public void getNorthHasSerial(ResponseResultListener<ResponseResult> listener) {
        // A new empty map is passed rather than null, so requestData always gets a map to read.
        requestData(UrlAddress.getNorthHasSerial(), new HashMap<String, String>(), listener);
    }

    public void getPondListTag(String pubTime, ResponseResultListener<ResponseResult> listener) {
        Map<String, String> map = new HashMap<>();
        // pubTime is sent as given, without parsing or formatting.
        map.put("pubTime", pubTime);
        requestData(UrlAddress.getPondListTag(), map, listener);
    }

    public void getPondUserList(String page, String userId, ResponseResultListener<ResponseResult> listener) {
        Map<String, String> map = new HashMap<>();
        map.put("page", page);
        // Both page and userId are strings, so numeric values must be turned into text by the
        // caller.
        map.put("userId", userId);
        requestData(UrlAddress.getPondUserList(), map, listener);
    }

    public void getUserTagCount(ResponseResultListener<ResponseResult> listener) {
        requestData(UrlAddress.getUserTagCount(), new HashMap<String, String>(), listener);
    }

    /**
     * Likes a review (or takes the like back) through the same URL as CommentApi.favReview.
     */
    public void favReview(String id, ResponseResultListener<ResponseResult> listener) {
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        requestData(UrlAddress.likeMarkComment(), map, listener);
    }
}
