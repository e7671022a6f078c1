/*
 * Two-option sex picker in which the male and female rows behave like radio buttons through their
 * selected state. Confirm passes mMaleRl.isSelected() to the listener and dismisses. initView
 * preselects female, and setDefaultType reselects through the same handler. Because the row views
 * are found in onCreate, which runs when the dialog is first shown, setDefaultType must be called
 * after show().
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

public class SelectSexDialog extends Dialog implements View.OnClickListener {

    private OnSelectSexListener mOnSelectSexListener;
    private Context mContext;

    private View mMaleRl;
    private View mFemaleRl;

    public SelectSexDialog(Context context) {
        super(context, R.style.DialogNormalStyle);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_select_sex, null);
        setContentView(view);

        initView(view);
        initWidget();
        setupListener(view);
    }

    private void initView(View view) {
        mMaleRl = view.findViewById(R.id.male_rl);
        mFemaleRl = view.findViewById(R.id.female_rl);
        // Female is the initial choice, so confirming without a tap reports isMale = false.
        mFemaleRl.setSelected(true);
    }

    private void initWidget() {
        initWidthHeight();
    }

    private void setupListener(View view) {
        mMaleRl.setOnClickListener(this);
        mFemaleRl.setOnClickListener(this);
        view.findViewById(R.id.confirm_tv).setOnClickListener(this);
    }

    private void initWidthHeight() {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Seven ninths of the screen width, e.g. 1080 px gives 1080 * 7 / 9 = 840 px; the cast
        // needs an Activity context.
        lp.width = screenWidth * 7 /9;

        dialogWindow.setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.male_rl:
                handleClickMaleFemale(true);
                break;
            case R.id.female_rl:
                handleClickMaleFemale(false);
                break;
            case R.id.confirm_tv:
                handleClickConfirm();
                break;


        }
    }

    /**
     * Sets both rows on every call, so exactly one row stays selected and the male row alone
     * decides the result.
     */
    private void handleClickMaleFemale(boolean isMale) {
        mMaleRl.setSelected(isMale);
        mFemaleRl.setSelected(!isMale);
    }

    public void setDefaultType(boolean isMale) {
        handleClickMaleFemale(isMale);
    }

    /**
     * With no listener set, confirm just closes the dialog without reporting a choice.
     */
    private void handleClickConfirm() {
        if (mOnSelectSexListener != null) {
            mOnSelectSexListener.onSelectSex(mMaleRl.isSelected());
        }
        dismiss();
    }

    public void setOnSelectSexListener(OnSelectSexListener listener) {
        mOnSelectSexListener = listener;
    }

    public interface OnSelectSexListener {
        void onSelectSex(boolean isMale);
    }

}
