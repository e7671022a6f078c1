/*
 * Menu dialog for a comment, with reply, report and delete buttons; each button notifies an
 * optional listener and then dismisses the dialog. The two constructor flags decide which buttons
 * are visible when the views are bound in onCreate. The window width is set to four fifths of the
 * screen, which requires the context to be an Activity. The flags are read only once, so changing
 * visibility later means using the public button fields after the dialog has been created.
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
import android.widget.Button;

import com.zalmelin.app.R;

/**
 * Description 书评的评论回复操作dialog，提供回复、举报等功能
 */

public class BookReviewCommentDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private OnBookReviewCommentActionListener mListener;


    public Button mDelBtn;
    public Button mReportBtn;
    /**
     * Read only in initView; changing it after onCreate has no effect.
     */
    private boolean isCurrentUser = false;
    private boolean isAuthor = false;

    public BookReviewCommentDialog(Context context, boolean isCurrentUser, boolean isAuthor) {
        super(context, R.style.DialogNormalStyle);
        mContext = context;
        this.isAuthor = isAuthor;
        this.isCurrentUser = isCurrentUser;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View v = LayoutInflater.from(mContext).inflate(
                R.layout.dialog_bookreviewcomment_action, null);
        setContentView(v);
        initView(v);
        initWidget();
    }

    /**
     * Visibility outcomes: current user only shows reply and delete; other users show reply and
     * report; an author who is not the current user sees reply, report and delete.
     */
    private void initView(View view) {
        mReportBtn = (Button) view.findViewById(R.id.report_btn);
        mDelBtn = (Button) view.findViewById(R.id.del_btn);
        view.findViewById(R.id.reply_btn).setOnClickListener(this);
        mReportBtn.setOnClickListener(this);
        mDelBtn.setOnClickListener(this);
        if (isCurrentUser) {
            mReportBtn.setVisibility(View.GONE);
        } else {
            mDelBtn.setVisibility(View.GONE);
        }

        // This comes after the if/else so that it overrides the GONE set above for a non-current
        // user.
        if (isAuthor) {
            mDelBtn.setVisibility(View.VISIBLE);
        }

    }

    private void initWidget() {
        initWidthHeight();
    }

    /**
     * For example, a 720 px wide screen gives a width of 720 * 4 / 5 = 576 px; only the width is
     * changed.
     */
    private void initWidthHeight() {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
        int windowWidth = dm.widthPixels;
        int windowHeight = dm.heightPixels;

        Window window = this.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = windowWidth * 4 / 5;
        window.setAttributes(wl);
    }

    @Override
    public void onClick(View v) {
        // Unknown ids fall through to the empty default and do nothing.
        switch (v.getId()) {
            case R.id.report_btn:
                onClickReportMethod();
                break;
            case R.id.del_btn:
                onClickDelMethod();
                break;
            case R.id.reply_btn:
                onClickReplyMethod();
                break;
            default:
        }
    }

    /**
     * Reply is always visible, so this path is available in every flag combination.
     */
    public void onClickReplyMethod() {
        if (mListener != null) {
            mListener.onClickReply();
        }
        dismiss();
    }

    public void onClickReportMethod() {
        if (mListener != null) {
            mListener.onClickReport();
        }
        dismiss();
    }

    public void onClickDelMethod() {
        if (mListener != null) {
            mListener.onClickDelete();
        }
        dismiss();
    }

    /**
     * The listener may be set before or after showing; with none set, each button only dismisses
     * the dialog.
     */
    public void setListener(OnBookReviewCommentActionListener listener) {
        mListener = listener;
    }

    public interface OnBookReviewCommentActionListener {
        void onClickReply();

        void onClickDelete();

        void onClickReport();

    }
}
