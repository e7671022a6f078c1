/*
 * Code-entry step before CheckNameFragment: it shows the phone number passed under "key-string",
 * takes a four-digit SMS code and passes it on through the shared bundle. A 60-second countdown
 * starts when the view is built and again on each resend, and it keeps the resend label
 * unclickable until the countdown finishes. The soft keyboard is opened once shortly after start.
 * An open/closed flag fed by SoftKeyboardStateHelper keeps the toggle-based open and close calls
 * from inverting the keyboard state.
 */
package com.zalmelin.app.view.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.base.BaseFragment;
import com.zalmelin.app.model.SendCodeModel;
import com.zalmelin.app.skinloader.SkinManager;
import com.zalmelin.app.utils.CountDownTimer;
import com.zalmelin.app.view.ContainsEmojiEditText;
import com.zalmelin.app.write.widget.SoftKeyboardStateHelper;
import com.engine.library.common.tools.CommonTools;

public class CheckCodeFragment extends BaseFragment {

    private RelativeLayout rl_back;
    private View status_view;
    private TextView tv_phonenumber, tv_resend, tv_next;
    private ContainsEmojiEditText et_checkcode;

    private String phone = "";
    /**
     * Seconds left in the countdown; timeCheck resets it to 60 and each tick lowers it.
     */
    private int time = 0;
    /**
     * Set only by the keyboard state listener; it is needed because toggleInput flips the keyboard
     * and would close one that is already open.
     */
    private boolean isKeyboardOpen = false;

    private SendCodeModel sendCodeModel;

    /**
     * Created once and reused: timeCheck cancels and restarts it, and onDestroy cancels it.
     */
    CountDownTimer cdt = null;

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        if (this.bundle != null) {
            phone = this.bundle.getString("key-string");
        }

        // The resend button calls sendCode on this model.
        sendCodeModel = new SendCodeModel(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_checkcode;
    }

    @Override
    protected boolean needToolBar() {
        return false;
    }

    @Override
    protected void initView(Bundle bundle) {

        SkinManager.getInstance().applySkin(cacheView, true);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        status_view = findViewById(R.id.status_view);
        tv_phonenumber = (TextView) findViewById(R.id.tv_phonenumber);
        tv_resend = (TextView) findViewById(R.id.tv_resend);
        et_checkcode = (ContainsEmojiEditText) findViewById(R.id.et_checkcode);
        tv_next = (TextView) findViewById(R.id.tv_next);
        tv_next.setEnabled(false);

        // The status strip is sized to the status bar height here, with no version check.
        RelativeLayout.LayoutParams lllp = (RelativeLayout.LayoutParams) status_view.getLayoutParams();
        lllp.height = CommonTools.getStatusbarHeight(getActivity());
        status_view.setLayoutParams(lllp);

        initData();

        initListener();

        // timeCheck runs after initListener because setOnClickListener makes a view clickable, so
        // disabling tv_resend must come later to hold during the first countdown.
        timeCheck();

    }

    private void initData() {
        if (!TextUtils.isEmpty(phone)) {
            tv_phonenumber.setText(getString(R.string.reward_codehassend) + phone);
        }
        // Only digits can be typed into the code field.
        et_checkcode.setKeyListener(DigitsKeyListener.getInstance("1234567890"));

        et_checkcode.setFocusable(true);
        et_checkcode.requestFocus();

        // After 499 ms the keyboard is opened, but only if it is not already open and the fragment
        // is still attached, since toggleInput needs the activity.
        new Handler().postDelayed(new Runnable() {
            public void run() {

                if (!isKeyboardOpen && getActivity() != null) {
                    CheckCodeFragment.this.toggleInput();
                }
            }
        }, 499);
    }

    /***************************
     * view listener
     ************************/
    private void initListener() {

        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Closes the keyboard first when it is open, so it does not stay up after the
                // fragment goes.
                if (isKeyboardOpen) {
                    toggleInput();
                }
                finishFragment();
            }
        });

        tv_resend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restarts the countdown before requesting a new code.
                timeCheck();
                sendCodeModel.sendCode();
            }
        });

        tv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckNameFragment checkNameFragment = (CheckNameFragment) Fragment.instantiate(
                        getActivity(), CheckNameFragment.class.getName(),
                        bundle);
                // The typed code is stored under "key-bean" in the bundle given to the new
                // fragment, and CheckNameFragment.onCreate reads it as phoneCode; the phone under
                // "key-string" travels along.
                bundle.putString("key-bean", et_checkcode.getText().toString());
                turnNextFragment(checkNameFragment);
            }
        });

        et_checkcode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                et_checkcode.removeTextChangedListener(this);

                try {

                    // Next is enabled only at exactly four characters; three or five leave it
                    // disabled.
                    if (editable.toString().length() == 4) {

                        tv_next.setEnabled(true);
                        SkinManager.with(tv_next)
                                .addViewAttrs("background", R.drawable.shape_bookdetail_read)
                                .applySkin(true);
                    } else {
                        tv_next.setEnabled(false);
                        SkinManager.with(tv_next)
                                .addViewAttrs("background", R.drawable.shape_fishillustration_publish)
                                .applySkin(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                et_checkcode.addTextChangedListener(this);

            }
        });

        SoftKeyboardStateHelper skh = new SoftKeyboardStateHelper(findViewById(R.id.commLay));
        skh.addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {

            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {

                isKeyboardOpen = true;
            }

            @Override
            public void onSoftKeyboardClosed() {
                isKeyboardOpen = false;

            }

        });

    }




    /**
     * Resets the countdown to 60 seconds and makes the label unclickable; each tick lowers time
     * and redraws the label, and onFinish restores the resend text and clickability.
     */
    private void timeCheck() {
        time = 60;
        tv_resend.setClickable(false);
        tv_resend.setText(getString(R.string.reward_toresend, time + ""));

        if (cdt == null) {
            cdt = new CountDownTimer(60 * 1000, 1 * 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (tv_resend != null) {
                        time--;
                        tv_resend.setText(getString(R.string.reward_toresend, time + ""));
                    }
                }

                @Override
                public void onFinish() {
                    if (tv_resend != null) {
                        tv_resend.setText(getString(R.string.reward_resendcode));
                        tv_resend.setClickable(true);
                    }
                }
            };
        } else {
            // An existing timer is cancelled so that a resend starts a fresh 60-second run instead
            // of overlapping the old one.
            cdt.cancel();
        }
        cdt.start();
    }

    private void toggleInput() {
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard state, which is why callers check isKeyboardOpen
        // first.
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the countdown so no timer callbacks run after the fragment is destroyed.
        if (cdt != null) {
            cdt.cancel();
        }
    }
}
