/*
 * Shows a certification web page in a WebView, with a next button that opens AuthIDCardActivity
 * and passes on this activity's "action" extra, or an empty string when it is absent.
 * initContentView sets up the layout, views, WebView settings and clients in that order, and loads
 * the URL last, so everything is in place before the first page starts. When a page starts, a
 * progress bar appears, or a loading dialog when loadType equals SHOW_LOADING_TYPE_CIRCKE.
 * Progress updates fill the bar and hide it at 100, and a finished page dismisses the dialog.
 * onDestroy stops and destroys the WebView.
 */
package com.zalmelin.app.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.zalmelin.app.R;
import com.zalmelin.app.application.ZalmelinApplication;
import com.zalmelin.app.net.env.UrlAddress;
import com.zalmelin.app.utils.AppUtils;
import com.engine.library.common.tools.CommonTools;
import com.engine.library.common.tools.NetworkTools;

public class AuthIDCardWebInfoActivity extends BaseActivity {
    private ProgressBar mLoadingPb;
    private View status_view;
    private WebView webView;
    String databasePath;
    /**
     * onPageStarted compares loadType with this value to choose the loading dialog instead of the
     * inline progress bar.
     */
    public static final int SHOW_LOADING_TYPE_CIRCKE = 1;
    int loadType = 0;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_auth_id_card_web);
        initView();
        initWebViewSetting();
        setupWebViewListener();
        loadData();
    }

    private void initView() {
        status_view = this.findViewById(R.id.status_view);
        findViewById(R.id.titlebar_left_ib).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AuthIDCardWebInfoActivity.this, AuthIDCardActivity.class);
                String action = getIntent().getStringExtra("action");
                // A missing "action" extra is replaced with an empty string, so the next activity
                // always receives a non-null value.
                intent.putExtra("action", action == null ? "" : action);
                startActivity(intent);

            }
        });
        mLoadingPb = (ProgressBar) findViewById(R.id.pb);
        webView = (WebView) findViewById(R.id.webView);

        // From KitKat the window goes fullscreen, and status_view is resized to the status bar
        // height. It acts as a spacer so the title bar keeps its usual position below the status
        // bar area. Older versions hide the spacer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = this.getWindow();
            window.setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            RelativeLayout.LayoutParams layoutParams =
                    (RelativeLayout.LayoutParams) status_view.getLayoutParams();
            layoutParams.height = CommonTools.getStatusbarHeight(this);
            status_view.setLayoutParams(layoutParams);
            status_view.setVisibility(View.VISIBLE);
        } else {
            status_view.setVisibility(View.GONE);
        }
    }

    private void initWebViewSetting() {
        WebSettings webSettings = webView.getSettings();
        // 设置WebView属性，运行执行js脚本
        webSettings.setJavaScriptEnabled(true);
        // 设置是否可以缩放
        webSettings.setSupportZoom(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        initWebViewStorage();
    }

    private void initWebViewStorage() {
        //storage
        WebSettings webSettings = webView.getSettings();
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        //支持通过JS打开新窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //启用了HTML本地存储功能
        webSettings.setDomStorageEnabled(true);
        //是否使用数据库;设置Web是否可以使用Database,可以通过 Database API访问数据库
        webSettings.setDatabaseEnabled(true);

        final ZalmelinApplication app = ZalmelinApplication.getInstance();
        // One private app directory named "database" is reused as the path for the web database,
        // the geolocation database and the app cache.
        databasePath = app.getDir("database", Context.MODE_PRIVATE).getPath();
        webSettings.setDatabasePath(databasePath);
        webSettings.setGeolocationEnabled(true);
        webSettings.setGeolocationDatabasePath(databasePath);
        // The cache mode is chosen once, at setup. Offline, cached copies are used even when stale
        // and the network is tried only for misses; online, normal HTTP caching applies.
        if (AppUtils.isNetworkAvailable()) {//判断是否有网络
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        // 8 * 1024 * 1024 = 8,388,608 bytes, an 8 MiB cap on the app cache.
        webSettings.setAppCacheMaxSize(8 * 1024 * 1024L);
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setAppCachePath(databasePath);
        webSettings.setPluginState(WebSettings.PluginState.ON);

        // The app name and version are appended to the default user agent. For example, version
        // 2.3 yields "<default> zalmelin2.3android".
        String ua = webSettings.getUserAgentString();
        // Appends an app marker to the default user agent; version "1.0" gives "<default>
        // zalmelin1.0android".
        webSettings.setUserAgentString(ua + " zalmelin" + AppUtils.getVersionName(this) + "android");
    }

    /**
     * 监听页面
     */
    private void setupWebViewListener() {
        webView.setWebViewClient(new WebViewClient() {

            // Every link is loaded in this same WebView and returning true stops the system from
            // handling it, so navigation never leaves the activity.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling the handler stops loading any page with a certificate error; no
                // message is shown for it.
                handler.cancel();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                // 无网络时提示
                if (!NetworkTools.isNetworkAvailable(AuthIDCardWebInfoActivity.this)) {
                    CommonTools.showToast(AuthIDCardWebInfoActivity.this, R.string.notice_network_error, false);
                }
            }


            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                dismissLoadingDialog();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Both branches leave the dialog or the bar in place until onPageFinished or
                // onProgressChanged reaches 100.
                if (loadType == SHOW_LOADING_TYPE_CIRCKE) {
                    showLoadingDialog();
                    mLoadingPb.setVisibility(View.GONE);
                } else {
                    if (null != mLoadingPb) {
                        mLoadingPb.setVisibility(View.VISIBLE);
                    }
                }

                super.onPageStarted(view, url, favicon);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mLoadingPb.setProgress(newProgress);
                // At 100 the bar is hidden. The next onPageStarted shows it again for the
                // following page.
                if (newProgress == 100) {
                    mLoadingPb.setVisibility(View.GONE);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    private void loadData() {
        // The page address is passed through UrlAddress.atIp before loading.
        webView.loadUrl(UrlAddress.atIp("https://www.booksite.example/m/certification.html"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Loading is stopped before destroy, and the field is nulled so the null check here skips
        // any second cleanup.
        dismissLoadingDialog();
        if (webView != null) {
            webView.stopLoading();
            webView.destroy();
            webView = null;
        }
    }
}
