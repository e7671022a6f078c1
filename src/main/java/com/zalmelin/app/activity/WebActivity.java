/*
 * Shows a web page in a WebView, loading the URL passed in the Intent under a title bar whose back
 * button steps through page history before closing the screen. loadData adds the stored token as a
 * query parameter when isTrustedHost accepts the URL's host, then loads it. The WebViewClient
 * sends app-scheme links to native screens and .apk links to an outside viewer, and records
 * currentPageUrl so getUserInfo returns user data only for matching hosts. Pages call back through
 * the "zalmelinJs" bridge: getWebShareInfo and getWebSource fill shareContent, then
 * checkShowWindow opens the share popup on the UI thread. A platform choice runs through
 * clickShare to ShareUtils, and a successful share ends in requestAfterShare.
 */
package com.zalmelin.app.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebSettings.PluginState;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.application.ZalmelinApplication;
import com.zalmelin.app.bean.WebShareContent;
import com.zalmelin.app.data.api.ShareApi;
import com.zalmelin.app.data.dao.UserDao;
import com.zalmelin.app.interfac.OnShareCompleteListener;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.utils.JumpUtils;
import com.zalmelin.app.utils.LogUtils;
import com.zalmelin.app.utils.ShareUtils;
import com.zalmelin.app.view.SharePopupWindow;
import com.zalmelin.app.view.WebPoupuWindow;
import com.engine.library.common.tools.CommonTools;
import com.engine.library.common.tools.NetworkTools;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class WebActivity extends BaseActivity {
	/**
	 * Intent extra key. When present, its string becomes the title text, and if it matches the FAQ
	 * title an analytics event is sent.
	 */
	public final static String WEB_TITLE = "web_title";
	/**
	 * 加载H5 时候的web地址
	 */
	public final static String KEY_INTENT_URL = "key_intent_url";

	private WebView mWebView;// 网页控件

	private ProgressBar mLoadingPb;// 加载滚动条

	private ImageButton titlebar_right_ib;
	private TextView title;
	public final static String SHOW_LOADING_TYPE = "SHOW_LOADING_TYPE";

	/**
	 * Values for the SHOW_LOADING_TYPE extra. 1 shows a loading dialog on each page start and
	 * hides the strip; any other value, including the default 0, shows the progress strip.
	 */
	public final static int SHOW_LOADING_TYPE_STRIP = 0;
	public final static int SHOW_LOADING_TYPE_CIRCKE = 1;
	int loadType = 0;

	private ImageButton back, finish;
	private SharePopupWindow sharePopupWindow;
	private WebShareContent shareContent = new WebShareContent();
	private boolean isGetWebShare;
	/**
	 * App-private "database" directory, used as the web database, geolocation and app cache path,
	 * and compared against in shouldOverrideUrlLoading.
	 */
	String databasePath;
	private WebPoupuWindow webPoupuWindow;
	/**
	 * The URL actually loaded, which may carry the token; shareContent and the share button read
	 * it.
	 */
	private String url = "";
	/**
	 * URL without the appended token, opened in the outside browser; onPageFinished replaces it
	 * with the final URL of a reader page.
	 */
	private String originUrl = "";
	/**
	 * Volatile because onPageStarted writes it on the UI thread while getUserInfo reads it on the
	 * JavaScript bridge thread.
	 */
	private volatile String currentPageUrl;

	@Override
	protected void initContentView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_web);
		// Read before loading starts, because onPageStarted chooses between dialog and strip from
		// loadType.
		loadType = getIntent().getIntExtra(SHOW_LOADING_TYPE, SHOW_LOADING_TYPE_STRIP);

		// Views must be bound first: the later steps use mWebView and title. Clients are set
		// before loadData so the first page's callbacks reach them.
		initView();

		initWidget();

		setupListener();

		loadData();
	}

	private void initView() {
		mWebView = (WebView) findViewById(R.id.webview);

		mLoadingPb = (ProgressBar) findViewById(R.id.pb);

		title = (TextView) findViewById(R.id.titlebar_title_tv);
		back = (ImageButton) findViewById(R.id.titlebar_left_ib);
		finish = (ImageButton) findViewById(R.id.titlebar_left_ib2);
		titlebar_right_ib = (ImageButton) findViewById(R.id.titlebar_right_ib);

		title.setText("");
		findViewById(R.id.titlebar_left_ib).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		finish.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Steps back one page. If no history remains after that step, the second close button is
		// hidden. Example: from A to B, pressing back at B returns to A and hides it.
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mWebView.canGoBack()) {
					mWebView.goBack();
					if (!mWebView.canGoBack()) {
						finish.setVisibility(View.GONE);
					}
				} else {
					finish();
				}
			}
		});

		// The share button is only set up when the caller passes "needwebpage".
		if (getIntent().hasExtra("needwebpage")) {
			titlebar_right_ib.setImageResource(R.mipmap.icon_nav_share);
			titlebar_right_ib.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!TextUtils.isEmpty(url)) {
						// For reader pages, the injected script sends the head HTML to
						// getWebSource, which then opens the share window. Other pages share the
						// current URL with an empty description.
						if (url.contains("webreader.example")) {
							try {
								mWebView.loadUrl("javascript:window.zalmelinJs.getWebSource" +
										"(document.getElementsByTagName" + "('head')[0].innerHTML);");
							} catch (Exception e) {
								shareContent.setUrl(mWebView.getUrl());
								checkShowWindow(shareContent, true);
							}
						} else {
							shareContent.setDesc("");
							shareContent.setUrl(mWebView.getUrl());
							checkShowWindow(shareContent, true);
						}
					}

				}
			});
		}
	}

	private void initWidget() {
		initWebViewSetting();
	}

	private void initWebViewSetting() {
		WebSettings webSetting = mWebView.getSettings();
		webSetting.setJavaScriptEnabled(true);// 设置js需要支持
		webSetting.setSupportZoom(true);// 支持缩放
		webSetting.setUseWideViewPort(true);// 自适应屏幕
		webSetting.setLoadWithOverviewMode(true);

		initWebViewStorage();
	}

	/**
	 * 设置web存储信息
	 */
	private void initWebViewStorage() {
		WebSettings webSetting = mWebView.getSettings();
		webSetting.setLayoutAlgorithm(LayoutAlgorithm.NORMAL);
		webSetting.setJavaScriptCanOpenWindowsAutomatically(true);

		webSetting.setDomStorageEnabled(true);

		webSetting.setDatabaseEnabled(true);
		// One directory serves the database, geolocation and app cache settings below.
		databasePath = ZalmelinApplication.getInstance().getDir("database", Context.MODE_PRIVATE).getPath();
		webSetting.setDatabasePath(databasePath);

		webSetting.setGeolocationEnabled(true);
		webSetting.setGeolocationDatabasePath(databasePath);

		// Online, the normal cache rules apply. Offline, cached copies are used even when stale,
		// and the network is tried only if none exists.
		if (AppUtils.isNetworkAvailable()) {
			webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
		} else {
			webSetting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		}

		// 1024 * 1024 * 8 = 8,388,608 bytes.
		webSetting.setAppCacheMaxSize(1024 * 1024 * 8);// 设置缓冲大小，我设的是8M
		webSetting.setAllowFileAccess(true);
		webSetting.setAppCacheEnabled(true);

		webSetting.setAppCachePath(databasePath);// 设置Application Caches缓存目录
		webSetting.setPluginState(PluginState.ON);// 支持插件

		// The version name sits directly between the two literals, with no spaces.
		webSetting.setUserAgentString("zalmelin" + AppUtils.getVersionName(this) + "android");
	}

	/***
	 * 响应事件
	 */
	private void setupListener() {
		setupWebViewListener();
	}

	/**
	 * 注册JS接口并设置WebViewClient和WebChromeClient
	 */
	private void setupWebViewListener() {
		// Exposes this activity's @JavascriptInterface methods to page scripts as
		// window.zalmelinJs.
		mWebView.addJavascriptInterface(this, "zalmelinJs");
		// WebViewClient帮助WebView去处理一些页面控制和请求通知
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// A null URL is reported as handled, so the WebView loads nothing.
				if (url == null) return true;
				// The second close button is hidden only for a URL equal to databasePath; any
				// other navigation shows it.
				if (url.equals(databasePath)) {
					finish.setVisibility(View.GONE);
				} else {
					finish.setVisibility(View.VISIBLE);
				}

				// Debounce. The first app-scheme link goes to JumpUtils and sets isFirst, and
				// further such links are swallowed until the posted runnable clears it 1000 ms
				// later.
				if (url.contains("zalmelin://")) {
					if (isFirst) {
						return true;
					}
					isFirst = true;
					JumpUtils.urlJumpNative(WebActivity.this, url);
					//优化跳转过多次的问题

					new android.os.Handler().postDelayed(
							new Runnable() {
								public void run() {
									isFirst = false;
								}
							}, 1000);

					return true;
				} else if (url.length() >= 4 && url.substring(url.length() - 4, url.length()).equals(".apk")) {
					Intent intent = new Intent();

					intent.setAction("android.intent.action.VIEW");

					Uri content_url = Uri.parse(url);

					intent.setData(content_url);

					startActivity(intent);
					return true;
				}
				// Returning false lets the WebView load every other URL itself.
				return false;
			}

			/*
			 * 处理SSL证书验证问题：证书无效时不继续加载
			 */
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Cancels the load on any certificate error, so the page stops instead of
				// proceeding.
				handler.cancel();
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
			                            String description, String failingUrl) {
				// A toast appears only when the device is offline; other load errors pass
				// silently.
				if (!NetworkTools.isNetworkAvailable(WebActivity.this)) {
					CommonTools.showToast(WebActivity.this, R.string.notice_network_error, false);
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if (view != null) {
					LogUtils.e("finish:" + view.getTitle());
					// Reader pages store their final title and URL here, so sharing and "open in
					// browser" use the page reached rather than the starting one.
					if (url.contains("webreader.example") && shareContent != null) {
						shareContent.setTitle(view.getTitle());
						originUrl = url;
					}

					// Closes the dialog shown in circle loading mode.
					dismissLoadingDialog();
				}
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Recorded at page start, before the page's scripts can call getUserInfo.
				currentPageUrl = url;
				if (loadType == SHOW_LOADING_TYPE_CIRCKE) {
					showLoadingDialog();
					mLoadingPb.setVisibility(View.GONE);
				} else {
					if (mLoadingPb != null) {
						mLoadingPb.setVisibility(View.VISIBLE);
					}
				}
				super.onPageStarted(view, url, favicon);
			}
		});
		// WebChromeClient是辅助WebView处理Javascript的对话框,网站图标,网站title,加载进度等等
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				// Each title received overwrites the share title, so the latest page's title wins.
				if (shareContent != null) {
					shareContent.setTitle(title);
				}
			}

			// 当WebView进度改变时更新窗口进度
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				mLoadingPb.setProgress(newProgress);
				// The strip stays visible until progress reaches 100.
				if(newProgress==100){
					mLoadingPb.setVisibility(View.GONE);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
	}

	@JavascriptInterface
	public String getUserInfo() {
		LogUtils.e("WebActivity", "getUserInfo");
		JSONObject obj = new JSONObject();
		// Returns "{}" when the current page's host fails isTrustedHost, including before any page
		// has started.
		if (!isTrustedHost(currentPageUrl)) {
			return obj.toString();
		}
		try {
			obj.put("token", UserDao.getToken());
			obj.put("userId", UserDao.getCurrentUserId());
			obj.put("nikeName", UserDao.getCurrentUser().getNickname());
			obj.put("iconUrl", UserDao.getCurrentUser().getIcon());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}

	boolean isFirst = false;

	/**
	 * The host must equal the name exactly or end with it preceded by a dot. A subdomain passes; a
	 * host that merely ends in the same letters without the dot fails. A null URL or a URL with no
	 * host returns false.
	 */
	private static boolean isTrustedHost(String url) {
		if (url == null) return false;
		String host = Uri.parse(url).getHost();
		return host != null && (host.equals("webreader.example") || host.endsWith(".webreader.example"));
	}

	private void loadData() {
		Intent intent = getIntent();
		if (intent != null) {
			// Example: with token T, ".../a?x=1" becomes ".../a?x=1&token=T" and ".../a" becomes
			// ".../a?token=T". An empty token leaves the URL unchanged, and originUrl keeps the
			// token-free form.
			url = intent.getStringExtra(KEY_INTENT_URL);
			originUrl = url;
		}
		if (mWebView != null && !TextUtils.isEmpty(url)) {
			if (isTrustedHost(url)) {
				if (url.contains("?")) {
					if (!TextUtils.isEmpty(UserDao.getToken())) {
						url += ("&token=" + UserDao.getToken());
					}
				} else {
					if (!TextUtils.isEmpty(UserDao.getToken())) {
						url += ("?token=" + UserDao.getToken());
					}
				}
			}
			mWebView.loadUrl(url);
		}
		if (intent.hasExtra(WEB_TITLE)) {
			title.setText(intent.getStringExtra(WEB_TITLE));
			title.setTextColor(getResources().getColor(R.color.text_black_5));

			String webTitle = intent.getStringExtra(WEB_TITLE);
			switch (webTitle) {
				case "常见问题":
					MobclickAgent.onEvent(this, "FAQ");
					break;
			}
		}
	}

	/**
	 * Choosing a platform dismisses the popup before sharing. Setting the end tag lets the next
	 * successful callback show the toast and call requestAfterShare just once.
	 */
	public void showShareWindow(final WebShareContent shareContent, final boolean needLog
	) {
		sharePopupWindow = new SharePopupWindow(this, "", "web", new OnClickListener() {
			@Override
			public void onClick(View v) {
				sharePopupWindow.dismiss();
				clickShare(v, shareContent, needLog);
			}
		});
		sharePopupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
		// 显示窗口
		sharePopupWindow.showAtLocation((View) findViewById(R.id.view_main),
				Gravity.CENTER, 0, 0 - AppUtils.getNavigationBarSize(this).y);
		isShareCompleteEndTag = true;
	}

	private void clickShare(View v, WebShareContent shareContent, boolean needLog
	) {
		// When needLog is set, each branch first sends a share log with its own second argument,
		// then hands shareContent to ShareUtils for that platform.
		switch (v.getId()) {
			case R.id.tv_wechat:// 微信好友
				if (needLog) {
					AppUtils.sendUserShareLog(16, 1, "", shareContent.getUrl());
				}
				ShareUtils.shareWebContent(this, shareContent, SHARE_MEDIA.WEIXIN,
						onShareCompleteListener);
				break;

			case R.id.tv_frends:// 朋友圈
				if (shareContent == null) {
					showToast("该页面不支持分享", false);
					return;
				} else {
					if (needLog) {
						AppUtils.sendUserShareLog(16, 2, "", shareContent.getUrl());
					}
					ShareUtils.shareWebContent(this, shareContent, SHARE_MEDIA.WEIXIN_CIRCLE,
							onShareCompleteListener);

				}
				break;
			case R.id.tv_qq:// QQ好友
				if (needLog) {
					AppUtils.sendUserShareLog(16, 3, "", shareContent.getUrl());
				}
				ShareUtils.shareWebContent(this, shareContent, SHARE_MEDIA.QQ,
						onShareCompleteListener);
				break;
			case R.id.tv_qzone:// QQ空间
				if (needLog) {
					AppUtils.sendUserShareLog(16, 4, "", shareContent.getUrl());
				}
				CommonTools.showToast(this, getString(R.string.share_intent_ing), true);
				ShareUtils.shareWebContent(this, shareContent, SHARE_MEDIA.QZONE,
						onShareCompleteListener);
				break;
			case R.id.tv_sina:// 新浪微博
				if (needLog) {
					AppUtils.sendUserShareLog(16, 0, "", shareContent.getUrl());
				}
				// Weibo sharing needs the app installed and supported; otherwise only a toast is
				// shown.
				if (!(UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.SINA)
						&& UMShareAPI.get(this).isSupport(this, SHARE_MEDIA.SINA))) {
					dismissLoadingDialog();
					showToast(getString(R.string.member_sina_install), false);
				} else {
					showLoadingDialog();
					showToast("正在跳转，请稍候...", true);
					ShareUtils.shareWebContent(this, shareContent, SHARE_MEDIA.SINA,
							onShareCompleteListener);
				}
				break;
			// This item opens the token-free originUrl in an outside app instead of sharing.
			case R.id.tv_copy:// 用浏览器打开
				if (!TextUtils.isEmpty(originUrl)) {
					openWithExp(originUrl);
				}
				break;
		}
		// Closes the popup after any branch if it is still showing.
		if (sharePopupWindow != null && sharePopupWindow.isShowing()) {
			sharePopupWindow.dismiss();
		}
	}

	private void openWithExp(String url) {
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		Uri content_url = Uri.parse(url);
		intent.setData(content_url);
		startActivity(intent);
	}

	/**
	 * Shown when shareContent is null. Only the rl_gotoweb item does anything: it opens originUrl
	 * outside.
	 */
	private void showBottomWindow() {
		webPoupuWindow = new WebPoupuWindow(this, new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.rl_gotoweb) {
					openWithExp(originUrl);
				}
			}
		});
		webPoupuWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
		// 显示窗口
		webPoupuWindow.showAtLocation((View) findViewById(R.id.view_main),
				Gravity.CENTER, 0, 0 - AppUtils.getNavigationBarSize(this).y);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards activity results so the share SDK can finish its callbacks.
		ShareUtils.onShareActivityResult(this, requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ShareUtils.onShareActivityDestory(this);
	}

	@JavascriptInterface
	public void getWebShareInfo(String shareJson) {
		/**
		 *
		 * {
		 *  title:"xxxx",url:"xxxx",desc:'xxxx',img:'xxxx'
		 * }
		 *
		 * title代表标题
		 * url代表要打开url地址
		 * desc代表描述
		 * img代表分享缩略图地址
		 */

		LogUtils.e("shareJson", shareJson);
		Gson gson = new Gson();
		// Replaces shareContent entirely with the parsed object. A null JSON string yields null,
		// which leads checkShowWindow to the bottom window.
		shareContent = gson.fromJson(shareJson, WebShareContent.class);
		checkShowWindow(shareContent, true);
		isGetWebShare = true;
	}

	@JavascriptInterface
	public void getWebSource(String webSource) {

		try {
			// Each meta tag is read in its own try: get(0) throws on a missing tag, so only that
			// field is skipped and earlier values stay.
			Document document = Jsoup.parse(webSource);
			try {
				Elements metas = document.select("meta[name=zalmelin-share-title]");
				String content = metas.get(0).attr("content");
				if (!TextUtils.isEmpty(content)) {
					shareContent.setTitle(content);
				}
			} catch (Exception e) {
			}
			try {
				Elements metas = document.select("meta[name=zalmelin-share-desc]");
				String content = metas.get(0).attr("content");
				if (!TextUtils.isEmpty(content)) {
					shareContent.setDesc(content);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				Elements metas = document.select("meta[name=zalmelin-share-img]");
				String content = metas.get(0).attr("content");
				if (!TextUtils.isEmpty(content)) {
					shareContent.setImg(content);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				Elements metas = document.select("meta[name=zalmelin-share-url]");
				String content = metas.get(0).attr("content");
				if (!TextUtils.isEmpty(content)) {
					shareContent.setUrl(content);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				// custom is cleared first, so a page without that tag doesn't keep a previous
				// page's value.
				shareContent.setCustom(null);
				Elements metas = document.select("meta[name=zalmelin-share-custom]");
				String content = metas.get(0).attr("content");
				if (!TextUtils.isEmpty(content)) {
					shareContent.setCustom(content);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The window opens whichever fields were found.
		checkShowWindow(shareContent, true);
	}

	private void checkShowWindow(final WebShareContent shareContent, boolean needLog
	) {
		// Bridge methods run off the UI thread, so the popup is created in a posted runnable.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (shareContent != null) {
					showShareWindow(shareContent, needLog);
				} else {
					showBottomWindow();
				}
			}
		});

	}

	private boolean isShareCompleteEndTag = false;

	private OnShareCompleteListener onShareCompleteListener = new OnShareCompleteListener() {
		@Override
		public void onShareComplete(SHARE_MEDIA platform, int eCode) {
			dismissLoadingDialog();
			if (sharePopupWindow != null && sharePopupWindow.isShowing()) {
				sharePopupWindow.dismiss();
			}

			// Only code 200 counts as success, and only when the end tag is set; it is cleared so
			// repeat callbacks are ignored.
			if (eCode == 200) {
				if (!isShareCompleteEndTag) {
					return;
				}
				isShareCompleteEndTag = false;
				CommonTools.showToast(WebActivity.this, R.string.share_success, true);
				requestAfterShare(platform);

			} else {
				CommonTools.showToast(WebActivity.this, getString(R.string.share_failed), false);
			}

		}
	};

	public void requestAfterShare(SHARE_MEDIA platform) {
		// 分享后处理逻辑
		ShareApi shareApi = new ShareApi();
		// The platform goes to the request as its enum name.
		shareApi.requestAfterWebShare(shareContent.getUrl(), "" + platform, null);
	}
}
