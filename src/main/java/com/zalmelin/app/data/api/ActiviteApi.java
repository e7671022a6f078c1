/*
 * Builds request parameters for activity endpoints and hands them to the BaseAPI request methods,
 * which deliver the result to the caller's listener. List endpoints go through requestListData and
 * single-object endpoints through requestData. Some paths are literal relative strings, while
 * others come from UrlAddress. Each call builds a fresh HashMap, so requests share no state.
 * Numbers such as page become strings by concatenation with an empty string.
 */
package com.zalmelin.app.data.api;

import com.zalmelin.app.data.base.BaseAPI;
import com.zalmelin.app.data.base.ListResponseResult;
import com.zalmelin.app.data.base.ResponseResult;
import com.zalmelin.app.net.env.UrlAddress;

import java.util.HashMap;
import java.util.Map;

public class ActiviteApi extends BaseAPI {
    /**
     * @param page 页数
     */
    public void getActiviteDate(String type, String complete, int page, ResponseResultListener<ListResponseResult> responseResultListener) {
        Map<String, String> param = new HashMap<String, String>();
        // Concatenating with "" turns a null complete into the text "null" instead of leaving the
        // key empty.
        param.put("complete", complete + "");
        param.put("page", page + "");
        param.put("type", type);
        // Results arrive as a ListResponseResult, one page at a time.
        requestListData("activity/list", param, responseResultListener);
    }

    /**
     * Returns a single object, so it uses requestData rather than requestListData.
     */
    public void getActiviteDetailDate(String acid, ResponseResultListener<ResponseResult> responseResultListener) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("acid", acid + "");
        requestData("activity/detail", param, responseResultListener);
    }

    public void getActivityBooks(String acid, int page, ResponseResultListener<ListResponseResult> responseResultListener) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("acid", acid + "");
        param.put("page", page + "");
        // The URL for this endpoint comes from UrlAddress instead of a literal path.
        String url = UrlAddress.getJoinBooks();
        requestListData(url, param, responseResultListener);
    }

    public void getActivityReviews(String acid, int page, ResponseResultListener<ListResponseResult> responseResultListener) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("acid", acid + "");
        param.put("page", page + "");
        requestListData("activity/joined_reviews", param, responseResultListener);
    }

    /**
     * Keyed by acpid, not the acid used by the other activity calls.
     */
    public void getWinnerDate(String acpid, ResponseResultListener<ListResponseResult> responseResultListener) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("acpid", acpid + "");
        String url = UrlAddress.getAllJoinWinnerBooks();

        requestListData(url, param, responseResultListener);
    }

	public void getActivites(ResponseResultListener<ResponseResult> responseResultListener) {
		Map<String, String> param = new HashMap<String, String>();
		// No parameters are needed, but an empty map is still passed.
		requestData("external/popup", param, responseResultListener);
	}
}
