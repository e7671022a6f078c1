/*
 * Turns one activity JSON object into a CustomActivity; a static helper with no database table
 * behind it.
 */
package com.zalmelin.app.data.db;

import com.zalmelin.app.data.model.CustomActivity;
import com.zalmelin.app.data.tool.JsonParser;

import org.json.JSONObject;

/**
 * 活动数据解析
 *
 */
public class CustomActivityDao  {

    /**
     * A null response gives null; otherwise id defaults to 0, and url, img, name and desc default
     * to empty strings.
     */
    public static CustomActivity parseActivity(JSONObject responseJSONObject){
        if(responseJSONObject ==null){
            return null;
        }
        CustomActivity activity = new CustomActivity();
        activity.setId(JsonParser.getIntValueByKey(responseJSONObject,"id",0));
        activity.setUrl(JsonParser.getStringValueByKey(responseJSONObject,"url",""));
        activity.setImg(JsonParser.getStringValueByKey(responseJSONObject,"img",""));
        activity.setName(JsonParser.getStringValueByKey(responseJSONObject,"name",""));
        activity.setDesc(JsonParser.getStringValueByKey(responseJSONObject,"desc",""));
        return activity;
    }






}
