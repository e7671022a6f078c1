/*
 * Runs the app's search requests and turns their responses into results for listeners. Hot
 * searches arrive as a plain string array. Book and author searches post to the same list/search
 * path and differ only in page size and in whether they read books or users from the response. Tag
 * search hands back the raw response data as a JSON string when it holds any of its result arrays.
 */
package com.zalmelin.app.data.api;

import com.zalmelin.app.data.base.BaseAPI;
import com.zalmelin.app.data.base.ListResponseResult;
import com.zalmelin.app.data.base.ResponseResult;
import com.zalmelin.app.data.db.AuthorDao;
import com.zalmelin.app.data.db.OldBookDao;
import com.zalmelin.app.data.interfaces.OnDataListRequestListener;
import com.zalmelin.app.data.interfaces.OnDataRequestListener;
import com.zalmelin.app.data.interfaces.ParseData;
import com.zalmelin.app.data.interfaces.ParseListData;
import com.zalmelin.app.data.model.Author;
import com.zalmelin.app.data.model.OldBook;
import com.zalmelin.app.data.tool.JsonArrayParser;
import com.zalmelin.app.data.tool.JsonParser;
import com.zalmelin.app.net.env.UrlAddress;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchApi extends BaseAPI {
	public void requestHotSearch(final OnDataListRequestListener<String> listener) {
        // Sends no parameters; the endpoint is a full URL on NEW_JAVA_BASE_URL.
        requestListData(UrlAddress.NEW_JAVA_BASE_URL + "search/getHotSearch", null, getListDataResponse(listener , new ParseListData() {
            @Override
            public void parse(boolean isSucceed, ListResponseResult res) {
                parseHotSearch(res, listener);
            }
        }));
    }

    /**
     * Collects each array element as a string and skips any element that cannot be read as one.
     * Success needs at least one string, so a missing array, an empty one or one where every
     * element fails goes to onHasNoData.
     */
    private void parseHotSearch(ListResponseResult res, final OnDataListRequestListener<String> listener) {
        ArrayList<String> hotSearchList = new ArrayList<>();
        JSONArray data = res.getData();
        if (data != null && data.length() > 0) {
            int length = data.length();
            for (int i = 0; i < length; i++) {
                try {
                    hotSearchList.add(data.getString(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        if (data != null && hotSearchList.size() > 0) {
            if (listener != null) {
                listener.onRequestDataSuccess(hotSearchList);
            }
        } else {
            if (listener != null) {
                listener.onHasNoData();
            }
        }
    }
	
	/**
	 * Asks for 15 results per page, with page sent as its decimal string and shield sent
	 * unchanged.
	 */
	public void requestSearchBook(String shield, String keyword, final int page, final OnDataListRequestListener<OldBook> listener) {
		Map<String, String> params = new HashMap<>();
		params.put("shield", shield);
		params.put("page", page + "");
		params.put("size", "15");
		params.put("keyword", keyword);
		requestDataByPost("list/search", params, getDataResponse(listener, new ParseData() {
			@Override
			public void parse(boolean isSucceed, ResponseResult res) {
				// Reads only the books array from the list/search response.
				JSONArray list = JsonParser.getJsonArrayByKey(res.getData(), "books");
				ArrayList<OldBook> bookList = new JsonArrayParser<OldBook>() {
					@Override
					public OldBook parse(JSONObject obj) {
						return OldBookDao.parseBook(obj);
					}
				}.parseJsonArray(list);
				if (listener != null) {
					if (bookList == null || bookList.size() == 0) {
						listener.onHasNoData();
					} else {
						listener.onRequestDataSuccess(bookList);
					}
				}
			}
		}));
	}

	/**
	 * Same request as requestSearchBook except that it asks for 20 results per page and the parser
	 * reads the users array instead of books.
	 */
	public void requestSearchAuthor(String shield, String keyword, final int page, final OnDataListRequestListener<Author>  listener) {
		Map<String, String> params = new HashMap<>();
		params.put("shield", shield);
		params.put("page", page + "");
		params.put("size", "20");
		params.put("keyword", keyword);
		requestDataByPost("list/search", params, getDataResponse(listener, new ParseData() {
			@Override
			public void parse(boolean isSucceed, ResponseResult res) {
				JSONArray list = JsonParser.getJsonArrayByKey(res.getData(), "users");
				ArrayList<Author> authorList = new JsonArrayParser<Author>() {
					@Override
					public Author parse(JSONObject obj) {
						return AuthorDao.parseNewAuthor(obj);
					}
				}.parseJsonArray(list);
				if (listener != null) {
					if (authorList == null || authorList.size() == 0) {
						listener.onHasNoData();
					} else {
						listener.onRequestDataSuccess(authorList);
					}
				}
			}
		}));
	}

    /**
     * Shares the subscribe/search path and page parameters with OriginBookApi.requestSearchOrigin,
     * but returns the whole data object as text instead of parsed items.
     */
    public void requestSearchTag(String keyword, int page, final OnDataRequestListener<String> listener) {
        Map<String, String> params = getPageParam(page);
        params.put("keyword", keyword);
        requestData("subscribe/search", params, getDataResponse(listener, new ParseData() {
            @Override
            public void parse(boolean isSucceed, ResponseResult res) {
                JSONObject data = res.getData();
                if (listener != null) {
                    // Any one of the origin, role, cp, hint or tag arrays is enough. For example,
                    // a response holding only a tag array still passes the full data string to the
                    // listener.
                    if (JsonParser.getJsonArrayByKey(data, "origin") != null
                            || JsonParser.getJsonArrayByKey(data, "role") != null
                            || JsonParser.getJsonArrayByKey(data, "cp") != null
                            || JsonParser.getJsonArrayByKey(data, "hint") != null
                            || JsonParser.getJsonArrayByKey(data, "tag") != null) {
                        listener.onRequestDataSuccess(data.toString());
                    }
                }
            }
        }));
    }
}
