/*
 * Action menu dialog with report, reply, like and show-review buttons; each button notifies an
 * optional listener and then dismisses the dialog. onCreate inflates the layout, binds the buttons
 * to onClick, and sets the window width to four fifths of the screen. The like state lives in the
 * like button's tag as a Boolean, which starts at false; updateLikeState writes the tag and the
 * label. onClickLikeIt sends the inverse of the tag, so the listener receives the state being
 * requested. The views are bound only in onCreate, so updateLikeState and showBookReviewAction
 * must be called after the dialog has been created, otherwise mLikeBtn is null.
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
import android.widget.TextView;

import com.zalmelin.app.R;

/**
 * Description 书评操作dialog，提供回复、举报、喜欢、查看书评
 */

public class BookReviewActionDialog extends Dialog implements View.OnClickListener {

    public TextView mShowReviewDividerTv;
    public TextView mLikeDividerTv;

    private Context mContext;
    private OnBookReviewActionListener mListener;


    public Button mShowReivewBtn;
    public Button mLikeBtn;

    public BookReviewActionDialog(Context context) {
        super(context, R.style.DialogNormalStyle);


        mContext = context;
    }

    /**
     * Runs when the dialog is first created, usually on the first show(), which is why the public
     * view fields stay null until then.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View v = LayoutInflater.from(mContext).inflate(R.layout.dialog_bookreview_action, null);
        setContentView(v);
        initView(v);
        initWidget();
        setupListener(v);
    }

    private void initView(View view) {
        // Report and reply buttons are not kept in fields because nothing toggles them later.
        mLikeBtn = (Button) view.findViewById(R.id.like_it_btn);
        mShowReivewBtn = (Button) view.findViewById(R.id.show_bookreview_btn);
        mShowReviewDividerTv = (TextView) view.findViewById(R.id.review_divider_tv);
        mLikeDividerTv = (TextView) view.findViewById(R.id.like_divider_tv);
        view.findViewById(R.id.report_btn).setOnClickListener(this);
        view.findViewById(R.id.reply_btn).setOnClickListener(this);
        mLikeBtn.setOnClickListener(this);
        mShowReivewBtn.setOnClickListener(this);
        //initial set tag
        mLikeBtn.setTag(false);
    }

    private void initWidget() {
        initWidthHeight();
    }

    /**
     * The context must be an Activity, or the cast throws; for example, a 1080 px wide screen
     * gives 1080 * 4 / 5 = 864 px.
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

    private void setupListener(View view) {
    }

    /**
     * Bound to the reply button through onClick; it forwards to onClickReply.
     */
    public void onClickEmailMethod() {
        if (mListener != null) {
            mListener.onClickReply();
        }
        // The dialog is dismissed even when no listener is set.
        dismiss();
    }

    public void onClickShowBookReview() {
        if (mListener != null) {
            mListener.onClickShowBookReview();
        }
        dismiss();
    }

    public void onClickLikeIt() {
        if (mListener != null) {
            // The tag is unboxed and negated: a tag of false sends true, meaning a like is
            // requested, and a tag of true sends false.
            mListener.onClickLikeIt(!(Boolean) mLikeBtn.getTag());
        }
        dismiss();
    }

    /**
     * Bound to the report button through onClick; it forwards to onClickReport.
     */
    public void onClickPhoneMethod() {
        if (mListener != null) {
            mListener.onClickReport();
        }
        dismiss();
    }

    @Override
    public void onClick(View v) {
        // Any view id not listed here is ignored.
        switch (v.getId()) {
            case R.id.report_btn:
                onClickPhoneMethod();
                break;
            case R.id.reply_btn:
                onClickEmailMethod();
                break;
            case R.id.show_bookreview_btn:
                onClickShowBookReview();
                break;
            case R.id.like_it_btn:
                onClickLikeIt();
                break;
            default:
        }
    }


    public void setOnBookReviewActionListener(OnBookReviewActionListener listener) {
        mListener = listener;
    }

    /**
     * The tag set here is what onClickLikeIt negates, so the label and the value sent stay
     * consistent.
     */
    public void updateLikeState(boolean isLiked) {
        mLikeBtn.setTag(isLiked);
        if (isLiked) {
            mLikeBtn.setText(R.string.cancel_like_it);
        } else {
            mLikeBtn.setText(R.string.like_it);
        }
    }

    /**
     * Shows or hides the like and show-review buttons together with their dividers, leaving report
     * and reply visible.
     */
    public void showBookReviewAction(boolean isShow) {
        if (isShow) {
            mShowReviewDividerTv.setVisibility(View.VISIBLE);
            mShowReivewBtn.setVisibility(View.VISIBLE);
            mLikeBtn.setVisibility(View.VISIBLE);
            mLikeDividerTv.setVisibility(View.VISIBLE);
        } else {
            mShowReviewDividerTv.setVisibility(View.GONE);
            mShowReivewBtn.setVisibility(View.GONE);
            mLikeBtn.setVisibility(View.GONE);
            mLikeDividerTv.setVisibility(View.GONE);
        }
    }

    public interface OnBookReviewActionListener {
        void onClickReply();

        void onClickShowBookReview();

        void onClickLikeIt(boolean isLike);

        void onClickReport();
    }
}
