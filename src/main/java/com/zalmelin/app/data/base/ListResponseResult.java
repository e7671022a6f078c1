/*
 * Wraps one JSON response and unpacks it once in the constructor, keeping the raw object in
 * httpResult. Top-level status, msg, cache_time, subscribe and download_url are read directly. The
 * key "data" is read both as an array and as an object holding books, list, subscribe, result and
 * other, so a single class serves list responses of either shape. After construction the getters
 * and setters only read and replace the stored values.
 */
package com.zalmelin.app.data.base;

import android.text.TextUtils;

import com.zalmelin.app.data.tool.JsonParser;

import org.json.JSONArray;
import org.json.JSONObject;

public class ListResponseResult {
    private int cache_time;
    private int status;
    private String msg;
    private JSONArray data;
    private JSONObject sub_detail;

    private JSONObject sub_other;

    /**
     * subscribe comes from the top level, while subscribe_user comes from the subscribe key inside
     * the data object.
     */
    private Integer subscribe;
    private Integer subscribe_user;
    private JSONArray homeData;
    private JSONArray subTagLists;
    private JSONObject httpResult;

    private String download_url;

    public JSONArray getSubTagLists() {
        return subTagLists;
    }

    public void setSubTagLists(JSONArray subTagLists) {
        this.subTagLists = subTagLists;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getCache_time() {
        return cache_time;
    }

    public void setCache_time(int cache_time) {
        this.cache_time = cache_time;
    }

    public JSONArray getData() {
        // A null array gives a new empty JSONArray that is not stored, so callers can iterate
        // without a null check, but anything added to it is lost and the field stays null.
        if(data == null || TextUtils.isEmpty(data+"")){
            return new JSONArray();
        }
        return data;
    }

    public void setData(JSONArray data) {
        this.data = data;
    }

    public JSONObject getHttpResult() {
        return httpResult;
    }

    public void setHttpResult(JSONObject httpResult) {
        this.httpResult = httpResult;
    }

    public Integer getSubscribe() {
        return subscribe;
    }

    public void setSubscribe(Integer subscribe) {
        this.subscribe = subscribe;
    }

    public JSONArray getHomeData() {
        return homeData;
    }

    public void setHomeData(JSONArray homeData) {
        this.homeData = homeData;
    }

    public JSONObject getSub_detail() {
        return sub_detail;
    }

    public void setSub_detail(JSONObject sub_detail) {
        this.sub_detail = sub_detail;
    }

    public JSONObject getSub_other() {
        return sub_other;
    }

    public void setSub_other(JSONObject sub_other) {
        this.sub_other = sub_other;
    }

    public Integer getSubscribe_user() {
        return subscribe_user;
    }

    public void setSubscribe_user(Integer subscribe_user) {
        this.subscribe_user = subscribe_user;
    }

    public String getDownload_url() {
        return download_url;
    }

    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }

    public ListResponseResult(JSONObject result){
        this.httpResult = result;
        // 0 is passed as the fallback argument for integer keys and "" for string keys.
        status = JsonParser.getIntValueByKey(result,"status",0);
        msg = JsonParser.getStringValueByKey(result,"msg","");
        cache_time = JsonParser.getIntValueByKey(result,"cache_time",0);
        data = JsonParser.getJsonArrayByKey(result,"data");
        subscribe = JsonParser.getIntValueByKey(result,"subscribe",0);
        // The data object is looked up again on each of these lines, and homeData, subTagLists,
        // subscribe_user, sub_detail and sub_other are all read from inside it.
        homeData = JsonParser.getJsonArrayByKey(JsonParser.getJsonObjectBykey(result,"data"),"books");
        subTagLists = JsonParser.getJsonArrayByKey(JsonParser.getJsonObjectBykey(result,"data"),"list");
        subscribe_user = JsonParser.getIntValueByKey(JsonParser.getJsonObjectBykey(result,"data"),"subscribe",0);
        sub_detail = JsonParser.getJsonObjectBykey(JsonParser.getJsonObjectBykey(result,"data"),"result");
        sub_other = JsonParser.getJsonObjectBykey(JsonParser.getJsonObjectBykey(result,"data"),"other");
        download_url = JsonParser.getStringValueByKey(result,"download_url","");
    }
}
