/*
 * Dialog that lets the user pick email or phone as the way to recover a password. Each button
 * calls the matching public method, which notifies the listener if one is set and then dismisses
 * the dialog. The width is fixed at four fifths of the screen width when the dialog is created.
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

import com.zalmelin.app.R;

public class FindPwdDialog extends Dialog {

    /**
     * Receives the chosen recovery method; the dialog has already been told to dismiss right after
     * the call.
     */
    public interface OnFindPwdListener {
        void onClickEmailMethod();

        void onClickPhoneMethod();
    }

    private Context mContext;

    private OnFindPwdListener mListener;

    public FindPwdDialog(Context context) {
        super(context, R.style.DialogNormalStyle);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.dialog_find_pwd, null);
        setContentView(view);
        initView(view);
        initWidget();
        setupListener(view);
    }

    private void setupListener(final View view) {
    }

    private void initView(View view) {
        view.findViewById(R.id.email_method_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickEmailMethod();
            }
        });
        view.findViewById(R.id.phone_method_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickPhoneMethod();
            }
        });
    }

    private void initWidget() {
        initWidthHeight();
    }

    /**
     * Width is four fifths of the screen, for example 1080 px gives 864 px. The context must be an
     * Activity for the cast to succeed.
     */
    private void initWidthHeight() {

        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);

        // 屏幕宽（像素，如：480px）
        int screenWidth = dm.widthPixels;
        // 屏幕高（像素，如：800px）
        int screenHeight = dm.heightPixels;

        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = screenWidth * 4 / 5; // 宽度
        window.setAttributes(lp);

    }

    /**
     * Public so code outside the button can trigger the email choice; with no listener set it only
     * dismisses.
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

    public void setOnFindPwdListener(OnFindPwdListener mListener) {
        this.mListener = mListener;
    }
}
