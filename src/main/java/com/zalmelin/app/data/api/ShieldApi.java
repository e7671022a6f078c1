/*
 * Wraps the server's shield (block) endpoints: searching for origins, CPs, roles and users to
 * shield, creating and deleting shields, listing them by kind, and checking whether any shield
 * exists. Each public method builds a string parameter map and passes it to a BaseAPI request
 * helper. Most methods wrap the listener with getDataResponse or getListDataResponse, whose parse
 * callback turns the JSON into models and reports to the listener. A few methods pass the caller's
 * listener through unchanged instead. Parsing is shared through private parse methods and
 * JsonArrayParser subclasses, and the fields declared here are constants. The second
 * requestShieldRoleSex overload adds a toast-or-callback decision on top of the raw list.
 */
package com.zalmelin.app.data.api;

import android.text.TextUtils;

import com.zalmelin.app.application.ZalmelinApplication;
import com.zalmelin.app.data.base.BaseAPI;
import com.zalmelin.app.data.base.ListResponseResult;
import com.zalmelin.app.data.base.ResponseResult;
import com.zalmelin.app.data.dao.UserDao;
import com.zalmelin.app.data.db.CPDao;
import com.zalmelin.app.data.db.OriginBookDao;
import com.zalmelin.app.data.db.RoleDao;
import com.zalmelin.app.data.interfaces.OnDataListRequestListener;
import com.zalmelin.app.data.interfaces.OnDataRequestListener;
import com.zalmelin.app.data.interfaces.ParseData;
import com.zalmelin.app.data.interfaces.ParseListData;
import com.zalmelin.app.data.model.BookShield;
import com.zalmelin.app.data.model.CP;
import com.zalmelin.app.data.model.CPShield;
import com.zalmelin.app.data.model.OriginBook;
import com.zalmelin.app.data.model.OriginShield;
import com.zalmelin.app.data.model.Role;
import com.zalmelin.app.data.model.RoleShield;
import com.zalmelin.app.data.model.Shield;
import com.zalmelin.app.data.model.User;
import com.zalmelin.app.data.model.UserShield;
import com.zalmelin.app.data.tool.JsonArrayParser;
import com.zalmelin.app.data.tool.JsonParser;
import com.zalmelin.app.interfac.IShieldCheckCallBack;
import com.zalmelin.app.net.env.UrlAddress;
import com.zalmelin.app.utils.StringUtil;
import com.engine.library.common.tools.CommonTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 屏蔽接口
 */
public class ShieldApi extends BaseAPI {

    /**
     * Relative endpoint paths, passed as-is to the BaseAPI request helpers, the same way as the
     * full addresses below.
     */
    private static final String DELETE_SHIELD = "shield/delete";// 删除屏蔽
    private static final String LIST_SHIELD = "shield/list";// 屏蔽列表
    // 搜索角色[post]
    private static final String SEARCH_ROLE = "search/role";
    // 搜索cp[post]top_name(上位角色名);bot_name(下位角色名)
    private static final String SEARCH_CP = "search/cp";
    // 搜索原著[post]Keyword(关键词)
    private static final String SEARCH_ORIGIN = "search/origin";
    // 搜索用户
    private static final String SEARCH_USER = "search/user";
    /**
     * Full addresses built from UrlAddress.NEW_JAVA_BASE_URL. Every requestCreateShield* method
     * posts to CREATE_SHIELD, and only the parameter key it sends tells the server which kind of
     * target is shielded.
     */
    private final String CREATE_SHIELD = UrlAddress.NEW_JAVA_BASE_URL + "shield";
    private final String SEX_SHIELD = UrlAddress.NEW_JAVA_BASE_URL + "tags/role/shielded";

