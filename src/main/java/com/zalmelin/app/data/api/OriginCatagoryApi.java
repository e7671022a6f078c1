/*
 * Supplies the origin category list from a JSON literal embedded in the code, with no network
 * request. requestCgList parses the literal, maps each category entry to an OriginCatagory and
 * reports the result to the listener on the caller's thread.
 */
package com.zalmelin.app.data.api;

import com.zalmelin.app.data.base.BaseAPI;
import com.zalmelin.app.data.interfaces.OnDataListRequestListener;
import com.zalmelin.app.data.model.OriginCatagory;
import com.zalmelin.app.data.tool.JsonArrayParser;
import com.zalmelin.app.data.tool.JsonParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OriginCatagoryApi extends BaseAPI {

	public void requestCgList(final OnDataListRequestListener<OriginCatagory> listener) {
		JSONObject obj = null;
		try {
			// The literal holds five categories with ids 999, 0, 1, 2 and 3, delivered in that
			// order.
			obj = new JSONObject("{\n" +
					"\t\t\"category\": [{\n" +
					"\t\t\t\"id\": 999,\n" +
					"\t\t\t\"name\": \"\\u70ed\\u95e8\\u63a8\\u8350\"\n" +
					"\t\t}, {\n" +
					"\t\t\t\"id\": 0,\n" +
					"\t\t\t\"name\": \"\\u56fd\\u4ea7\"\n" +
					"\t\t}, {\n" +
					"\t\t\t\"id\": 1,\n" +
					"\t\t\t\"name\": \"\\u6b27\\u7f8e\"\n" +
					"\t\t}, {\n" +
					"\t\t\t\"id\": 2,\n" +
					"\t\t\t\"name\": \"\\u65e5\\u672c\"\n" +
					"\t\t}, {\n" +
					"\t\t\t\"id\": 3,\n" +
					"\t\t\t\"name\": \"\\u5176\\u4ed6\"\n" +
					"\t\t}]\n" +
					"\t}");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JSONArray cgArray = JsonParser.getJsonArrayByKey(obj, "category");
		ArrayList<OriginCatagory> cgList = new JsonArrayParser<OriginCatagory>(){
			@Override
			public OriginCatagory parse(JSONObject obj) {
				OriginCatagory cg = new OriginCatagory();
				// A missing id falls back to 0 and a missing name to an empty string.
				cg.setId(JsonParser.getIntValueByKey(obj, "id", 0));
				cg.setName(JsonParser.getStringValueByKey(obj, "name", ""));
				return cg;
			}}.parseJsonArray(cgArray);
		if (listener != null) {
			// A null or empty list goes to onHasNoData.
			if (cgList != null && cgList.size() > 0) {
				listener.onRequestDataSuccess(cgList);
			} else {
				listener.onHasNoData();
			}
		}
	}

}
