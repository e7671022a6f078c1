/*
 * Action sheet for a single Comment, CommentReview or PostReplyItemBean. It shows the writer's
 * avatar, nickname and content, and offers check, reply, report, copy and delete items whose
 * clicks all go to the caller's listener. The constructor halves the host Activity window's alpha,
 * and the overridden dismiss restores it. A touch listener on the root closes the sheet when a
 * finger lifts above the panel. Which rows are visible depends on the runtime type of the object
 * argument. Delete shows only when isAuthor is set or the item's writer is the current user.
 */
package com.zalmelin.app.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.atutils.AtUtils;
import com.zalmelin.app.bean.community.PostReplyItemBean;
import com.zalmelin.app.data.dao.UserDao;
import com.zalmelin.app.data.model.Comment;
import com.zalmelin.app.data.model.CommentReview;
import com.zalmelin.app.data.model.User;
import com.zalmelin.app.skinloader.SkinManager;
import com.zalmelin.app.utils.AppUtils;

import de.hdodenhof.circleimageview.CircleImageView;

public class ReplyPopupWindow extends PopupWindow {
    private Activity context;
    private View view;
    private TextView btn_cancel;
    private TextView uesr_name;
    private TextView user_date;
    private TextView tv_replay;
    private TextView tv_report;
    private TextView tv_delete;
    private TextView tv_checkout;
    private View line_info;
    private CircleImageView user_image;
    private TextView tv_copy;

    /**
     * @param isAuthor 是否是书本作者
     */
    @SuppressLint("InflateParams")
    public ReplyPopupWindow(final Activity context, boolean isAuthor, Object object, OnClickListener itemsOnClick) {
        super(context);
        this.context = context;
        view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.replaypopupwindow, null);
        // The skin is applied to the freshly inflated tree before any child views are looked up.
        SkinManager.with(view).applySkin(true);
        user_image = (CircleImageView) view.findViewById(R.id.user_image);
        btn_cancel = (TextView) view.findViewById(R.id.btn_cancel);
        uesr_name = (TextView) view.findViewById(R.id.uesr_name);
        user_date = (TextView) view.findViewById(R.id.user_date);
        tv_replay = (TextView) view.findViewById(R.id.tv_replay);
        tv_report = (TextView) view.findViewById(R.id.tv_report);
        tv_delete = (TextView) view.findViewById(R.id.tv_delete);
        tv_checkout = (TextView) view.findViewById(R.id.tv_checkout);
        line_info = view.findViewById(R.id.line_info);
        tv_copy = (TextView) view.findViewById(R.id.tv_copy);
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
        WindowManager.LayoutParams params = context.getWindow().getAttributes();
        params.alpha = 0.5f;
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(params);
        // 设置popwindow消失点击屏幕事件

        view.setOnTouchListener(new OnTouchListener() {

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int height = view.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });

        // A Comment shows line_info and leaves tv_checkout at its layout default. The other two
        // types hide both.
        if (object instanceof Comment) {
            Comment data = (Comment) object;
            User userInfo = data.getUserInfo();
            line_info.setVisibility(View.VISIBLE);
            if (isAuthor || UserDao.isCurrentUser(data.getUserInfo().getId())) {
                tv_delete.setVisibility(View.VISIBLE);
            } else {
                tv_delete.setVisibility(View.GONE);
            }
            AppUtils.setDefaultPhoto(context, userInfo, user_image);
            uesr_name.setText(userInfo.getNickname());
            // user_date receives the item's content, converted for display by
            // AtUtils.analyzeAtContent2Show, not a date.
            user_date.setText(AtUtils.analyzeAtContent2Show(data.getContent()));
        } else if (object instanceof CommentReview) {
            CommentReview data = (CommentReview) object;
            User userInfo = data.getUserInfo();
            line_info.setVisibility(View.GONE);
            tv_checkout.setVisibility(View.GONE);
            if (isAuthor || UserDao.isCurrentUser(data.getUserInfo().getId())) {
                tv_delete.setVisibility(View.VISIBLE);
            } else {
                tv_delete.setVisibility(View.GONE);
            }
            AppUtils.setDefaultPhoto(context, userInfo, user_image);
            uesr_name.setText(userInfo.getNickname());
            user_date.setText(AtUtils.analyzeAtContent2Show(data.getContent()));

        } else if (object instanceof PostReplyItemBean) {
            PostReplyItemBean data = (PostReplyItemBean) object;
            User userInfo = data.getUser();
            line_info.setVisibility(View.GONE);
            tv_checkout.setVisibility(View.GONE);

            if (isAuthor || UserDao.isCurrentUser(userInfo.getId())) {
                tv_delete.setVisibility(View.VISIBLE);
            } else {
                tv_delete.setVisibility(View.GONE);
            }

            AppUtils.setDefaultPhoto(context, userInfo, user_image);
            uesr_name.setText(userInfo.getNickname());
            user_date.setText(AtUtils.analyzeAtContent2Show(data.getReplyContent()));
        }
        // These listeners are attached whatever the object's type, including for objects that
        // match no branch. A view set to GONE cannot be tapped, so its listener never fires.
        tv_checkout.setOnClickListener(itemsOnClick);
        tv_replay.setOnClickListener(itemsOnClick);
        tv_report.setOnClickListener(itemsOnClick);
        tv_copy.setOnClickListener(itemsOnClick);
        tv_delete.setOnClickListener(itemsOnClick);
    }

    @Override
    public void dismiss() {
        // Runs the popup's own dismissal and then returns the host window's alpha to 1. The cancel
        // button and the touch-above-panel path both end here.
        super.dismiss();
        WindowManager.LayoutParams p = context.getWindow().getAttributes();
        p.alpha = 1.0f;
        context.getWindow().setAttributes(p);
    }

}
