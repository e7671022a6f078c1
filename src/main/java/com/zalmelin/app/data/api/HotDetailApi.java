/*
 * Fetches a book's hot-detail page and parses it by hand instead of using the shared list helpers.
 * An inline ResponseResultListener reads the "data" array from the raw HTTP result and builds a
 * Hot per item with its type, create time and user. It also forwards done and failure callbacks to
 * the caller's listener. As a side effect, each parsed user is written to the local UserDao.
 */
package com.zalmelin.app.data.api;

import com.zalmelin.app.application.ZalmelinApplication;
import com.zalmelin.app.data.base.BaseAPI;
import com.zalmelin.app.data.base.ListResponseResult;
import com.zalmelin.app.data.dao.UserDao;
import com.zalmelin.app.data.interfaces.OnDataListRequestListener;
import com.zalmelin.app.data.model.Hot;
import com.zalmelin.app.data.model.User;
import com.zalmelin.app.data.tool.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotDetailApi extends BaseAPI {

    /**
     * page is passed through as a string. The listener must be non-null, because every callback
     * calls it without a check.
     */
    public void getHotList(String bookId, String page, final OnDataListRequestListener<Hot> listener) {
        Map<String, String> map = new HashMap<>();
        map.put("bid", bookId);
        map.put("page", page);
        requestListData("book/hot_detail", map, new ResponseResultListener() {
            @Override
            public void onRequestDataSuccess(boolean shouldRefresh, Object response) {
                ArrayList<Hot> list = new ArrayList<>();
                ListResponseResult result = (ListResponseResult) response;
                JSONObject object = result.getHttpResult();
                try {
                    // getJSONArray and getJSONObject throw JSONException on a missing key, which
                    // ends the loop. Items added before that point are kept and still reported.
                    JSONArray jsonArray = object.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject temp = jsonArray.getJSONObject(i);
                        Hot hot = new Hot();
                        hot.setType(JsonParser.getStringValueByKey(temp, "type", ""));
                        hot.setCreate_time(JsonParser.getStringValueByKey(temp, "create_time", ""));
                        JSONObject jobj = temp.getJSONObject("user");
                        User user = parseUser(jobj);
                        hot.setUser(user);
                        list.add(hot);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (list.size() == 0) {
                    listener.onHasNoData();
                } else {
                    listener.onRequestDataSuccess(list);
                }
            }

            @Override
            public void done() {
                listener.done();
            }

            @Override
            public void onRequestDataFailed(int error, String errorMessage) {
                listener.onRequestDataFailed(error, errorMessage);
            }
        });
    }

    /**
     * Copies nickname, uid, icon and sex (default "F") into a new User and saves it with
     * insertOrUpdate before returning it. A null object yields null and writes nothing.
     */
    private User parseUser(JSONObject object) {
        if (object != null) {
            User user = new User();
            user.setNickname(JsonParser.getStringValueByKey(object, "nickname", ""));
            user.setId(JsonParser.getIntValueByKey(object, "uid", 0));
            user.setIcon(JsonParser.getStringValueByKey(object, "icon", ""));
            user.setSex(JsonParser.getStringValueByKey(object, "sex", "F"));

            UserDao dao = new UserDao(ZalmelinApplication.getInstance());
            dao.insertOrUpdate(user);
            return user;
        }
        return null;
    }
}
