/*
 * Builds a full-width, focusable popup of chapter options that dims the host activity while shown.
 * Taps on the detail, add-to-list, report, shield and download rows, and on the font size and mark
 * controls, go to the caller's listener. The popup itself handles cancel, background dismissal and
 * the reading-settings toggle. initReadConfig sets the mark icon and font-size button states from
 * static values in ZalmelinApplication; it is public, so it can be rerun to resync them. dismiss
 * puts the activity window's alpha back to fully opaque.
 */
package com.zalmelin.app.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.activity.ChapterDetailActivity;
import com.zalmelin.app.application.ZalmelinApplication;
import com.zalmelin.app.plugin.statistics.StatisticsUtil;
import com.zalmelin.app.skinloader.SkinManager;
import com.zalmelin.app.skinloader.skinHelp.SkinChangeHelper;

public class ChapterMorePopupWindow extends PopupWindow {
    private View view;
    private Activity context;
    private TextView tv_cancel;
    private RelativeLayout rl_bg;
    private LinearLayout mark_set;
    private RelativeLayout rl_detail,rl_add_list,rl_report,rl_shield,rl_download;
    private RelativeLayout rl_read_setting;
    private LinearLayout ll_second_area;
    private LinearLayout ll_setting;
    private ImageView iv_setting_arr;
    private ImageView ck_show_mark,iv_sub,iv_add;
    /**
     * Starts false to match the layout's initial state, in which the settings panel is hidden and
     * the second area is shown; each tap on the reading-settings row flips it.
     */
    private boolean isShowSetting = false;
    private TextView tv_show_mark;

    @SuppressWarnings("deprecation")
    public ChapterMorePopupWindow(final Activity context,
                                  boolean isTTS, final View.OnClickListener itemsOnClick) {
        super(context);
        this.context = context;

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.chapter_morepopuplayout, null);
        // The skin is applied to the whole inflated tree before any view lookup, so every child
        // starts with the current skin's resources.
        SkinManager.with(view).applySkin(true);
        rl_bg = (RelativeLayout) view.findViewById(R.id.rl_bg);
        mark_set = (LinearLayout) view.findViewById(R.id.mark_set);
        rl_detail = (RelativeLayout) view.findViewById(R.id.rl_detail);
        rl_add_list = (RelativeLayout) view.findViewById(R.id.rl_add_list);
        rl_read_setting = (RelativeLayout) view
                .findViewById(R.id.rl_read_setting);
        rl_download = (RelativeLayout) view.findViewById(R.id.rl_download);
        rl_report = (RelativeLayout) view.findViewById(R.id.rl_report);
        rl_shield = (RelativeLayout) view.findViewById(R.id.rl_shield); 
        tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        ll_second_area = (LinearLayout) view.findViewById(R.id.ll_second_area);
        iv_setting_arr = (ImageView) view.findViewById(R.id.iv_setting_arr);
        ll_setting = (LinearLayout) view.findViewById(R.id.ll_setting);
        iv_sub =  view.findViewById(R.id.iv_sub);
        iv_add = view.findViewById(R.id.iv_add);
        ck_show_mark = view.findViewById(R.id.ck_show_mark);
        tv_show_mark = view.findViewById(R.id.tv_show_mark);
        this.setContentView(view);
        this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        // A transparent background drawable lets the popup close on an outside touch; the visible
        // backing comes from the layout itself.
        ColorDrawable dw = new ColorDrawable(Color.argb(0x00, 0x00, 0x00, 0x00));
        this.setBackgroundDrawable(dw);
        // Halving the alpha of the activity's own window makes the screen behind the popup look
        // dimmed; dismiss resets it to 1.
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = 0.5f;
        context.getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(lp);

