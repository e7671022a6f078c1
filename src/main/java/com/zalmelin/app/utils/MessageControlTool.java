/*
 * Routes an in-app jump message to JumpUtils.messageToApp and, for ad, banner and popup jumps,
 * records a banner statistic. The static fields hold the ids parsed from the most recent message:
 * controlCommonPara writes them and statistics reads them, so statistics must run after
 * controlCommonPara. Each control*Turn method writes "type" into the passed JSON object before
 * serializing it, so the receiver sees the jump type. controlMessageTurn builds its JSON from
 * jsoup element attributes and dispatches it without touching the shared fields or recording
 * statistics.
 */
package com.zalmelin.app.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zalmelin.app.data.tool.JsonParser;
import com.zalmelin.app.plugin.statistics.StatisticsUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.nodes.Attribute;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * 消息跳转工具类
 */

public class MessageControlTool {

    static Intent intent;
    /**
     * Set by every control*Turn method and passed to StatisticsUtil.banner as the type argument by
     * statistics.
     */
    private static String type;
    private static String id;//id字段
    private static String url;
    private static String chat_userid;
    private static String acid;//活动Id
    private static String bid;//书id
    private static String ext_id;
    private static String cid;//章节Id
    private static String book_id;
    private static String uid;
    private static String user_id;
    private static String rwid;//榜单ID

    /**
     * 控制公用参数
     *
     * @param jsonObj
     */
    public static void controlCommonPara(JSONObject jsonObj) {

        //值有为空情况，统计时按照优级处理
        id = JsonParser.getStringValueByKey(jsonObj, "id", "");

        // Each key falls back to "" when absent, so statistics treats it as not set; every call
        // overwrites all ids, so values from an earlier message never leak into the next
        // statistic.
        url = JsonParser.getStringValueByKey(jsonObj, "url", "");

        chat_userid = JsonParser.getStringValueByKey(jsonObj, "chat_userid", "");

        ext_id = JsonParser.getStringValueByKey(jsonObj, "ext_id", "");

        acid = JsonParser.getStringValueByKey(jsonObj, "acid", "");

        bid = JsonParser.getStringValueByKey(jsonObj, "bid", "");

        cid = JsonParser.getStringValueByKey(jsonObj, "cid", "");

        book_id = JsonParser.getStringValueByKey(jsonObj, "book_id", "");

        uid = JsonParser.getStringValueByKey(jsonObj, "uid", "");

        user_id = JsonParser.getStringValueByKey(jsonObj, "user_id", "");

        rwid = JsonParser.getStringValueByKey(jsonObj, "rwid", "");
    }

    /**
     * 控制广告跳转
     *
     * @param mContext
     * @param mParaObj
     * @param paraType
     */
    public static void controlADTurn(Context mContext, JSONObject mParaObj, String paraType) {
        type = paraType;
        try {
            // The put must happen before toString at the next step, or the dispatched JSON would
            // lack the type.
            mParaObj.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JumpUtils.messageToApp(mContext, mParaObj.toString());
        // Parsing after dispatch is fine because only the statistics call on the next line reads
        // these fields.
        controlCommonPara(mParaObj);
        statistics("android_splashactivity", "android_splash", "0");
    }

    /**
     * 控制广告跳转
     *
     * @param mContext
     * @param mParaObj
     * @param jsonObj
     */
    public static void controlBannerTurn(Context mContext, JSONObject mParaObj, JSONObject jsonObj, String page, String event, String pos) {
        controlCommonPara(mParaObj);
        // Unlike the other entry points, the type comes from the "jump_type" key of a second
        // object rather than from a parameter.
        type = JsonParser.getStringValueByKey(jsonObj, "jump_type", "");
        try {
            mParaObj.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JumpUtils.messageToApp(mContext, mParaObj.toString());
        statistics(page, event, pos);
    }


    /**
     * 统计参数赋值
     * 按优先级从低到高排列，后面的非空值覆盖前面的
     */
    public static void statistics(String page, String event, String pos) {
        String statisticId = "";
        if (!TextUtils.isEmpty(id)) {
            statisticId = id;
        }
        if (!TextUtils.isEmpty(acid)) {
            statisticId = acid;
        }
        if (!TextUtils.isEmpty(cid)) {
            statisticId = cid;
        }
        if (!TextUtils.isEmpty(chat_userid)) {
            statisticId = chat_userid;
        }
        if (!TextUtils.isEmpty(bid)) {
            statisticId = bid;
        }
        if (!TextUtils.isEmpty(ext_id)) {
            statisticId = ext_id;
        }
        if (!TextUtils.isEmpty(book_id)) {
            statisticId = book_id;
        }
        if (!TextUtils.isEmpty(uid)) {
            statisticId = uid;
        }
        if (!TextUtils.isEmpty(user_id)) {
            statisticId = user_id;
        }
        if (!TextUtils.isEmpty(rwid)) {
            statisticId = rwid;
        }
        if (!TextUtils.isEmpty(url)) {
            statisticId = url;
        }
        StatisticsUtil.banner(page, event, type, pos, statisticId);
    }


    /**
     * 控制活动跳转
     *
     * @param mContext
     * @param mParaObj
     * @param paraType
     * @param num
     */
    public static void controlActivityTurn(Context mContext, JSONObject mParaObj, String paraType, String num) {

        type = paraType;
        try {
            mParaObj.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JumpUtils.messageToApp(mContext, mParaObj.toString());
        controlCommonPara(mParaObj);

        statistics("HomeActivity_Popup", "home_popup", num);
    }


    /**
     * 控制推送消息跳转跳转
     *
     * @param mContext
     * @param elements
     */
    public static void controlMessageTurn(Context mContext, Elements elements) {
        // Attributes of all elements are merged into one object; when two elements share an
        // attribute key, the later element's value replaces the earlier one.
        JSONObject jsobj = new JSONObject();
        for (Element temE : elements) {
            for (Attribute att : temE.attributes()) {
                try {
                    jsobj.put(att.getKey(), att.getValue());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        JumpUtils.messageToApp(mContext, jsobj.toString());
    }


}
