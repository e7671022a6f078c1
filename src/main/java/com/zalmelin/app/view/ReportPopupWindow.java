/*
 * Popup offering report, shield and download rows over an Activity. Each row's click is forwarded
 * to the caller's listener, while the cancel button and background taps close the popup. The
 * constructor sets the host window to half alpha with FLAG_DIM_BEHIND, and the overridden dismiss
 * restores full alpha.
 */
package com.zalmelin.app.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.skinloader.SkinManager;

public class ReportPopupWindow extends PopupWindow {
    private Activity context;
    private View view;
    private RelativeLayout rl_bg;
    private RelativeLayout rl_download;
    private RelativeLayout rl_report;
    private RelativeLayout rl_shield;
    private TextView tv_cancel;

    /**
     * 举报屏蔽界面
     */
    @SuppressLint("InflateParams")
    public ReportPopupWindow(final Activity context, boolean isAuthor, OnClickListener itemsOnClick) {
        // isAuthor plays no part in building this popup. Only itemsOnClick and the Activity are
        // used.
        super(context);
        this.context = context;
        view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.book_reportpopuplayout, null);
        SkinManager.with(view).applySkin(true);
        rl_bg = (RelativeLayout) view.findViewById(R.id.rl_bg);
        rl_download = (RelativeLayout) view.findViewById(R.id.rl_download);
        rl_report = (RelativeLayout) view.findViewById(R.id.rl_report);
        rl_shield = (RelativeLayout) view.findViewById(R.id.rl_shield);
        tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        // 设置弹出窗体的View
        this.setContentView(view);
        // 设置弹出窗体的宽
        this.setWidth(LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // 实例化一个透明的ColorDrawable
        ColorDrawable dw = new ColorDrawable(Color.argb(0, 0, 0, 0));
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        WindowManager.LayoutParams params = context.getWindow().getAttributes();
        params.alpha = 0.5f;
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(params);
        // 设置popwindow消失点击屏幕事件
        tv_cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        rl_bg.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // These rows do not dismiss the popup themselves. The caller's listener must call dismiss
        // if the popup should close after an action.
        rl_report.setOnClickListener(itemsOnClick);
        rl_shield.setOnClickListener(itemsOnClick);
        rl_download.setOnClickListener(itemsOnClick);
    }

    @Override
    public void dismiss() {
        // The popup closes first and the host window's alpha then goes back to 1, undoing the dim
        // set in the constructor.
        super.dismiss();
        WindowManager.LayoutParams p = context.getWindow().getAttributes();
        p.alpha = 1.0f;
        context.getWindow().setAttributes(p);
    }
}
