/*
 * Fetches origin-book data from the server and turns it into app models. requestOriginInfo sends a
 * GET with the oid and hands the response to parseOriginInfo. parseOriginInfo builds one
 * BookAllRoleData from the cp, role, hint and detail parts of the payload and passes it to the
 * listener. requestSearchOrigin turns the origin array of a keyword search into OriginBook items.
 * The three list methods forward their parameters and the caller's listener to requestListData
 * without parsing anything here.
 */
package com.zalmelin.app.data.api;

import com.zalmelin.app.R;
import com.zalmelin.app.application.ZalmelinApplication;
import com.zalmelin.app.data.base.BaseAPI;
import com.zalmelin.app.data.base.ListResponseResult;
import com.zalmelin.app.data.base.ResponseResult;
import com.zalmelin.app.data.db.CPDao;
import com.zalmelin.app.data.db.OriginBookDao;
import com.zalmelin.app.data.db.RoleDao;
import com.zalmelin.app.data.interfaces.OnDataListRequestListener;
import com.zalmelin.app.data.interfaces.OnDataRequestListener;
import com.zalmelin.app.data.interfaces.ParseData;
import com.zalmelin.app.data.model.BookAllRoleData;
import com.zalmelin.app.data.model.CP;
import com.zalmelin.app.data.model.OriginBook;
import com.zalmelin.app.data.model.Other;
import com.zalmelin.app.data.model.Role;
import com.zalmelin.app.data.tool.JsonArrayParser;
import com.zalmelin.app.data.tool.JsonParser;
import com.zalmelin.app.net.env.UrlAddress;
import com.zalmelin.app.utils.NumberUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class OriginBookApi extends BaseAPI {
    public void requestOriginInfo(String oid, final OnDataRequestListener<BookAllRoleData> listener) {
        Map<String, String> parames = new HashMap<>();
        parames.put("oid", oid);
        // The detail endpoint is addressed by a full URL on JAVA_BASE_URL, while the other
        // requests in this class use relative paths.
        requestDataGet(UrlAddress.JAVA_BASE_URL + "tags/origin/detail", parames, getDataResponse(listener, new ParseData() {
            @Override
            public void parse(boolean isSuccess, ResponseResult res) {
                parseOriginInfo(res, listener);
            }
        }));
    }

    /**
     * Builds the result in parts: the cp list, the role list, a merged "other" list and the
     * subscription value. The listener gets the object only after every part is set, and is
     * skipped when null.
     */
    private void parseOriginInfo(ResponseResult res, OnDataRequestListener<BookAllRoleData> listener) {
        final BookAllRoleData role = new BookAllRoleData();
        JSONObject data = res.getData();
        JSONArray cpArray = JsonParser.getJsonArrayByKey(data, "cp");
        ArrayList<CP> cpList = new JsonArrayParser<CP>() {
            @Override
            public CP parse(JSONObject obj) {
                return CPDao.parseNewCP(obj);
            }
        }.parseJsonArray(cpArray);
        role.setCp(cpList);
        JSONArray roleArray = JsonParser.getJsonArrayByKey(data, "role");
        ArrayList<Role> roleList = new JsonArrayParser<Role>() {
            @Override
            public Role parse(JSONObject obj) {
                return RoleDao.parseNewRole(obj);
            }
        }.parseJsonArray(roleArray);
        role.setRole(roleList);
        JSONArray array = JsonParser.getJsonArrayByKey(data, "hint");
        //other是大杂烩
        ArrayList<Other> otherList = new ArrayList();
        // Each hint's type is picked by flag, and all_member wins over crossover: an entry with
        // both flags "1" becomes "all", and one with neither flag "1" stays "hint".
        ArrayList<Other> hintList = new JsonArrayParser<Other>() {
            @Override
            public Other parse(JSONObject obj) {
                Other other = new Other();
                if (JsonParser.getStringValueByKey(obj, "all_member", "").equals("1")) {
                    other.setType("all");
                } else if (JsonParser.getStringValueByKey(obj, "crossover", "").equals("1")) {
                    other.setType("crossover");
                } else {
                    other.setType("hint");
                }
                other.setName(JsonParser.getStringValueByKey(obj, "name", ""));
                other.setDescription(JsonParser.getStringValueByKey(obj, "description", ""));
                other.setHintID(JsonParser.getStringValueByKey(obj, "hid", ""));
                other.setOriginID(JsonParser.getStringValueByKey(obj, "oid", ""));
                // The same name value fills both name and hintName, so the two fields hold
                // identical text for hint entries.
                other.setHintName(JsonParser.getStringValueByKey(obj, "name", ""));
                other.setSubscribed(JsonParser.getIntValueByKey(obj, "subscribed", 0));
                other.setCover(JsonParser.getStringValueByKey(obj, "cover", ""));
                return other;

            }
        }.parseJsonArray(array);
        // The crossover and all-member entries are switched on by flags in detail, but their
        // subscribed values come from top-level data fields with the same names.
        JSONObject detail = JsonParser.getJsonObjectBykey(data, "detail");
        String crossover = JsonParser.getStringValueByKey(detail, "crossover", "");
        // The crossover entry is added first. With both flags set, the order is crossover, then
        // all-member, then the server's hints in array order.
        if (crossover.equals("1")) {
            Other crossoverdata = new Other();
            crossoverdata.setType("crossover");
            crossoverdata.setName("Crossover");
            crossoverdata.setDescription(ZalmelinApplication.getContext().getString(R.string.mix_tongren));
            crossoverdata.setSubscribed(JsonParser.getIntValueByKey(data, "crossover", 0));
            crossoverdata.setOriginID(JsonParser.getStringValueByKey(detail, "oid", ""));
            otherList.add(crossoverdata);
        }
        String allmember = JsonParser.getStringValueByKey(detail, "all_member", "");
        if (allmember.equals("1")) {
            Other allmemberdata = new Other();
            allmemberdata.setType("all");
            allmemberdata.setName(ZalmelinApplication.getContext().getString(R.string.allpeople));
            allmemberdata.setDescription(ZalmelinApplication.getContext().getString(R.string.all_people_cp));
            allmemberdata.setSubscribed(JsonParser.getIntValueByKey(data, "all_member", 0));
            allmemberdata.setOriginID(JsonParser.getStringValueByKey(detail, "oid", ""));
            otherList.add(allmemberdata);
        }
        if (hintList != null) {
            for (int i = 0; i < hintList.size(); i++) {
                otherList.add(hintList.get(i));
            }
        }
        role.setOther(otherList);
        // The origin value is kept only when detail is missing. Otherwise the next step replaces
        // it with detail's subscribed string converted by NumberUtil.toInt.
        role.setSubscribed(JsonParser.getIntValueByKey(data, "origin", 0));
        if (detail != null) {
            role.setSubscribed(NumberUtil.toInt(detail.optString("subscribed", "")));
        }
        if (listener != null) {
            listener.onRequestDataSuccess(role);
        }
    }

    /**
     * Uses the same subscribe/search path as SearchApi.requestSearchTag but keeps only the origin
     * array.
     */
    public void requestSearchOrigin(String keyword, int page, final OnDataListRequestListener<OriginBook> listener) {
        Map<String, String> parames = getPageParam(page);
        parames.put("keyword", keyword);
        requestData("subscribe/search", parames, getDataResponse(listener, new ParseData() {
            @Override
            public void parse(boolean isSuccess, ResponseResult res) {
                JSONArray array = JsonParser.getJsonArrayByKey(res.getData(), "origin");
                ArrayList<OriginBook> bookList = new JsonArrayParser<OriginBook>() {
                    @Override
                    public OriginBook parse(JSONObject obj) {
                        return OriginBookDao.parseOriginNew(obj);
                    }
                }.parseJsonArray(array);
                if (listener != null) {
                    // A null or empty parse result goes to onHasNoData instead of an empty
                    // success.
                    if (bookList != null && bookList.size() > 0) {
                        listener.onRequestDataSuccess(bookList);
                    } else {
                        listener.onHasNoData();
                    }
                }
            }
        }));
    }

    /**
     * The listener is passed through unchanged, so reading the ListResponseResult is left to
     * requestListData and the caller.
     */
    public void requestOriginList(String type, ResponseResultListener<ListResponseResult> listener) {
        Map<String, String> parames = new HashMap<>();
        parames.put("type", type);
        requestListData("subscribe/origin/list", parames, listener);
    }

    /**
     * Same call shape as requestOriginList, but against the tag list path.
     */
    public void requestMaterialList(String type, ResponseResultListener<ListResponseResult> listener) {
        Map<String, String> parames = new HashMap<>();
        parames.put("type", type);
        requestListData("subscribe/tag/list", parames, listener);
    }

    /**
     * Calls the same tag list path as requestMaterialList with an empty parameter map, so no type
     * is sent.
     */
    public void requestSubscribrTagList(ResponseResultListener<ListResponseResult> listener) {
        Map<String, String> parames = new HashMap<>();
        requestListData("subscribe/tag/list", parames, listener);
    }
}
