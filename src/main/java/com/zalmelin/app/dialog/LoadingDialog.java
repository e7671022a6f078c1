/*
 * A loading dialog that uses its own style and layout, with an optional notice line shown through
 * setNotice. onCreate inflates the layout and keeps the notice TextView; setNotice depends on it.
 */
package com.zalmelin.app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zalmelin.app.R;

/**
 * 加载中对话框
 * 支持 设置消息提示
 */
public class LoadingDialog extends Dialog {
    private Context mContext;
    private TextView mNoticeTv;

    public LoadingDialog(Context context) {
        // DialogLoadingStyle is passed to the Dialog superclass as the dialog theme.
        super(context, R.style.DialogLoadingStyle);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initWidget();
        setupListener();
    }

    private void initView() {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_loading, null);
        // Stays null until onCreate has run, which first happens when the dialog is shown.
        mNoticeTv = (TextView) contentView.findViewById(R.id.loadingNoticeTv);
        setContentView(contentView);
    }

    private void setupListener() {
    }

    private void initWidget() {
    }

    private void initWidthHeight() {
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
        int width = mDisplayMetrics.widthPixels;
        int height = mDisplayMetrics.heightPixels;
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = width * 4 / 5;
        window.setAttributes(params);
    }

    public void setNotice(String msg) {
        // Calls made before onCreate do nothing, and the message is lost; calls made afterwards
        // set the text and make the notice visible.
        if (mNoticeTv != null) {
            mNoticeTv.setText(msg);
            mNoticeTv.setVisibility(View.VISIBLE);
        }
    }
}
