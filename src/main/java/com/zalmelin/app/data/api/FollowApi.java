/*
 * Manages follow and fan relations. The follow and delete calls post a uid and report through
 * getSimpleResponse. The list calls send page or size parameters through requestListData and share
 * getParseData, which converts each JSON user with UserDao.convertJson2User2 and reports either
 * the non-empty list or no data. Some URLs are prefixed with UrlAddress.NEW_JAVA_BASE_URL, while
 * others are bare paths given to BaseAPI as they are.
 */
package com.zalmelin.app.data.api;

import com.zalmelin.app.data.base.BaseAPI;
import com.zalmelin.app.data.base.ListResponseResult;
import com.zalmelin.app.data.dao.UserDao;
import com.zalmelin.app.data.interfaces.OnDataListRequestListener;
import com.zalmelin.app.data.interfaces.OnDataRequestListener;
import com.zalmelin.app.data.interfaces.ParseListData;
import com.zalmelin.app.data.model.User;
import com.zalmelin.app.data.tool.JsonArrayParser;
import com.zalmelin.app.net.env.UrlAddress;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FollowApi extends BaseAPI {

    /**
     * Follows a user. It is the only call in the follow/delete group whose URL carries the
     * NEW_JAVA_BASE_URL prefix.
     */
    public void follow(String uid, final OnDataRequestListener<String> listener){
        Map<String, String> map = new HashMap<>();
        map.put("uid", uid);
        requestDataByPost(UrlAddress.NEW_JAVA_BASE_URL + "user/follow", map,
                getSimpleResponse(listener));
    }

    /**
     * Unfollows by reading the uid from a User, so target must be non-null since getUid() is
     * called directly. The String overload below sends the same request.
     */
    public void deleteFollow(User target, final OnDataRequestListener<String> listener){
        Map<String, String> map = new HashMap<>();
        map.put("uid", target.getUid() + "");
        String url = "user/relation/delete_follow";
        requestDataByPost(url, map, getSimpleResponse(listener));
    }

    public void deleteFollow(String uid, final OnDataRequestListener<String> listener){
        Map<String, String> map = new HashMap<>();
        map.put("uid", uid + "");
        String url = "user/relation/delete_follow";
        requestDataByPost(url, map, getSimpleResponse(listener));
    }

    /**
     * Removes a fan, following the same pattern as deleteFollow but posting to
     * user/relation/delete_fan.
     */
    public void deleteFans(final User target,final OnDataRequestListener<String> listener){
        Map<String, String> map = new HashMap<>();
        map.put("uid", target.getUid() + "");
        String url = "user/relation/delete_fan";
        requestDataByPost(url, map,  getSimpleResponse(listener));
    }

    /**
     * Requests one page with followed=0 to msg/getRewardFansList; getAllFollowList sends
     * followed=1 to this same URL. The true flag and shouldCache go to requestListData unchanged.
     */
    public void getFansList(String uid, int page, boolean shouldCache, final OnDataListRequestListener<User> listener) {
        Map<String, String> map = getPageParam(page);
        map.put("uid", uid + "");
        map.put("followed", "0");
        String url = UrlAddress.NEW_JAVA_BASE_URL + "msg/getRewardFansList";
        requestListData(url, map, true, shouldCache,
                getListDataResponse(listener, getParseData(listener)));
    }

    /**
     * Requests one page with followed=1 from user/relation/users, passing the same flags as
     * getFansList.
     */
    public void getFollowList(String uid, int page, boolean shouldCache, final OnDataListRequestListener<User> listener) {
        Map<String, String> map = getPageParam(page);
        map.put("uid", uid + "");
        map.put("followed", "1");
        String url = "user/relation/users";
        requestListData(url, map, true, shouldCache,
                getListDataResponse(listener, getParseData(listener)));
    }

    /**
     * Starts from 1, which the overload below sends as the "page" value.
     */
    public void getAllFollowList(String uid, boolean shouldCache, final OnDataListRequestListener<User> listener){
        getAllFollowList(uid, 1, shouldCache, listener);
    }

    /**
     * lastUserId is sent as "page", not as a user id. size is 2147483647 (Integer.MAX_VALUE), so
     * the whole list is requested in one page.
     */
    public void getAllFollowList(String uid, int lastUserId, boolean shouldCache, final OnDataListRequestListener<User> listener){
        Map<String, String> map = new HashMap<>();
        map.put("uid", uid + "");
        map.put("followed", "1");
        map.put("page", lastUserId + "");
        map.put("size", "2147483647");

        String url = UrlAddress.NEW_JAVA_BASE_URL + "msg/getRewardFansList";
        requestListData(url, map, true, shouldCache,
                getListDataResponse(listener, getParseData(listener)));
    }

    /**
     * Builds the parser shared by every list call here; a null JSON element maps to a null User.
     * Success is reported only when at least one user is parsed, and nothing is reported when the
     * listener is null.
     */
    private ParseListData getParseData(final OnDataListRequestListener<User> listener) {
        return new ParseListData() {
            @Override
            public void parse(boolean shouldRefresh, ListResponseResult result) {
                JsonArrayParser<User> parser = new JsonArrayParser<User>() {
                    @Override
                    public User parse(JSONObject object) {
                        if (object != null) {
                            return UserDao.convertJson2User2(object.toString());
                        }
                        return null;
                    }
                };
                ArrayList<User> datas = parser.parseJsonArray(result.getData());
                if (listener != null) {
                    if (datas == null || datas.size() == 0) {
                        listener.onHasNoData();
                    } else {
                        listener.onRequestDataSuccess(datas);
                    }
                }
            }


        };
    }
}
