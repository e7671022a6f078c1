/*
 * Handles book impressions: creating, deleting, liking and unliking one, and listing a book's
 * impressions or the current user's. Creation parses the returned impression with ImpressionDao
 * and fills in the author fields from UserDao's current user before reporting it. The user listing
 * parses the whole HTTP result with ImpressionDao.parseMyImpressionList. The book listing alone
 * hands the caller's listener the raw ListResponseResult.
 */
package com.zalmelin.app.data.api;

import com.zalmelin.app.data.base.BaseAPI;
import com.zalmelin.app.data.base.ListResponseResult;
import com.zalmelin.app.data.base.ResponseResult;
import com.zalmelin.app.data.dao.ImpressionDao;
import com.zalmelin.app.data.dao.UserDao;
import com.zalmelin.app.data.interfaces.OnDataListRequestListener;
import com.zalmelin.app.data.interfaces.OnDataRequestListener;
import com.zalmelin.app.data.interfaces.ParseData;
import com.zalmelin.app.data.model.ImpressionNew;
import com.zalmelin.app.data.model.MyImpression;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ImpressionApi extends BaseAPI {

    /**
     * Page size used by getImpressionListOfUser.
     */
    public static final int MAX_SIZE = 50;

    public void addImpression(String bookId, String content, final OnDataRequestListener<ImpressionNew> listener) {
        Map<String, String> map = new HashMap<>();
        map.put("bid", bookId);
        map.put("content", content);

        requestData("impress/create", map,
                getDataResponse(listener, new ParseData() {
                    @Override
                    public void parse(boolean shouldRefresh, ResponseResult result) {
                        ImpressionNew impressionNew = ImpressionDao.parseImpressionNew(result.getData());
                        if (impressionNew != null) {
                            // Author icon, sex and id come from the current user and the like
                            // count starts at 0, overwriting whatever the parse set.
                            impressionNew.setIcon(UserDao.getCurrentUser().getIcon());
                            impressionNew.setSex(UserDao.getCurrentUser().getSex());
                            impressionNew.setUserid(UserDao.getCurrentUserId());
                            impressionNew.setFavCnt(0);
                        }
                        // When parsing yields null, this method gives the listener no success
                        // callback.
                        if(listener != null && impressionNew != null){
                            listener.onRequestDataSuccess(impressionNew);
                        }
                    }
                }));
    }

    public void deleteImpression(int id, final OnDataRequestListener<String> listener) {
        Map<String, String> map = new HashMap<>();
        map.put("ipid", id + "");
        requestData("impress/delete", map, getSimpleResponse(listener));
    }

    public void getImpressionNewList(String bid, int page, ResponseResultListener<ListResponseResult> listener) {
        // A page size of Integer.MAX_VALUE asks for the whole list in one page. The true and false
        // flags go to requestListData unchanged.
        Map<String, String> map = getPageParam(page, Integer.MAX_VALUE);
        map.put("bid", bid);

        requestListData("impress/list", map, true, false, listener);
    }

    /**
     * Liking and unliking send the same ipid key, to impress/favor and impress/delete_favor
     * respectively.
     */
    public void favImpression(int id, final OnDataRequestListener<String> listener) {
        Map<String, String> map = new HashMap<>();
        map.put("ipid", id + "");
        requestData("impress/favor", map, getSimpleResponse(listener));
    }

    public void delFavImpression(int id, final OnDataRequestListener<String> listener) {
        Map<String, String> map = new HashMap<>();
        map.put("ipid", id + "");
        requestData("impress/delete_favor", map, getSimpleResponse(listener));
    }

    public void getImpressionListOfUser(String lastImpressionId, int page, final OnDataListRequestListener<MyImpression> listener) {
        requestData("notice/impress", getPageParam(page, MAX_SIZE),
                getDataResponse(listener, new ParseData() {
                    @Override
                    public void parse(boolean shouldRefresh, ResponseResult result) {
                        // Parses from getHttpResult rather than getData, unlike the creation call.
                        // A null or empty result reports onHasNoData.
                        ArrayList<MyImpression> datas = ImpressionDao.parseMyImpressionList(result.getHttpResult());
                        if(listener != null) {
                            if (datas == null || datas.size() == 0) {
                                listener.onHasNoData();
                            } else {
                                listener.onRequestDataSuccess(datas);
                            }
                        }
                    }
                }));
    }
}