    /**
     * 搜索cp[post]top_name(上位角色名);bot_name(下位角色名);
     */
    public void requestSearchCP(String top_name, String bot_name, final OnDataRequestListener<CP> listener) {
        // Both names are sent as given. If a name is null, HashMap keeps the key with a null value
        // instead of dropping it.
        Map<String, String> params = new HashMap<String, String>();
        params.put("top_name", top_name);
        params.put("bot_name", bot_name);

        requestDataByPost(SEARCH_CP, params, getDataResponse(listener, new ParseData() {
            public void parse(boolean isCache, ResponseResult result) {
                // The response data is a single CP object, not an array, so the listener receives
                // one CP parsed by CPDao.parseNewCP.
                CP cp = CPDao.parseNewCP(result.getData());
                listener.onRequestDataSuccess(cp);
            }
        }));
    }

    /**
     * 搜索原著[post]Keyword(关键词)
     */
    public void requestSearchOrigin(String keyword, final OnDataListRequestListener<OriginBook> listener) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("keyword", keyword);

        requestListData(SEARCH_ORIGIN, params, getListDataResponse(listener, new ParseListData() {
            @Override
            public void parse(boolean isCache, ListResponseResult result) {
                // Uses the list helper, so result.getData() is the JSON array of matches. It is
                // converted and handed on as-is, so an empty match list still arrives as success.
                ArrayList<OriginBook> list = OriginBookDao.parseOriginsNew(result.getData());
                listener.onRequestDataSuccess(list);
            }
        }));
    }

    /**
     * 获取user数据
     */
    public void requestSearchUser(String keyword, final OnDataListRequestListener<User> listener) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("keyword", keyword);

        requestListData(SEARCH_USER, params, getListDataResponse(listener, new ParseListData() {
            @Override
            public void parse(boolean isCache, ListResponseResult result) {
                // Users are converted with UserDao.convertJson2Users2 and passed on without an
                // empty check.
                ArrayList<User> list = UserDao.convertJson2Users2(result.getData());
                listener.onRequestDataSuccess(list);
            }
        }));
    }

    /**
     * 搜索角色或者获取角色数据
     */
    public void requestSearchRole(final String inputName, int page, final OnDataListRequestListener<Role> listener) {
        // getPageParam supplies the paging entries and keyword is added to that same map, so this
        // role search is paged.
        Map<String, String> params = getPageParam(page);
        params.put("keyword", inputName);

        // The roles come back inside the data object under "role", which parseRole unwraps.
        requestDataByPost("subscribe/search_role", params, getDataResponse(listener, new ParseData() {
            @Override
            public void parse(boolean isCache, ResponseResult result) {
                parseRole(result, listener);
            }
        }));
    }

    /**
     * 搜索角色
     */
    public void requestSearchRoles(String keyword, int page, final OnDataListRequestListener<Role> listener) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("keyword", keyword);

        requestDataByPost(SEARCH_ROLE, params, getDataResponse(listener, new ParseData() {
            @Override
            public void parse(boolean isCache, ResponseResult result) {
                // parseRoleBySearch reads the array from the top-level HTTP result rather than
                // from the data object; that is the only difference from parseRole.
                parseRoleBySearch(result, listener);
            }
        }));
    }

    /**
     * Shields an origin by posting its oid. On success the server payload is ignored and the
     * listener gets an empty string, so callers learn only that the call succeeded.
     */
    public void requestCreateShieldOrigin(String oid, final OnDataRequestListener<String> listener) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("oid", oid);

        requestDataByPost(CREATE_SHIELD, params, getDataResponse(listener, new ParseData() {

            @Override
            public void parse(boolean isCache, ResponseResult result) {
                listener.onRequestDataSuccess("");
            }
        }));
    }

    /**
     * Same endpoint as the origin shield; the cpid key marks the target as a CP.
     */
    public void requestCreateShieldCP(String cpid, final OnDataRequestListener<String> listener) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("cpid", cpid);

        requestDataByPost(CREATE_SHIELD, params, getDataResponse(listener, new ParseData() {

            @Override
            public void parse(boolean isCache, ResponseResult result) {
                listener.onRequestDataSuccess("");
            }
        }));
    }

    /**
     * The uid key selects a user as the shield target; success yields an empty string.
     */
    public void requestCreateShieldUser(String uid, final OnDataRequestListener<String> listener) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", uid);

        requestDataByPost(CREATE_SHIELD, params, getDataResponse(listener, new ParseData() {

            @Override
            public void parse(boolean isCache, ResponseResult result) {
                listener.onRequestDataSuccess("");
            }
        }));
    }

    /**
     * Deletes by shield id through the relative shield/delete path. The int overload further down
     * uses subscribe/shield/delete and a simple response instead of a parse callback.
     */
    public void requestDeleteShield(String shid, final OnDataRequestListener<String> listener) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("shid", shid);

        requestDataByPost(DELETE_SHIELD, params, getDataResponse(listener, new ParseData() {

            @Override
            public void parse(boolean isCache, ResponseResult result) {
                listener.onRequestDataSuccess("");
            }
        }));
    }

    /**
     * The type string is forwarded unchanged alongside roid; neither is checked here.
     */
    public void requestCreateShieldRole(String roid, String type, final OnDataRequestListener<String> listener) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("roid", roid);
        params.put("type", type);

        requestDataByPost(CREATE_SHIELD, params, getDataResponse(listener, new ParseData() {

            @Override
            public void parse(boolean isCache, ResponseResult result) {
                listener.onRequestDataSuccess("");
            }
        }));
    }

    /**
     * The bid key selects a book; success again reports an empty string.
     */
    public void requestCreateShieldBook(String bid, final OnDataRequestListener<String> listener) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("bid", bid);

        requestDataByPost(CREATE_SHIELD, params, getDataResponse(listener, new ParseData() {

            @Override
            public void parse(boolean isCache, ResponseResult result) {
                listener.onRequestDataSuccess("");
            }
        }));
    }

    /**
     * The five list requests differ only in the type value, the parser, and for users the address.
     * Their parsers pass the list on even when it is empty, unlike the search parsers, which call
     * onHasNoData.
     */
    public void requestShieldCPs(final OnDataListRequestListener<CPShield> listener) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", "cp");

        requestListData(LIST_SHIELD, params, this.getListDataResponse(listener, new ParseListData() {
            @Override
            public void parse(boolean isCache, ListResponseResult result) {
                parseShieldCPs(result, listener);
            }
        }));
    }

    public void requestShieldRoles(final OnDataListRequestListener<RoleShield> listener) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", "role");

        requestListData(LIST_SHIELD, params, this.getListDataResponse(listener, new ParseListData() {
            @Override
            public void parse(boolean isCache, ListResponseResult result) {
                parseShieldRoles(result, listener);
            }
        }));
    }

    public void requestShieldOrigins(final OnDataListRequestListener<OriginShield> listener) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", "origin");

        requestListData(LIST_SHIELD, params, this.getListDataResponse(listener, new ParseListData() {
            @Override
            public void parse(boolean isCache, ListResponseResult result) {
                parseShieldOrigins(result, listener);
            }
        }));
    }

    public void requestShieldUsers(final OnDataListRequestListener<UserShield> listener) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", "user");

        // Users are listed from UrlAddress.getShieldUsers() instead of LIST_SHIELD, while still
        // sending type=user.
        requestListData(UrlAddress.getShieldUsers(), params, this.getListDataResponse(listener, new ParseListData() {
            @Override
            public void parse(boolean isCache, ListResponseResult result) {
                parseShieldUsers(result, listener);
            }
        }));
    }

    public void requestShieldBooks(final OnDataListRequestListener<BookShield> listener) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", "book");

        requestListData(LIST_SHIELD, params, this.getListDataResponse(listener, new ParseListData() {
            @Override
            public void parse(boolean isCache, ListResponseResult result) {
                parseShieldBooks(result, listener);
            }
        }));
    }

    public void checkShield(final OnDataRequestListener<Object> listener) {
        // Sends no parameters. The answer reaches the Object listener as a Boolean.
        requestData("shield/check", null, getDataResponse(listener, new ParseData() {
            @Override
            public void parse(boolean isCache, ResponseResult result) {
                if (result.getData() != null && listener != null) {
                    // optString returns an empty string for a missing key. So "0" reports false,
                    // and any other value, including a missing key, reports true. Nothing is
                    // reported when the data or the listener is null.
                    String has_shield = result.getData().optString("has_shield");
                    if (has_shield.equals("0")) {
                        listener.onRequestDataSuccess(false);
                    } else {
                        listener.onRequestDataSuccess(true);
                    }
                }
            }
        }));
    }

    private void parseRoleBySearch(ResponseResult result, OnDataListRequestListener<Role> listener) {
        JSONObject httpResult = result.getHttpResult();
        // The array is taken from the full HTTP result under "data", not from result.getData().
        JSONArray data = JsonParser.getJsonArrayByKey(httpResult, "data");
        @SuppressWarnings("unchecked")
        ArrayList<Role> list = new JsonArrayParser<Role>() {
            @Override
            public Role parse(JSONObject json) {
                Role r = RoleDao.parseNewRole(json);
                // Each role gets a fresh OriginBook filled from the same element's oid and
                // origin_name. Each field defaults to an empty string when absent.
                OriginBook origin = new OriginBook();
                origin.setId(JsonParser.getStringValueByKey(json, "oid", ""));
                origin.setName(JsonParser.getStringValueByKey(json, "origin_name", ""));
                r.setOrigin(origin);
                return r;
            }
        }.parseJsonArray(data);

        // A null or empty list goes to onHasNoData instead of success. With a null listener the
        // parsed list is dropped.
        if (list != null && list.size() > 0) {
            if (listener != null) {
                listener.onRequestDataSuccess(list);
            }
        } else {
            if (listener != null) {
                listener.onHasNoData();
            }
        }
    }

    private void parseRole(ResponseResult result, OnDataListRequestListener<Role> listener) {
        // Same per-role mapping as parseRoleBySearch, but the array comes from the "role" key
        // inside result.getData().
        JSONArray data = JsonParser.getJsonArrayByKey(result.getData(), "role");
        @SuppressWarnings("unchecked")
        ArrayList<Role> list = new JsonArrayParser<Role>() {
            @Override
            public Role parse(JSONObject json) {
                Role r = RoleDao.parseNewRole(json);
                OriginBook origin = new OriginBook();
                origin.setId(JsonParser.getStringValueByKey(json, "oid", ""));
                origin.setName(JsonParser.getStringValueByKey(json, "origin_name", ""));
                r.setOrigin(origin);
                return r;
            }
        }.parseJsonArray(data);

        if (list != null && list.size() > 0) {
            if (listener != null) {
                listener.onRequestDataSuccess(list);
            }
        } else {
            if (listener != null) {
                listener.onHasNoData();
            }
        }
    }

    private void parseShieldRoles(ListResponseResult result, final OnDataListRequestListener<RoleShield> listener) {
        JSONArray data = result.getData();
        // Maps each element through RoleShield.parseRoleShield. The listener is called directly,
        // so it must be non-null, and an empty list arrives as success.
        ArrayList<RoleShield> list = new JsonArrayParser<RoleShield>() {
            @Override
            public RoleShield parse(JSONObject json) {
                return RoleShield.parseRoleShield(json);
            }
        }.parseJsonArray(data);
        listener.onRequestDataSuccess(list);
    }

    /**
     * Same pattern as parseShieldRoles, using CPShield.parseCPShield.
     */
    private void parseShieldCPs(ListResponseResult result, final OnDataListRequestListener<CPShield> listener) {
        JSONArray data = result.getData();
        ArrayList<CPShield> list = new JsonArrayParser<CPShield>() {
            @Override
            public CPShield parse(JSONObject json) {
                return CPShield.parseCPShield(json);
            }
        }.parseJsonArray(data);
        listener.onRequestDataSuccess(list);
    }

    /**
     * Same pattern, using OriginShield.parseOriginShield.
     */
    private void parseShieldOrigins(ListResponseResult result, final OnDataListRequestListener<OriginShield> listener) {
        JSONArray data = result.getData();
        ArrayList<OriginShield> list = new JsonArrayParser<OriginShield>() {
            @Override
            public OriginShield parse(JSONObject json) {
                return OriginShield.parseOriginShield(json);
            }
        }.parseJsonArray(data);
        listener.onRequestDataSuccess(list);
    }

    /**
     * Same pattern, using UserShield.parseUserShield.
     */
    private void parseShieldUsers(ListResponseResult result, final OnDataListRequestListener<UserShield> listener) {
        JSONArray data = result.getData();
        ArrayList<UserShield> list = new JsonArrayParser<UserShield>() {
            @Override
            public UserShield parse(JSONObject json) {
                return UserShield.parseUserShield(json);
            }
        }.parseJsonArray(data);
        listener.onRequestDataSuccess(list);
    }

    /**
     * Same pattern, using BookShield.parseBookShield.
     */
    private void parseShieldBooks(ListResponseResult result, final OnDataListRequestListener<BookShield> listener) {
        JSONArray data = result.getData();
        ArrayList<BookShield> list = new JsonArrayParser<BookShield>() {
            @Override
            public BookShield parse(JSONObject json) {
                return BookShield.parseBookShield(json);
            }
        }.parseJsonArray(data);
        listener.onRequestDataSuccess(list);
    }

    public void requestMyShield(final OnDataListRequestListener<Shield> listener) {
        // Lists the user's shields from subscribe/shield/list with no parameters.
        requestListData("subscribe/shield/list", null, getListDataResponse(listener, new ParseListData() {
            @Override
            public void parse(boolean isCache, ListResponseResult result) {
                parseShield(result, listener);
            }
        }));
    }

    private void parseShield(ListResponseResult result, OnDataListRequestListener<Shield> listener) {
        JSONArray data = result.getData();
        @SuppressWarnings("unchecked")
        ArrayList<Shield> list = new JsonArrayParser<Shield>() {
            @Override
            public Shield parse(JSONObject json) {
                return Shield.parse(json);
            }
        }.parseJsonArray(data);

        // Unlike the typed shield lists above, an empty or null result here calls onHasNoData.
        if (list != null && list.size() > 0) {
            if (listener != null) {
                listener.onRequestDataSuccess(list);
            }
        } else {
            if (listener != null) {
                listener.onHasNoData();
            }
        }
    }

    public void requestDeleteShield(int shid, final OnDataRequestListener<String> listener) {
        Map<String, String> params = new HashMap<String, String>();
        // shid + "" turns the int into the string the map needs; for example 42 becomes "42".
        params.put("shid", shid + "");

        // getSimpleResponse handles the result, so no model is parsed for this delete.
        requestData("subscribe/shield/delete", params, getSimpleResponse(listener));
    }

    public void requestAddShield(String top_roid, String bot_roid, final OnDataRequestListener<String> listener) {
        Map<String, String> params = new HashMap<String, String>();
        // TextUtils.isEmpty is true for both null and "", so blank role ids are left out of the
        // request rather than sent empty. With both blank, an empty map is sent.
        if (!TextUtils.isEmpty(top_roid)) {
            params.put("top_roid", top_roid + "");
        }
        if (!TextUtils.isEmpty(bot_roid)) {
            params.put("bot_roid", bot_roid + "");
        }

        requestData("subscribe/shield/add", params, getSimpleResponse(listener));
    }

    /**
     * @param cp 1/0(是否屏蔽恋爱关系)
     * @param roles rid(角色id)
     * @param origin 	oid(原著id)
     * @param author 	aid(作者id)
     * @param book bid(书籍id)
     * @param tags tag（标签）
     * @param hint 是否提示
     */
    public void requestAddTagShield(String cp, String roles, String origin, String author, String book, String tags, String hint, final ResponseResultListener<ResponseResult> listener) {
        // All seven keys are put even when their values are null. The caller's listener receives
        // the raw ResponseResult with no parsing here.
        Map<String, String> params = new HashMap<String, String>();
        params.put("cp", cp);
        params.put("roles", roles);
        params.put("origin", origin);
        params.put("author", author);
        params.put("book", book);
        params.put("tags", tags);
        params.put("hint", hint);

        requestDataByPost("api3/tag/subscribe/shield", params, listener);
    }

    public void requestShieldTags(final ResponseResultListener<ListResponseResult> listener) {
        Map<String, String> params = new HashMap<String, String>();
        // Sends an empty parameter map and hands the raw ListResponseResult listener straight to
        // requestListData.
        requestListData(TAGS_SHIELD, params, listener);
    }

    /**
     * Declared after its use, which Java allows because the reference sits inside a method body.
     */
    private static final String TAGS_SHIELD = "shield/shield_label_list";

    // 获取性向角色列表
    public void requestShieldRoleSex(String roid, final OnDataRequestListener<ArrayList<String>> listener) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("roid", roid);
        // Uses a GET request, unlike the POST searches above, with only roid as a parameter.
        requestDataGet(SEX_SHIELD, params, getDataResponse(listener, new ParseData() {
            @Override
            public void parse(boolean isCache, ResponseResult result) {
                // The listener is called only when data is present.
                if (result != null && result.getData() != null) {
                    // A missing "shielded" array leaves the loop with nothing to do, and an empty
                    // list is still reported as success.
                    JSONArray shieldObjs = result.getData().optJSONArray("shielded");
                    ArrayList<String> sexStrs = new ArrayList<>();
                    for (int i = 0; shieldObjs != null && i < shieldObjs.length(); i++) {
                        // Each entry is read as a string and empty ones are skipped. An entry that
                        // throws JSONException is printed and skipped, so one bad entry does not
                        // lose the rest.
                        try {
                            String sex = shieldObjs.getString(i);
                            if (!TextUtils.isEmpty(sex)) {
                                sexStrs.add(sex);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    listener.onRequestDataSuccess(sexStrs);
                }
            }
        }));
    }


    public void requestShieldRoleSex(String roid,final IShieldCheckCallBack iShieldCheckCallBack){
        requestShieldRoleSex(roid, new OnDataRequestListener<ArrayList<String>>() {
            @Override
            public void onRequestDataSuccess(ArrayList<String> result) {
                // If any entry equals "A" after StringUtil.parseEmpty, a toast says the role is
                // shielded and cannot be followed, and the callback is not called.
                boolean isShield =false;
                for (String sex : result) {
                     if (StringUtil.parseEmpty(sex).equals("A")) {
                                isShield = true;
                                // Stops at the first match, so the position of the matching entry
                                // does not matter.
                                break;
                            }
                    }
                    if (isShield) {
                        CommonTools.showToast(ZalmelinApplication.getContext(), "已屏蔽无法关注", false);
                    }else{
                        // noShielding runs only when a callback was given; with a null callback a
                        // clean result has no visible effect.
                        if(iShieldCheckCallBack!=null){
                            iShieldCheckCallBack.noShielding();
                        }
                    }
            }

            @Override
            public void onRequestDataFailed(int errorCode, String msg) {
                // Failures show the server message as a toast and do not reach the callback; done
                // does nothing.
                CommonTools.showToast(ZalmelinApplication.getContext(),StringUtil.parseEmpty(msg),false);
            }

            @Override
            public void done() {

            }
        });
    }

}
