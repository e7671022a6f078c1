/*
 * Shows a review page in a WebView with JavaScript enabled and a user agent extended with the app
 * version. A loading dialog is shown while each page loads. One row copies the qq_group string to
 * the clipboard, and the title-bar button closes the screen.
 */
package com.zalmelin.app.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.utils.AppUtils;
import com.engine.library.common.tools.CommonTools;
import com.umeng.analytics.MobclickAgent;

/**
 * 书评区
 */

public class BookReviewActivity extends BaseActivity implements View.OnClickListener{

    private RelativeLayout relativeLayout;
    private TextView titlebar_title_tv;
    private ImageButton titlebar_left_ib;
    @Override
    protected void initContentView(Bundle state) {
        setContentView(R.layout.activity_book_review);
        initView();
    }

    private void initView() {
        WebView webview = (WebView) findViewById(R.id.webView);
        webview.loadUrl("https://topic.app-host.example/measures/measures.html");

        setWebSetting(webview);

        // onPageStarted fires for each navigation the WebView loads, so the dialog appears per
        // page and is cleared when that page finishes.
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                showLoadingDialog();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                dismissLoadingDialog();
            }
        });
        relativeLayout = (RelativeLayout) findViewById(R.id.rl_our_qq_group);
        relativeLayout.setOnClickListener(this);

        titlebar_title_tv = (TextView) findViewById(R.id.titlebar_title_tv);
        // The title text is hidden; only the back button stays active in the title bar.
        titlebar_title_tv.setVisibility(View.GONE);

        titlebar_left_ib = (ImageButton) findViewById(R.id.titlebar_left_ib);
        titlebar_left_ib.setOnClickListener(this);
    }

    private void setWebSetting(WebView webview) {
        WebSettings settings = webview.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowContentAccess(true);
        settings.setAppCacheEnabled(false);//先将APP的缓存给关掉!
        settings.setBuiltInZoomControls(false);//不显示放大缩小工具栏
        // Wide viewport combined with overview mode scales the page to fit the screen width, and
        // SINGLE_COLUMN narrows its layout further.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        String str = settings.getUserAgentString();
        // The tokens are joined without spaces, so version 3.1 appends " zalmelin3.1android" to the
        // default agent.
        settings.setUserAgentString(str + " " + "zalmelin" + AppUtils.getVersionName(this) + "android");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses any loading dialog left open by an unfinished page load when the screen is
        // destroyed.
        dismissLoadingDialog();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_our_qq_group:
                String word = getResources().getString(R.string.qq_group);
                onClickCopy(word);
                break;
            case R.id.titlebar_left_ib:
                finish();
                break;
        }
    }


    /**
     * Copies the text, confirms with a toast and records the me_clicktocopyqq analytics event.
     */
    public void onClickCopy(String mCopyText) {
        AppUtils.copy(mCopyText);
        CommonTools.showToast(this, getString(R.string.copy_success), true);
        MobclickAgent.onEvent(this, "me_clicktocopyqq");
    }
}
