/*
 * The reader's "more" popup, with a report entry, buttons to shrink and enlarge the font, and a
 * show-mark toggle. The constructor inflates and skins the layout, dims the activity and wires its
 * taps: cancel and the outer area close it, the settings area takes taps without acting, and the
 * rest go to the caller's listener. It then calls initReadConfig to draw icons and enabled states
 * from the global ZalmelinApplication.showMark and showSize. The popup never changes those values
 * itself; the caller can run initReadConfig again after changing them to refresh the controls.
 */
package com.zalmelin.app.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.application.ZalmelinApplication;
import com.zalmelin.app.skinloader.SkinManager;
import com.zalmelin.app.skinloader.skinHelp.SkinChangeHelper;

public class SingleBookMorePopupWindow extends PopupWindow {

    private View view;

    private Activity context;

    private TextView tv_cancel;
    private RelativeLayout rl_bg, rl_report;
    private LinearLayout ll_setting;
    private ImageView iv_sub, iv_add, ck_show_mark;
    private TextView tv_show_mark;

    /**
     * itemsOnClick receives the taps on rl_report, iv_sub, iv_add, ck_show_mark and tv_show_mark,
     * and tells them apart by view id.
     */
    public SingleBookMorePopupWindow(Activity context,
                                     View.OnClickListener itemsOnClick) {
        super(context);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.single_morepopuplayout, null);
        SkinManager.with(view).applySkin(true);

        rl_bg = (RelativeLayout) view.findViewById(R.id.rl_bg);
        rl_report = (RelativeLayout) view.findViewById(R.id.rl_report);
        tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        iv_sub = (ImageView) view.findViewById(R.id.iv_sub);
        iv_add = (ImageView) view.findViewById(R.id.iv_add);
        ck_show_mark = (ImageView) view.findViewById(R.id.ck_show_mark);
        tv_show_mark = (TextView) view.findViewById(R.id.tv_show_mark);
        ll_setting = (LinearLayout) view.findViewById(R.id.ll_setting);

        this.setContentView(view);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);

        // Alpha 0 makes this drawable fully transparent.
        ColorDrawable dw = new ColorDrawable(Color.argb(0, 0, 0,0));
        this.setBackgroundDrawable(dw);

        // Dims the host window until the overridden dismiss sets the alpha back to 1.0.
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = 0.5f;
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(lp);

            /*
             * 点击取消按钮
             */
        tv_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

            /*
             * 点击外部区域，也消失
             */
        rl_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

            /*
             * 举报章节
             */
        rl_report.setOnClickListener(itemsOnClick);

            /*
             * 点击设置区域，什么也不做，为了防止点击空白区域也会执行消失操作
             */
        ll_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
            /*
             * 减小字体
             */
        iv_sub.setOnClickListener(itemsOnClick);

            /*
             * 加大字体
             */
        iv_add.setOnClickListener(itemsOnClick);

            /*
             * 光标选择
             */
        ck_show_mark.setOnClickListener(itemsOnClick);

            /*
             * 光标选择
             */
        tv_show_mark.setOnClickListener(itemsOnClick);

        // Must run after the listeners are attached, because setOnClickListener makes a view
        // clickable again and would undo the setClickable(false) done in initReadConfig.
        initReadConfig();
    }

    /**
     * Picks its images from global state each time it is called, so calling it again brings the
     * controls up to date.
     */
    public void initReadConfig() {
            /*
             * 开启光标
             */
        ck_show_mark.setImageResource(ZalmelinApplication.showMark == 1 ?
                (SkinChangeHelper.getInstance().isDefaultSkin()
                        ? R.mipmap.icon_check_b_32
                        : R.mipmap.ico_booklist_select_16_dark_32)
                : SkinChangeHelper.getInstance().isDefaultSkin()
                            ? R.mipmap.icon_check_g_32
                            : R.mipmap.icon_uncheck_34_night);

        // showSize 1 is the smallest step, so decrease is disabled, and 5 is the largest, so
        // increase is disabled. Any other value, such as 3, enables both. A button set to not
        // clickable ignores taps even though it has a listener.
        if (ZalmelinApplication.showSize == 1) {
            // Setting the image through a skin attribute makes it follow later skin changes, not
            // just the current one.
            SkinManager.with(iv_sub).addViewAttrs("src", R.mipmap.ico_decrease_txt_disable).applySkin(true);
            SkinManager.with(iv_add).addViewAttrs("src", R.mipmap.ico_increase_txt_able).applySkin(true);
            iv_sub.setClickable(false);
            iv_add.setClickable(true);
        } else if (ZalmelinApplication.showSize == 5) {
            SkinManager.with(iv_sub).addViewAttrs("src", R.mipmap.ico_decrease_txt_able).applySkin(true);
            SkinManager.with(iv_add).addViewAttrs("src", R.mipmap.ico_increase_txt_disable).applySkin(true);
            iv_sub.setClickable(true);
            iv_add.setClickable(false);
        } else {
            SkinManager.with(iv_sub).addViewAttrs("src", R.mipmap.ico_decrease_txt_able).applySkin(true);
            SkinManager.with(iv_add).addViewAttrs("src", R.mipmap.ico_increase_txt_able).applySkin(true);
            iv_sub.setClickable(true);
            iv_add.setClickable(true);
        }
    }


    @Override
    public void dismiss() {
        super.dismiss();
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = 1.0f;
        context.getWindow().setAttributes(lp);
    }

}
