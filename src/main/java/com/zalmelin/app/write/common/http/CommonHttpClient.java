/*
 * Sends signed POST requests through Ion and turns each JSON reply into a ResponseResult or
 * ListResponseResult for a ResponseResultListener. request adds the user token, getUrl builds the
 * query string and its sign, and doRequest posts the params as form fields and attaches the
 * callback from handlerCallBack. VERSION and DEVICE_ID are cached statically on first use, and
 * nonce is written in getUrl and read again by convertUrl2Md5 in the same call. On every path
 * where the listener is called, done follows the failure or success call.
 */
package com.zalmelin.app.write.common.http;

import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.zalmelin.app.R;
import com.zalmelin.app.application.ZalmelinApplication;
import com.zalmelin.app.data.base.BaseAPI;
import com.zalmelin.app.data.base.ListResponseResult;
import com.zalmelin.app.data.base.ResponseResult;
import com.zalmelin.app.data.dao.UserDao;
import com.zalmelin.app.data.log.LogUtil;
import com.zalmelin.app.data.model.MessageCount;
import com.zalmelin.app.manager.DataCleanManager;
import com.zalmelin.app.plugin.ali.ZalmelinPushManager;
import com.zalmelin.app.utils.ActivityManager;
import com.zalmelin.app.utils.AppUtil;
import com.zalmelin.app.utils.StringUtil;
import com.zalmelin.app.utils.TimeUtils;
import com.zalmelin.app.widget.dialog.DialogUtil;
import com.zalmelin.app.data.tool.MD5;
import com.engine.library.common.tools.CommonTools;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.builder.FutureBuilder;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonHttpClient {

	private static final String CLIENT_TYPE = "android";

	/**
	 * Filled lazily on the first getUrl call and then reused for every later request.
	 */
	private static String VERSION;
	private static String DEVICE_ID;
	/**
	 * Timestamp in seconds, set by getUrl just before convertUrl2Md5 reads it, so the URL and the
	 * sign share one value.
	 */
	private static String nonce;

	/**
	 * Prefixed to every request path, so it must be set before the first request, or URLs start
	 * with the bare path.
	 */
	public static String HOST = "";
	/**
	 * Copied from BaseAPI.TOKEN when the class loads and used only as the signing key, not as the
	 * per-user "token" parameter.
	 */
	private static String TOKEN = BaseAPI.TOKEN;

	/**
	 * 默认页条目数
	 */
	public static final int PAGE_SIZE_DEFAULT = 10;
	//得到RequestQueue对象
	private static RequestQueue queue = null;

	private static synchronized void initQueue() {
		queue = Volley.newRequestQueue(ZalmelinApplication.getInstance());
	}

	/**
	 * Same flow as requestListData, except that the reply is parsed as a single ResponseResult
	 * (isList false).
	 */
	public static void requestData(String url, Map<String, String> params, ResponseResultListener<ResponseResult> listener) {
		request(url, params, listener, false);
	}

	public static void requestListData(String url, Map<String, String> params, ResponseResultListener<ListResponseResult> listener) {
		request(url, params, listener, true);
	}

	/**
	 * The caller's map gets the "token" entry added, and a null map is replaced by a new HashMap.
	 */
	public static void request(String url, Map<String, String> params, ResponseResultListener listener, boolean isList) {
		if (params == null)
			params = new HashMap<String, String>();
		// 当前用户已登录时带上token
		if(!TextUtils.isEmpty(UserDao.getCurrentUser().getToken())){
			// Added before getUrl so that the user token is part of both the signed map and the
			// POST body.
			params.put("token", UserDao.getCurrentUser().getToken());
		}
		// Requires params to be a HashMap or null, because of this cast.
		HashMap<String, String> hashMap = (HashMap<String, String>) params;
		doRequest(getUrl(url, hashMap), hashMap, listener, isList);
	}

	private static void doRequest(String url, Map<String, String> params, ResponseResultListener listener, boolean isList) {
		Builders.Any.B b = Ion.with(ZalmelinApplication.getContext())
				.load("POST", url).setTimeout(BaseAPI.OUTTIME);// HTTP 请求方法：POST
		FutureBuilder futureBuilder = b;

		// With no params, the unparameterised builder b is posted as it is, with no body fields.
		if(params!=null && params.size() > 0){
			futureBuilder = handlerBodyParameter(b, params);
		}

		try {
			// Only chapter-writing URLs are logged, into a copy of the params without the token,
			// so the sent map keeps it.
			if (url.contains("writer/chapter")) {
				// 日志文件中不记录token
				Map<String, String> logParams = new HashMap<String, String>(params);
				logParams.remove("token");
				StringBuilder sb = new StringBuilder();
				sb.append("\n").append("请求--> 时间：").append(TimeUtils.getTime(System.currentTimeMillis(), TimeUtils.DEFAULT_DATE_FORMAT_MS))
						.append(" request url = ").append(url).append("\n").append("  request post param = ").append(logParams.toString());

				// One file per day, so each day's requests and results append to the same file.
				String filename = TimeUtils.getTime(System.currentTimeMillis(), TimeUtils.DATE_FORMAT_DATE)+"-writelog.txt";
				StringUtil.appendStringToFile(filename, sb.toString());
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		FutureCallback<String> callback = handlerCallBack(url, listener, isList);
		//		.group()  一个(请求)组，这里主要用来销毁或者取消一组相关的请求。
		//.asString()  返回字符串
		futureBuilder.group(UUID.randomUUID().toString()).asString(Charset.forName("UTF-8")).setCallback(callback);
	}


	/**
	 * Chains setBodyParameter over the entries: the first call is on b and the rest on the
	 * returned u. A null value is sent as the text "null", and an empty map returns null, which
	 * doRequest avoids by checking size first.
	 */
	private static Builders.Any.U handlerBodyParameter(Builders.Any.B b, Map<String, String> params){
		Builders.Any.U u = null;
		for(String key : params.keySet()){
			if(u == null){
				u = b.setBodyParameter(key, String.valueOf(params.get(key)));
			}else{
				u = u.setBodyParameter(key, String.valueOf(params.get(key)));
			}
		}
		return u;
	}

	/**
	 * Runs on completion and picks one outcome in order: transport or format failure, unparseable
	 * JSON, negative status, or success.
	 */
	private static FutureCallback<String> handlerCallBack(final String url, final ResponseResultListener listener, final boolean isList){
		return new FutureCallback<String>() {
			@SuppressWarnings({ "rawtypes", "unchecked" })
			@Override
			public void onCompleted(Exception e, String result) {
				try {
					if (url.contains("writer/chapter")) {
						StringBuilder sb = new StringBuilder();
						sb.append("\n").append("结果--> 时间：").append(TimeUtils.getTime(System.currentTimeMillis(), TimeUtils.DEFAULT_DATE_FORMAT_MS))
								.append(" url = ").append(url).append("\n").append("exception = ").append((e == null) ? "无异常" : e.toString()).append("\n").append("http response:").append(result);

						String filename = TimeUtils.getTime(System.currentTimeMillis(), TimeUtils.DATE_FORMAT_DATE)+"-writelog.txt";
						StringUtil.appendStringToFile(filename, sb.toString());
					}
				} catch (Exception e2) {
					e2.printStackTrace();
				}
				// A thrown error, an empty body, or a body without the text "status" all report
				// code 9999. A TimeoutException gives the timeout message and anything else gives
				// the connect message.
				if (e != null || TextUtils.isEmpty(result) || !result.contains("status")) {
					if (e != null) {
						e.printStackTrace();
					}
					if (listener != null) {
						listener.onRequestDataFailed(9999,
								e != null && e instanceof TimeoutException ? ZalmelinApplication.getInstance().getString(R.string.data_err_timeout) : ZalmelinApplication.getInstance().getString(R.string.data_err_connect_service));
						listener.done();
					}
				} else {
					// With no listener, a reply that passed the checks above is dropped without
					// parsing.
					if (listener == null) {
						return;
					}
					LogUtil.e(getClass(), "" + result);
					JSONObject resObj = null;
					try {
						resObj = new JSONObject(result);
					} catch (JSONException e1) {
						e1.printStackTrace();
					}

					// Text that contains "status" but is not valid JSON reports 9999 with the data
					// error message.
					if (resObj == null) {
						listener.onRequestDataFailed(9999,
								ZalmelinApplication.getInstance().getString(R.string.data_err_data));
						listener.done();
						return;
					}

					int status = 0;
					String msg = null;
					ResponseResult responseResult = null;
					ListResponseResult listResponseResult = null;

					String download_url = null;
					// Both wrappers expose status, msg and download_url, so the checks below work
					// the same for either kind.
					if (isList) {
						listResponseResult = new ListResponseResult(resObj);
						status = listResponseResult.getStatus();
						msg = listResponseResult.getMsg();
						download_url = listResponseResult.getDownload_url();
					} else {
						responseResult = new ResponseResult(resObj);
						status = responseResult.getStatus();
						msg = responseResult.getMsg();
						download_url = responseResult.getDownload_url();
					}
					// Any negative status is a failure, and zero or above goes to
					// onRequestDataSuccess; for example status 0 succeeds and status -3 reports
					// (-3, msg).
					if (status < 0) {
						// needUpdateCode is skipped here so the listener is called once, with the
						// fixed message further down.
						if (status != BaseAPI.needUpdateCode) {
							listener.onRequestDataFailed(status, msg);
							listener.done();
						}
						// Status -10 or -995 resets the app only while isWriting is false and
						// isHasTokenError is true. Clearing the flag first means later replies do
						// nothing until it is set again.
						if (((status == -10) || (status == -995)) && !ZalmelinApplication.isWriting && ZalmelinApplication.isHasTokenError) {
							ZalmelinApplication.isHasTokenError = false;
							CommonTools.showToast(ZalmelinApplication.getInstance(), ZalmelinApplication.getContext().getString(R.string.request_token_overdue), false);
							UserDao.clearUserData();
							DataCleanManager.clearAllCache();
							ZalmelinPushManager.clearNotifications();
							new MessageCount().clearCount();
							//重启app
							final Intent i = ZalmelinApplication.getInstance().getPackageManager().getLaunchIntentForPackage(ZalmelinApplication.getInstance().getPackageName());
							i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
							i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							ZalmelinApplication.getInstance().startActivity(i);

						}
						if (status == BaseAPI.needUpdateCode) {
							listener.onRequestDataFailed(status, "需要更新新版本");
							listener.done();
							// The update dialog needs a current activity plus a non-empty msg and
							// download_url, and the listener has already been told in either case.
							if (ActivityManager.getInstance().currentActivity() != null && !TextUtils.isEmpty(msg) && !TextUtils.isEmpty(download_url))
								DialogUtil.showUpdateVersionDialog(ActivityManager.getInstance().currentActivity(), msg, download_url);
							return;
						}
						return;
					}
					// Passes whichever wrapper was built, matching the listener's type parameter
					// chosen through requestData or requestListData.
					listener.onRequestDataSuccess(isList ? listResponseResult : responseResult);
					listener.done();
				}
			}
		};
	}

	/**
	 * 得到服务器端数据分页,默认页尺寸
	 *
	 * @param page
	 *            当前页
	 * @return
	 */
	public static Map<String, String> getPageParam(int page) {

		// For example, page 3 gives {page=3, size=10}.
		Map<String, String> param = new HashMap<String, String>();
		param.put("page", "" + page);
		param.put("size", "" + PAGE_SIZE_DEFAULT);
		return param;
	}

	/**
	 * 拼接公共参数并附加签名
	 *
	 * @param url
	 * @param params
	 * @return
	 */
	protected static String getUrl(String url, HashMap<String, String> params) {
		if (VERSION == null) {
			VERSION = CommonTools.getVersionValue(ZalmelinApplication.getInstance());
		}
		if (DEVICE_ID == null) {
			DEVICE_ID = CommonTools.getDeviceId(ZalmelinApplication.getInstance());
		}
		StringBuffer sb = new StringBuffer();
		sb.append(HOST).append(url).append("?system=").append(CLIENT_TYPE);
		// osv is URL-encoded here but goes raw into the sign map, so the sign covers the unencoded
		// value.
		sb.append("&osv=").append(CommonTools.convertEncodeByUtf8(Build.VERSION.RELEASE));
		sb.append("&version=").append(VERSION);
		sb.append("&device=").append(DEVICE_ID);
		nonce = System.currentTimeMillis() / 1000 + "";
		sb.append("&nonce=").append(nonce);
		sb.append("&model=").append(AppUtil.getPhoneModel());
		sb.append("&channel=").append(ZalmelinApplication.getInstance().getChannelName());//渠道

		// device and nonce are not in the sign map, because convertUrl2Md5 appends them after the
		// token.
		return convertUrl2SignatureUrl(sb.toString(), getSignMap(params));
	}

	/**
	 * 增加签名sign
	 *
	 * @param url
	 * @return
	 */
	protected static String convertUrl2SignatureUrl(String url, HashMap<String, String> params) {
		return convertUrl2SignatureUrl(url, params, TOKEN);
	}

	private static String convertUrl2SignatureUrl(String url, HashMap<String, String> params, String token) {
		return url + "&sign=" + convertUrl2Md5(params, token);
	}

	private static String convertUrl2Md5(HashMap<String, String> params, String token) {

		// The digest covers the serialized params, then TOKEN, DEVICE_ID and nonce, in that order;
		// reordering changes every sign.
		StringBuffer sb = new StringBuffer();
		sb.append(CommonTools.convertMap2ParamsForW(params));
		sb.append(token);
		sb.append(DEVICE_ID);
		sb.append(nonce);
		String result = MD5.GetMD5Code(sb.toString());
		LogUtil.d(BaseAPI.class, "signature after:" + result);
		return result;

	}

	/**
	 * Starts from the common fields and then copies the request params over them, so a request key
	 * with the same name replaces the common value.
	 */
	private static HashMap<String, String> getSignMap(HashMap<String, String> tempMap) {
		HashMap<String, String> resultMap = new HashMap<String, String>();
		resultMap.put("system", CLIENT_TYPE);
		resultMap.put("version", VERSION);
		resultMap.put("osv", Build.VERSION.RELEASE);
		resultMap.put("model", AppUtil.getPhoneModel());
		resultMap.put("channel", ZalmelinApplication.getInstance().getChannelName());
		if(tempMap != null && tempMap.size() > 0)
			resultMap.putAll(tempMap);
		resultMap.putAll(tempMap);
		return resultMap;
	}

	/**
	 * Volley counterpart of the Ion failure path: any VolleyError reports 9999, with the timeout
	 * message only for TimeoutError, then calls done.
	 */
	public static class CommonErrorListener implements Response.ErrorListener {
		ResponseResultListener listener = null;

		public CommonErrorListener(ResponseResultListener listener) {
			super();
			this.listener = listener;
		}

		@Override
		public void onErrorResponse(VolleyError e) {
			if(listener == null)return;
			LogUtil.e(getClass(), ""+e.getMessage());

			listener.onRequestDataFailed(9999,
					e != null && e instanceof TimeoutError ? ZalmelinApplication.getInstance().getString(R.string.data_err_timeout) : ZalmelinApplication.getInstance().getString(R.string.data_err_connect_service));
			listener.done();
		}
	}
}
