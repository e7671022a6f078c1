/*
 * A plain WebView subclass adding no behaviour; both constructors pass straight to WebView, so it
 * behaves like the platform view.
 */
package com.zalmelin.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The web view of single-book pages.
 */
public class CustomActionWebView extends WebView {

    public CustomActionWebView(Context context) {
        super(context);
    }

    public CustomActionWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
