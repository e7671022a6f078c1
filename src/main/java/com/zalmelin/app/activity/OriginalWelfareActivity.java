/*
 * Shows a web page for the current user in a WebView, with a back button and a sign-up button that
 * opens SignBookRulesActivity. initContentView runs initView, initWidget, setupListener and
 * loadData in that order. The views are looked up first because the WebView settings and clients
 * depend on them, and the page loads last so the clients see its start, progress and end. The
 * WebViewClient keeps navigation inside this WebView and drives a progress bar or loading dialog,
 * while the WebChromeClient feeds load progress to the bar.
 */
package com.zalmelin.app.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.application.ZalmelinApplication;
import com.zalmelin.app.data.dao.UserDao;
import com.zalmelin.app.net.env.UrlAddress;
import com.zalmelin.app.utils.AppUtils;
import com.engine.library.common.tools.CommonTools;
import com.engine.library.common.tools.NetworkTools;

public class OriginalWelfareActivity extends BaseActivity {

    public OriginalWelfareActivity() {
    }

    public static OriginalWelfareActivity newInstance() {
        return new OriginalWelfareActivity();
    }

    public static final int SHOW_LOADING_TYPE_STRIP = 0;

    public static final int SHOW_LOADING_TYPE_CIRCKE = 1;

    /**
     * Not changed in this class, so onPageStarted shows the strip progress bar rather than the
     * circular loading dialog.
     */
    int loadType = SHOW_LOADING_TYPE_STRIP;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_original_welfare);
        initView();
        initWidget();
        setupListener();
        loadData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses a loading dialog that may still be showing if the page never finished loading.
        dismissLoadingDialog();
    }

    WebView webView;
    ProgressBar mLoadingPb;

    private void initView() {
        Button btn = (Button) findViewById(R.id.sign_up);
        findViewById(R.id.titlebar_left_ib).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(OriginalWelfareActivity.this, SignBookRulesActivity.class));
            }
        });
        mLoadingPb = (ProgressBar) findViewById(R.id.pb);
        webView = (WebView) findViewById(R.id.webView);
    }

    private void initWidget() {
        initWebViewSetting();
    }

    private void controlTextColor(TextView textView) {
        SpannableStringBuilder style = new SpannableStringBuilder(textView.getText().toString());
        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_blue)),
                5, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(style);
    }

    private void initWebViewSetting() {
        WebSettings webSettings = webView.getSettings();
        // Turns JavaScript on; wide viewport and overview mode scale the page to fit the screen
        // width.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        initWebViewStorage();
    }

    String databasePath;

    private void initWebViewStorage() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        // One private app directory named "database" is used as the path for the web database, the
        // geolocation data and the app cache.
        databasePath = ZalmelinApplication.getInstance().getDir("database", Context.MODE_PRIVATE).getPath();
        webSettings.setDatabasePath(databasePath);
        webSettings.setGeolocationEnabled(true);
        webSettings.setGeolocationDatabasePath(databasePath);

        // With a network, normal cache rules apply. Without one, cached content is used when
        // present, even if it has expired, before the network is tried.
        if (AppUtils.isNetworkAvailable())
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        else
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        // 1024 * 1024 * 8 = 8,388,608 bytes, which sets an 8 MB app cache limit.
        webSettings.setAppCacheMaxSize(1024 * 1024 * 8);
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setAppCachePath(databasePath);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        // Appends " zalmelin", the version name and "android" with no separators between them.
        webSettings.setUserAgentString(webSettings.getUserAgentString() + " zalmelin"
                + AppUtils.getVersionName(this) + "android");
    }

    private void setupListener() {
        setupWebViewListener();
    }

    private void setupWebViewListener() {

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads every requested URL in this same WebView; returning true tells the WebView
                // that the load has been handled.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling rejects the page on any SSL certificate error instead of proceeding.
                handler.cancel();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                // The toast appears only when the device has no network; other load errors are not
                // reported.
                if (!NetworkTools.isNetworkAvailable(OriginalWelfareActivity.this))
                    CommonTools.showToast(OriginalWelfareActivity.this, R.string.notice_network_error,
                            false);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                dismissLoadingDialog();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The circle type shows a dialog and hides the strip. Any other type shows the
                // strip, guarded against a null bar.
                if (loadType == SHOW_LOADING_TYPE_CIRCKE) {
                    showLoadingDialog();
                    mLoadingPb.setVisibility(View.GONE);
                } else {
                    if (mLoadingPb != null)
                        mLoadingPb.setVisibility(View.VISIBLE);
                }
                super.onPageStarted(view, url, favicon);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String title) {     //获得标题
                super.onReceivedTitle(view, title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar is hidden at 100 percent, and onPageStarted shows it again for the next
                // page.
                mLoadingPb.setProgress(newProgress);
                if (newProgress == 100) {
                    mLoadingPb.setVisibility(View.GONE);
                }

                super.onProgressChanged(view, newProgress);
            }
        });
    }

    boolean isFirst = false;

    private void loadData() {
        // UrlAddress.isDebug selects the test or the production host. Either way, the current
        // user's token is appended as a query parameter, and the address passes through
        // UrlAddress.atIp before it loads.
        if (UrlAddress.isDebug) {
            webView.loadUrl(UrlAddress.atIp("https://testbeta.bookapp.example/mobile/projects.html?token=" + UserDao.getCurrentUser().getToken()));
        } else {
            webView.loadUrl(UrlAddress.atIp("https://www.bookapp.example/mobile/projects.html?token=" + UserDao.getCurrentUser().getToken()));
        }
    }



}
