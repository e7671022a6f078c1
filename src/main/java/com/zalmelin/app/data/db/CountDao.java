/*
 * Parses count JSON into Count objects and stores them through insertOrUpdate, which the override
 * passes straight to the base dao.
 */
package com.zalmelin.app.data.db;

import android.content.Context;

import com.zalmelin.app.data.model.Count;
import com.zalmelin.app.data.tool.JsonParser;

import org.json.JSONObject;

/**
 * 统计数据表
 *
 */
public class CountDao extends BaseDao<Count, String> {

    public CountDao(Context context) {
        super(context, Count.class);
    }


    @Override
    public void insertOrUpdate(Count t) {
        super.insertOrUpdate(t);
    }

    public static Count parseNewCount(JSONObject responseJSONObject){
        if(responseJSONObject ==null){
            return null;
        }
        Count count = new Count();
        count.setFavCnt(JsonParser.getIntValueByKey(responseJSONObject,"favCnt",0));
        // faved is true only when the value is exactly 1; reviewCnt reads view_count and viewCnt
        // reads view, each with 0 as its default.
        count.setFaved(JsonParser.getIntValueByKey(responseJSONObject,"faved",0)==1);
        count.setReviewCnt(JsonParser.getIntValueByKey(responseJSONObject,"view_count",0));
        count.setViewCnt(JsonParser.getIntValueByKey(responseJSONObject,"view",0));

        return count;
    }


}
