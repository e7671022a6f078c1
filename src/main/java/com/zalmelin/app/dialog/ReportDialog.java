/*
 * Reuses the find-password layout as a one-button report prompt: the phone button is hidden and
 * the email button is relabelled as report user. A click on it calls the listener's
 * onClickEmailMethod and then dismisses. The window is sized to four fifths of the screen width,
 * so the context must be an Activity.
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

public class ReportDialog extends Dialog implements View.OnClickListener {

    private OnFindPwdListener mListener;
    private Context mContext;

    public TextView mReportTv;

    public ReportDialog(Context context) {
        super(context, R.style.DialogNormalStyle);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_find_pwd, null);
        setContentView(view);

        initView(view);
        initWidget();
        setupListener(view);
    }

    private void initView(View view) {
        // The email-method button of the reused layout serves as the report button.
        mReportTv = (TextView) view.findViewById(R.id.email_method_btn);
        mReportTv.setOnClickListener(this);
        View phoneTv = view.findViewById(R.id.phone_method_btn);
        phoneTv.setVisibility(View.GONE);
        mReportTv.setText(R.string.report_user);
    }

    private void initWidget() {
        initWidthHeight();
    }

    private void setupListener(View view) {

    }

    private void initWidthHeight() {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Integer arithmetic on pixels, e.g. a 1080 px wide screen gives 1080 * 4 / 5 = 864 px.
        lp.width = screenWidth * 4 /5;

        dialogWindow.setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.email_method_btn:
                onClickEmailMethod();
                break;
            case R.id.phone_method_btn:
                onClickPhoneMethod();
                break;
        }
    }

    /**
     * The listener is notified before dismiss; with no listener set, the click only closes the
     * dialog.
     */
    public void onClickEmailMethod() {
        if (mListener != null) {
            mListener.onClickEmailMethod();
        }
        dismiss();

    }

    public void onClickPhoneMethod() {
        if (mListener != null) {
            mListener.onClickPhoneMethod();
        }
        dismiss();
    }

    public void setOnFindPwdListener(OnFindPwdListener listener) {
        mListener = listener;
    }

    /**
     * Only onClickEmailMethod is fired by the report button, since the phone button is hidden and
     * has no click listener attached.
     */
    public interface OnFindPwdListener {
        void onClickEmailMethod();

        void onClickPhoneMethod();
    }

}
