/*
 * Bottom sheet of share and book actions shown over an Activity. The constructor inflates
 * read_more_layout and wires every action item to the caller's single click listener. It also dims
 * the host window and starts a share-info request for the book. The reply to that request rewrites
 * the reward text in share_tv. The dim is applied to the Activity window's attributes in the
 * constructor, so the screen darkens as soon as the popup is created, even before it is shown. The
 * overridden dismiss sets alpha back to 1.
 */
package com.zalmelin.app.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.data.api.ShareApi;
import com.zalmelin.app.data.interfaces.OnDataRequestListener;
import com.zalmelin.app.data.model.AddFishInfo;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class ReadMorePopupWindow extends PopupWindow {
    private int height = 0;
    private Activity context;
    private View view;
    private TextView btn_cancel;
    private TextView tv_sina;
    private TextView tv_qzone;
    private TextView tv_qq;
    private TextView tv_wechat;
    private TextView tv_frends;
    private TextView share_platform;
    private TextView tv_copy;
    private TextView tv_download;
    private TextView tv_book_detail;
    private TextView tv_bookend;
    private TextView share_tv;
    private LinearLayout pop_layout;
    private RelativeLayout rl_bg;

    /**
     * bookId is used only for the share-info request. itemsOnClick receives clicks from every
     * action item, so it must tell them apart by view id.
     */
    @SuppressLint("InflateParams")
    public ReadMorePopupWindow(final Activity context, String bookId, final String shareCover,
                               OnClickListener itemsOnClick) {
        super(context);
        this.context = context;
        view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.read_more_layout, null);
        btn_cancel = (TextView) view.findViewById(R.id.btn_cancel);
        tv_sina = (TextView) view.findViewById(R.id.tv_sina);
        tv_qzone = (TextView) view.findViewById(R.id.tv_qzone);
        tv_qq = (TextView) view.findViewById(R.id.tv_qq);
        tv_wechat = (TextView) view.findViewById(R.id.tv_wechat);
        tv_frends = (TextView) view.findViewById(R.id.tv_frends);
        share_platform = (TextView) view.findViewById(R.id.share_platform);
        tv_copy = (TextView) view.findViewById(R.id.tv_copy);
        tv_download = (TextView) view.findViewById(R.id.tv_download);
        tv_book_detail = (TextView) view.findViewById(R.id.tv_book_detail);
        tv_bookend = (TextView) view.findViewById(R.id.tv_bookend);
        share_tv = (TextView) view.findViewById(R.id.share_tv);
        pop_layout = (LinearLayout) view.findViewById(R.id.pop_layout);
        rl_bg = (RelativeLayout) view.findViewById(R.id.rl_bg);
        // Shows the counts "5" and "3" until the share-info request answers.
        share_tv.setText(context.getString(R.string.other_sharesuccessaddhot, "5", "3"));

        // 取消按钮
        btn_cancel.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // 销毁弹出框
                LayoutParams p = context.getWindow().getAttributes();
                p.alpha = 1.0f;
                context.getWindow().setAttributes(p);
                dismiss();
            }
        });
        // 设置弹出窗体的View
        this.setContentView(view);
        // 设置弹出窗体的宽
        this.setWidth(LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // 实例化一个透明的ColorDrawable
        ColorDrawable dw = new ColorDrawable(0000000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // Half alpha on the host window together with FLAG_DIM_BEHIND gives the dimmed backdrop.
        // The overridden dismiss restores alpha to 1.
        WindowManager.LayoutParams params = context.getWindow().getAttributes();
        params.alpha = 0.5f;
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(params);
        // 设置popwindow消失点击屏幕事件
        rl_bg.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Goes through the overridden dismiss, so tapping the background also undims the
                // host window.
                dismiss();
            }
        });
        // A click listener makes pop_layout consume taps on the panel itself, so they do not reach
        // a clickable parent such as the dismissing background.
        pop_layout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        tv_sina.setOnClickListener(itemsOnClick);
        tv_qzone.setOnClickListener(itemsOnClick);
        tv_qq.setOnClickListener(itemsOnClick);
        tv_wechat.setOnClickListener(itemsOnClick);
        tv_frends.setOnClickListener(itemsOnClick);
        tv_copy.setOnClickListener(itemsOnClick);
        tv_download.setOnClickListener(itemsOnClick);
        tv_bookend.setOnClickListener(itemsOnClick);
        tv_book_detail.setOnClickListener(itemsOnClick);

        // Asks for the book's share info with an empty platform. The answer arrives asynchronously
        // through the listener in requestShareData.
        requestShareData("book", bookId, "");
    }

    /**
     * Fetches share info and turns its add_fish_info into the text shown in share_tv. On failure,
     * the text is blanked.
     */
    public void requestShareData(String object, String objectId, String platform) {
        new ShareApi().requestShareInfo(object, objectId, platform, new OnDataRequestListener<String>() {
            @Override
            public void done() {
            }

            @Override
            public void onRequestDataSuccess(String str) {
                int fish = 0;
                int restCount = 0;
                AddFishInfo fishInfo = null;
                try {
                    // The reply is nested three levels deep: the outer "data", then that object's
                    // "data", then "add_fish_info", which Gson maps to AddFishInfo.
                    // JSONObject.getString returns a nested object's JSON text, so each level
                    // parses whether it arrived as a string or as an object.
                    JSONObject jo = new JSONObject(str);
                    String data = jo.getString("data");
                    JSONObject joData = new JSONObject(data);
                    String data1 = joData.getString("data");
                    JSONObject jo1 = new JSONObject(data1);
                    String addFishInfo = jo1.getString("add_fish_info");
                    Gson gson = new Gson();
                    fishInfo = gson.fromJson(addFishInfo, AddFishInfo.class);
                    restCount = fishInfo.getRest_count();
                    fish = fishInfo.getSet_fish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // For example, set_fish 5 with rest_count 2 shows "5" and "2", while rest_count 0
                // shows "5" and "0". After a JSONException, fishInfo is null and fish is 0, so "0"
                // and "0" are shown.
                if (fishInfo != null && restCount > 0) {
                    share_tv.setText(context.getString(R.string.other_sharesuccessaddhot, "" + fish, "" + restCount));
                } else {
                    share_tv.setText(context.getString(R.string.other_sharesuccessaddhot, "" + fish, "0"));
                }

            }

            @Override
            public void onRequestDataFailed(int code, String error) {
                // A failed request fills both placeholders with a space rather than a number.
                share_tv.setText(context.getString(R.string.other_sharesuccessaddhot, " ", " "));
            }
        });
    }

    @Override
    public void dismiss() {
        // Runs the popup's own dismissal first and then restores the host window's alpha to 1.
        // Every call to dismiss therefore undims the Activity.
        super.dismiss();
        WindowManager.LayoutParams p = context.getWindow().getAttributes();
        p.alpha = 1.0f;
        context.getWindow().setAttributes(p);
    }

}
