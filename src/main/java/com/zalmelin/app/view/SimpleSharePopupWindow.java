/*
 * A share popup that inflates the share layout, applies the current skin and dims the host
 * activity at construction. Platform and copy taps go to the caller's listener, and the cancel
 * button or the outer area closes it. The window alpha is halved in the constructor, not on show,
 * and the overridden dismiss sets it back to 1. An instance that is created but never shown leaves
 * the activity dimmed until dismiss runs.
 */
package com.zalmelin.app.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.skinloader.SkinManager;

public class SimpleSharePopupWindow extends PopupWindow {

    private View view;

    private Activity context;

    private TextView btn_cancel, tv_sina, tv_qzone, tv_qq, tv_wechat, tv_frends, share_platform;
    private TextView tv_copy, share_tv ,tv_pic;
    private LinearLayout pop_layout;
    private RelativeLayout rl_bg;

    private int height = 0;

    public SimpleSharePopupWindow(final Activity context, View.OnClickListener itemsOnClick) {
        super(context);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.share_layout, null);
        // The skin is applied to the whole inflated tree before the child views are looked up.
        SkinManager.with(view).applySkin(true);
        btn_cancel = (TextView) view.findViewById(R.id.btn_cancel);
        tv_sina = (TextView) view.findViewById(R.id.tv_sina);
        tv_qzone = (TextView) view.findViewById(R.id.tv_qzone);
        tv_qq = (TextView) view.findViewById(R.id.tv_qq);
        tv_wechat = (TextView) view.findViewById(R.id.tv_wechat);
        tv_frends = (TextView) view.findViewById(R.id.tv_frends);
        share_platform = (TextView) view.findViewById(R.id.share_platform);

        tv_copy = (TextView)view.findViewById(R.id.tv_copy);
        share_tv = (TextView)view.findViewById(R.id.share_tv);
        pop_layout = (LinearLayout)view.findViewById(R.id.pop_layout);
        rl_bg = (RelativeLayout)view.findViewById(R.id.rl_bg);
        tv_pic = (TextView)view.findViewById(R.id.tv_pic);

        // INVISIBLE hides the picture and extra share entries but keeps their space in the layout.
        tv_pic.setVisibility(View.INVISIBLE);
        share_tv.setVisibility(View.INVISIBLE);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Resets the alpha and then calls dismiss, which resets it again.
                WindowManager.LayoutParams lp = context.getWindow().getAttributes();
                lp.alpha = 1.0f;
                context.getWindow().setAttributes(lp);

                dismiss();
            }
        });
        this.setContentView(view);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        // A fully transparent background lets the layout's own backgrounds show through.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        this.setBackgroundDrawable(dw);

        // Half alpha plus FLAG_DIM_BEHIND dims the activity behind the popup. dismiss puts the
        // alpha back to 1.0.
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = 0.5f;
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(lp);

        // rl_bg is the outer area, so a tap outside the panel closes the popup.
        rl_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // The empty listener takes taps on the panel itself, so they neither reach rl_bg nor close
        // the popup.
        pop_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        // All six entries share one listener, which must tell them apart by view id. The popup
        // does not close itself after these taps.
        tv_sina.setOnClickListener(itemsOnClick);
        tv_qzone.setOnClickListener(itemsOnClick);
        tv_qq.setOnClickListener(itemsOnClick);
        tv_wechat.setOnClickListener(itemsOnClick);
        tv_frends.setOnClickListener(itemsOnClick);
        tv_copy.setOnClickListener(itemsOnClick);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = 1.0f;
        context.getWindow().setAttributes(lp);
    }

}
