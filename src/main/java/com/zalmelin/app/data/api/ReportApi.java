/*
 * Posts user reports and feedback messages to the server, each as a small form whose result
 * reaches the caller through getSimpleResponse.
 */
package com.zalmelin.app.data.api;

import com.zalmelin.app.data.base.BaseAPI;
import com.zalmelin.app.data.interfaces.OnDataRequestListener;
import com.zalmelin.app.net.env.UrlAddress;

import java.util.HashMap;
import java.util.Map;

public class ReportApi extends BaseAPI {
	public void report(final String type, String pid, String content, OnDataRequestListener<String> listener) {
		Map<String, String> params = new HashMap<>();
		params.put("type", type);
		params.put("pid", pid);
		params.put("content", content);
		// Reports go to a full URL on NEW_JAVA_BASE_URL, while both feedback methods use the
		// relative message/feedback path.
		requestDataByPost(UrlAddress.NEW_JAVA_BASE_URL + "book/report", params, getSimpleResponse(listener));
	}

	public void commitCustom(final String type, String content, OnDataRequestListener<String> listener) {
		Map<String, String> params = new HashMap<>();
		params.put("type", type);
		params.put("content", content);
		requestDataByPost("message/feedback", params, getSimpleResponse(listener));
	}

	/**
	 * Behaves like commitCustom with the type fixed to "feedback".
	 */
	public void feedback(final String content, OnDataRequestListener<String> listener) {
		Map<String, String> params = new HashMap<>();
		params.put("type", "feedback");
		params.put("content", content);
		requestDataByPost("message/feedback", params, getSimpleResponse(listener));
	}
}
