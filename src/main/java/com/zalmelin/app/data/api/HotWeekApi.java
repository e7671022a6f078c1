/*
 * Requests one page of the weekly hot list, 20 items per page, sending page, type, top_type and
 * ctime as given and handing the raw ResponseResult to the caller's listener.
 */
package com.zalmelin.app.data.api;

import com.zalmelin.app.data.base.BaseAPI;
import com.zalmelin.app.data.base.ResponseResult;
import com.zalmelin.app.net.env.UrlAddress;

import java.util.HashMap;
import java.util.Map;

public class HotWeekApi extends BaseAPI {
    public void requestHotWeek(int page, String topType, String type, String ctime, ResponseResultListener<ResponseResult> listener) {
        Map<String, String> map = new HashMap<>();
        map.put("page", page + "");
        map.put("type", type);
        map.put("top_type", topType);
        map.put("ctime", ctime);
        map.put("size", "20");
        requestData(UrlAddress.getHotWeekUrl(), map, listener);
    }
}
