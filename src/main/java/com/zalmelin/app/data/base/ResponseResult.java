/*
 * Parses one JSON response into status, msg, download_url and cache_time, and keeps the raw object
 * in httpResult. The "data" key is read in three ways: as an object into data, as an array into
 * history_data, and as an array into dataArray only when the object read gives null. An
 * object-shaped data therefore leaves dataArray null, while array-shaped data can fill both
 * history_data and dataArray from the same key. Apart from construction, the class only stores and
 * returns these values.
 */
package com.zalmelin.app.data.base;

import com.zalmelin.app.data.tool.JsonParser;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResponseResult {
    private int cache_time;
    private int status;
    private String msg;
    private JSONObject data;

    private JSONArray dataArray;

    private String download_url;

    private JSONObject httpResult;

    private JSONArray history_data;

    public JSONArray getDataArray() {
        return dataArray;
    }

    public void setDataArray(JSONArray dataArray) {
        this.dataArray = dataArray;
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

    public JSONObject getData() {
        return data;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    public JSONObject getHttpResult() {
        return httpResult;
    }

    public void setHttpResult(JSONObject httpResult) {
        this.httpResult = httpResult;
    }

    public JSONArray getHistory_data() {
        return history_data;
    }

    public void setHistory_data(JSONArray history_data) {
        this.history_data = history_data;
    }

    public String getDownload_url() {
        return download_url;
    }

    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }

    public ResponseResult(JSONObject result){
        this.httpResult = result;
        status = JsonParser.getIntValueByKey(result,"status",0);
        msg = JsonParser.getStringValueByKey(result,"msg","");
        download_url = JsonParser.getStringValueByKey(result,"download_url","");
        cache_time = JsonParser.getIntValueByKey(result,"cache_time",0);
        data = JsonParser.getJsonObjectBykey(result,"data");
        history_data = JsonParser.getJsonArrayByKey(result,"data");
        // dataArray is filled only when the object read gave null, so it stays null for
        // object-shaped data.
        if(data == null){
            dataArray = JsonParser.getJsonArrayByKey(result,"data");
        }
    }

    @Override
    public String toString() {
        return "ResponseResult{" +
                "cache_time=" + cache_time +
                ", status=" + status +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                ", httpResult=" + httpResult +
                ", history_data=" + history_data +
                '}';
    }
}
