package com.zalmelin.app.webview;

/**
 * Told when a url is loaded in the page's own WebView instead of being handed elsewhere.
 */
public interface OnWebViewLoadInSelfListener {
    void onLoad();
}
