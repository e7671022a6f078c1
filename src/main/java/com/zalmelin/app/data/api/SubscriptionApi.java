/*
 * Fetches subscription lists: guide origins by category, books for a role, and the user's
 * subscription timeline. Each one goes through a BaseAPI request whose parse callback converts the
 * JSON and reports to the listener. A null or empty parsed main list goes to onHasNoData rather
 * than success. The timeline path has a side effect: a network (non-cache) result first clears the
 * local SubscribeItemDao store. It then delivers the followed items through
 * SubscribeRequestListener's extra callback before the main list.
 */
package com.zalmelin.app.data.api;

import android.text.TextUtils;

import com.zalmelin.app.application.ZalmelinApplication;
import com.zalmelin.app.data.base.BaseAPI;
import com.zalmelin.app.data.base.ListResponseResult;
import com.zalmelin.app.data.base.ResponseResult;
import com.zalmelin.app.data.dao.SubscriptionDao;
import com.zalmelin.app.data.db.OriginBookDao;
import com.zalmelin.app.data.db.SubscribeItemDao;
import com.zalmelin.app.data.interfaces.OnDataListRequestListener;
import com.zalmelin.app.data.interfaces.ParseData;
import com.zalmelin.app.data.interfaces.ParseListData;
import com.zalmelin.app.data.log.LogUtil;
import com.zalmelin.app.data.model.CP;
import com.zalmelin.app.data.model.OldBook;
import com.zalmelin.app.data.model.OriginBook;
import com.zalmelin.app.data.model.SubscribeItem;
import com.zalmelin.app.data.model.Subscription;
import com.zalmelin.app.data.tool.JsonArrayParser;
import com.zalmelin.app.data.tool.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SubscriptionApi extends BaseAPI {

	// 获得原著 category
	public void getGuideListByCategory(int category, final OnDataListRequestListener<OriginBook> listener) {
		Map<String, String> params = new HashMap<String, String>();
		// category is sent as its decimal string, for example 2 becomes "2".
		params.put("category", category + "");

		requestListData("list/guide", params, getListDataResponse(listener, new ParseListData() {
			@Override
			public void parse(boolean isCache, ListResponseResult result) {
				parseOrginList(result, listener);
			}
		}));
	}

	private void parseOrginList(ListResponseResult result, OnDataListRequestListener<OriginBook> listener) {
		ArrayList<OriginBook> list = OriginBookDao.parseOriginsNew(result.getData());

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

	/**
	 * Joins CP ids into a comma list. When isFirstCpId is true it keeps only type "all", otherwise
	 * it keeps only the other types; for example (3,all),(5,x),(7,all) gives "3,7" or "5". A comma
	 * is added only once the buffer already holds text.
	 */
	private String getCPAllIdArrs(ArrayList<CP> list, boolean isFirstCpId) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0, size = list.size(); i < size; i++) {
			CP tp = list.get(i);
			if (isFirstCpId) {
				if ("all".equals(tp.getType())) {
					if (!TextUtils.isEmpty(sb.toString())) {
						sb.append(",");
					}
					sb.append(tp.getId());
				}
			} else {
				if (!"all".equals(tp.getType())) {
					if (!TextUtils.isEmpty(sb.toString())) {
						sb.append(",");
					}
					sb.append(tp.getId());
				}
			}

		}
		return sb.toString();
	}

	// 请求特定角色对应小说数据 id(角色id)
	public void requestSpecificRoleBookData(int id, int page, boolean isCache, final OnDataListRequestListener<OldBook> listener) {
		Map<String, String> params = getPageParam(page);
		params.put("id", "" + id);

		// isCache is forwarded to requestData, and the same flag comes back through parse.
		requestData("user/getItemList", params, true, isCache, getDataResponse(listener, new ParseData() {
			@Override
			public void parse(boolean isCache, ResponseResult result) {
				parseSpecificRoleBook(result, listener);
			}
		}));
	}

	private void parseSpecificRoleBook(ResponseResult result, OnDataListRequestListener<OldBook> listener) {
		JSONObject jsonBody = result.getData();
		// Books sit under "book" inside the data object and are parsed by
		// JsonArrayParser.parseBook.
		JSONArray books = JsonParser.getJsonArrayByKey(jsonBody, "book");

		ArrayList<OldBook> list = JsonArrayParser.parseBook(books);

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

	// 获取我的订阅
	public void requestMySubscription(int page, boolean isCache, final SubscribeRequestListener listener) {
		requestListData("list/timeline", getPageParam(page), true, isCache, getListDataResponse(listener, new ParseListData() {
			@Override
			public void parse(boolean isCache, ListResponseResult result) {
				parseMySubscribe(isCache, result, listener);
			}
		}));
	}

	private void parseMySubscribe(boolean isCache, ListResponseResult result, final SubscribeRequestListener listener) {
		LogUtil.d(getClass(), "cache：" + isCache);
		// Clearing happens only for fresh network results, and before any item is parsed; a cached
		// response leaves the stored items in place.
		if (!isCache) {
			new SubscribeItemDao(ZalmelinApplication.getInstance()).deleteAll();
		}

		JSONObject jsonBody = result.getHttpResult();
		JsonParser.getStringValueByKey(jsonBody, "ticker", "0");

		// 我关注的
		JSONArray mysub = JsonParser.getJsonArrayByKey(jsonBody, "mySub");
		@SuppressWarnings("unchecked")
		ArrayList<SubscribeItem> mySubscribeItem = new JsonArrayParser<SubscribeItem>() {
			@Override
			public SubscribeItem parse(JSONObject json) {
				return SubscriptionDao.parseSubscribeItem(isCache, json);
			}
		}.parseJsonArray(mysub);

		// The followed items are delivered first, whether or not the main list is empty. A caller
		// can therefore receive onRequestMySubDataSuccess followed by onHasNoData.
		if (listener != null) {
			listener.onRequestMySubDataSuccess(mySubscribeItem);
		}

		// 接口返回的订阅列表
		JSONArray data = result.getData();
		@SuppressWarnings("unchecked")
		ArrayList<Subscription> list = new JsonArrayParser<Subscription>() {
			@Override
			public Subscription parse(JSONObject json) {
				return SubscriptionDao.parseSubscribe(isCache, json);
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

	/**
	 * Adds a second success callback for the mySub items, so one timeline response can report two
	 * lists.
	 */
	public abstract static class SubscribeRequestListener implements OnDataListRequestListener<Subscription> {
		public abstract void onRequestMySubDataSuccess(ArrayList<SubscribeItem> result);

	}

}