        tv_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsUtil.onMobEvent("serialinfor_top_infor","CancelOption");
                dismiss();
            }
        });
        rl_bg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        rl_detail.setOnClickListener(itemsOnClick);
        rl_add_list.setOnClickListener(itemsOnClick);
        rl_report.setOnClickListener(itemsOnClick);
        rl_shield.setOnClickListener(itemsOnClick);
        rl_download.setOnClickListener(itemsOnClick);
        rl_read_setting.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Showing the settings panel hides the second area and the reverse, so only one of
                // the two is on screen at a time.
                isShowSetting = !isShowSetting;
                if (isShowSetting) {
                    iv_setting_arr.setVisibility(View.VISIBLE);
                    ll_setting.setVisibility(View.VISIBLE);
                    ll_second_area.setVisibility(View.GONE);

                } else {
                    iv_setting_arr.setVisibility(View.GONE);
                    ll_setting.setVisibility(View.GONE);
                    ll_second_area.setVisibility(View.VISIBLE);
                }

                // The statistics event is only sent when the popup is hosted by
                // ChapterDetailActivity; the panel toggles the same way for other hosts.
                if (context instanceof ChapterDetailActivity){
                    StatisticsUtil.onMobEvent("serialinfor_top_infor","ClickReadingOption");
                }
            }
        });
        // Swallow clicks so they don't reach the dismissing background
        ll_setting.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        iv_sub.setOnClickListener(itemsOnClick);
        iv_add.setOnClickListener(itemsOnClick);
        ck_show_mark.setOnClickListener(itemsOnClick);
        tv_show_mark.setOnClickListener(itemsOnClick);
        initReadConfig();
    }

    /**
     * 初始配置
     */
    public void initReadConfig(){
        // Picks one of four icons: checked or unchecked according to showMark equal to 1, each in
        // a default-skin or other-skin form.
        ck_show_mark.setImageResource(ZalmelinApplication.showMark ==1 ?
                (SkinChangeHelper.getInstance().isDefaultSkin() ? R.mipmap.icon_check_b_32 : R.mipmap.ico_booklist_select_16_dark_32) :
                (SkinChangeHelper.getInstance().isDefaultSkin() ?R.mipmap.icon_check_g_32:R.mipmap.icon_uncheck_34_night));
        // showSize 1 is treated as the lower bound and 5 as the upper bound: at 1 only the
        // increase button can be clicked, at 5 only the decrease button, and for any other value
        // both can.
        if ( ZalmelinApplication.showSize == 1){
            iv_sub.setImageResource(R.mipmap.ico_decrease_txt_disable);
            // The icon is also registered as the view's skin "src" attribute, so a later skin
            // change keeps the enabled or disabled icon rather than the layout default.
            SkinManager.with(iv_sub)
                    .addViewAttrs("src", R.mipmap.ico_decrease_txt_disable)
                    .applySkin(true);
            SkinManager.with(iv_add)
                    .addViewAttrs("src", R.mipmap.ico_increase_txt_able)
                    .applySkin(true);
            iv_sub.setClickable(false);
            iv_add.setClickable(true);
        }else if (ZalmelinApplication.showSize == 5){
            iv_sub.setImageResource(R.mipmap.ico_decrease_txt_able);
            SkinManager.with(iv_sub)
                    .addViewAttrs("src", R.mipmap.ico_decrease_txt_able)
                    .applySkin(true);
            SkinManager.with(iv_add)
                    .addViewAttrs("src", R.mipmap.ico_increase_txt_disable)
                    .applySkin(true);
            iv_sub.setClickable(true);
            iv_add.setClickable(false);
        }else{
            SkinManager.with(iv_sub)
                    .addViewAttrs("src", R.mipmap.ico_decrease_txt_able)
                    .applySkin(true);
            SkinManager.with(iv_add)
                    .addViewAttrs("src", R.mipmap.ico_increase_txt_able)
                    .applySkin(true);
            iv_sub.setClickable(true);
            iv_add.setClickable(true);
        }
    }

    /**
     * Hides the whole mark-setting row, which holds the mark checkbox and its label, for hosts
     * that do not offer that option.
     */
    public void hideMarkset(){
        mark_set.setVisibility(View.GONE);
    }
    @Override
    public void dismiss() {
        // The popup is closed first, then the activity alpha goes back to 1f; this undoes the 0.5f
        // set in the constructor.
        super.dismiss();

        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = 1f;
        context.getWindow().setAttributes(lp);
    }

}
