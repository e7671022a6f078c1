/*
 * Takes a four-digit verification code sent to a phone number and passes the number and code on to
 * CheckPassworldActivity, while a resend countdown runs. initContentView registers with EventBus,
 * builds the views, wires the listeners, and then calls timeCheck, which drives the countdown
 * label from the static count field. When the countdown ends, the label becomes clickable and
 * requests a new code through MemberApi.bindPhoneCode, restarting the count at 60. The screen
 * closes when a CHECK_PHONE_SUCCESS event arrives, and onDestroy unregisters and cancels the
 * timer.
 */
package com.zalmelin.app.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.data.api.MemberApi;
import com.zalmelin.app.data.interfaces.OnDataRequestListener;
import com.zalmelin.app.utils.CommonEvent;
import com.zalmelin.app.utils.CountDownTimer;
import com.engine.library.common.tools.CommonTools;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.Timer;
import java.util.TimerTask;

/**
 * <p>
 * Title: CheckoutNumberActivity.java
 * </p>
 * <p>
 * Description:验证验证码
 * </p>
 */
@Deprecated
public class CheckoutNumberActivity extends BaseActivity {
    private TextView tv_time, backBtn, nextBtn, tv_number;
    private String phoneNumber, checkNumber;

    private EditText et_checknumber;
    /**
     * Because it is static, the remaining seconds are shared by every instance of this activity.
     * It is set from the intent's count extra in initView and to 60 after a resend, and the back
     * button hands it back to the caller.
     */
    private static int count;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_checknumber);
        EventBus.getDefault().register(this);
        initView();
        initListener();
        timeCheck();
    }

    private void initView() {
        backBtn = (TextView) findViewById(R.id.backBtn);
        nextBtn = (TextView) findViewById(R.id.nextBtn);
        tv_number = (TextView) findViewById(R.id.tv_number);
        et_checknumber = (EditText) findViewById(R.id.et_checknumber);
        tv_time = (TextView) findViewById(R.id.tv_paycount);

        phoneNumber = getIntent().getStringExtra("phoneNumber");
        // Defaults to 59 when the caller sends no count extra; the label shows this value until
        // the first tick.
        count = getIntent().getIntExtra("count", 59);

        tv_number.setText(getString(R.string.other_codehassendtophone) + phoneNumber);
        tv_time.setText(count + getString(R.string.other_resendtimeout));
    }

    /**
     * Holds the running countdown so that timeCheck and onDestroy can cancel it. It stays null
     * until timeCheck first runs.
     */
    CountDownTimer cdt = null;

    /**
     * Each call cancels any earlier countdown before starting a new one, so after a resend only
     * one timer updates tv_time.
     */
    private void timeCheck() {
        // The resend label stays unclickable from here until onFinish.
        tv_time.setClickable(false);
        if (cdt != null) {
            cdt.cancel();
        }
        // Built from the remaining count, ticking once per second.
        cdt = new CountDownTimer(count * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The label shows count minus one per tick and ignores millisUntilFinished. A
                // starting count of 30 shows 29, 28 and so on, and onFinish follows the same
                // count.
                count--;
                tv_time.setText(count + getString(R.string.other_resendtimeout));
            }

            @Override
            public void onFinish() {
                // This is the only place the label becomes clickable, so a new code cannot be
                // requested while the countdown is running.
                tv_time.setText(getString(R.string.other_regetcode));
                tv_time.setClickable(true);
            }
        };
        cdt.start();
    }

    private void initListener() {

        backBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Hands the remaining seconds back with result code 0 before closing.
                Intent data = new Intent();
                data.putExtra("count", count);
                setResult(0, data);
                finish();
            }
        });

        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkNumber = et_checknumber.getText().toString();
                // Only exactly four characters pass. This is the same rule the text watcher below
                // uses to enable the button; anything else shows the wrong-code toast.
                if (checkNumber.length() == 4) {
                    // A missing action extra becomes "". CheckPassworldActivity treats that as the
                    // non-auth case and answers it with the CHECK_PHONE_SUCCESS event.
                    String action = getIntent().getStringExtra("action") == null ? "" : getIntent().getStringExtra("action");
                    // This screen is not finished here. It stays below the password screen and
                    // closes only when onEventMainThread receives CHECK_PHONE_SUCCESS.
                    startActivity(new Intent(CheckoutNumberActivity.this, CheckPassworldActivity.class).putExtra("phoneNumber", phoneNumber).
                            putExtra("checkNumber", checkNumber).putExtra("action", action));
                } else {
                    CommonTools.showToast(CheckoutNumberActivity.this, getString(R.string.other_wrongcodewarning), false);
                }

            }
        });
        et_checknumber.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                checkNumber = et_checknumber.getText().toString();
                int length = checkNumber.length();
                if (length == 4) {
                    nextBtn.setTextColor(Color.rgb(46, 158, 255));
                    nextBtn.setClickable(true);
                } else {
                    nextBtn.setTextColor(Color.rgb(115, 117, 118));
                    nextBtn.setClickable(false);
                }
            }
        });
        tv_time.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only an empty number is skipped; each click on the clickable label sends a new
                // request.
                if (!"".equals(phoneNumber)) {
                    new MemberApi().bindPhoneCode(phoneNumber, new OnDataRequestListener<String>() {

                        @Override
                        public void onRequestDataSuccess(String t) {

                            CommonTools.showToast(CheckoutNumberActivity.this, getString(R.string.other_codehasresend), true);
                            // The count resets to 60 rather than the intent's value, so every
                            // resend restarts the countdown from 60.
                            count = 60;
                            timeCheck();
                        }

                        @Override
                        public void onRequestDataFailed(int errorCode, String errorMsg) {
                            CommonTools.showToast(CheckoutNumberActivity.this, errorMsg, false);
                        }

                        @Override
                        public void done() {

                        }
                    });
                }
            }
        });

    }

    @Subscribe
    public void onEventMainThread(CommonEvent event) {
        // CommonEvent types other than CHECK_PHONE_SUCCESS are ignored.
        if (event.type.equals("CHECK_PHONE_SUCCESS")) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering and cancelling here stops events and ticks from reaching a destroyed
        // screen.
        EventBus.getDefault().unregister(this);
        if(cdt!=null){
            cdt.cancel();
        }
        super.onDestroy();
    }
    @Override
	public void onResume() {
		super.onResume();
		// focus the input and show the soft keyboard after a short delay
		et_checknumber.setFocusable(true);
		// The phone input type brings up a numeric keypad for the code.
		et_checknumber.setInputType(InputType.TYPE_CLASS_PHONE);
		et_checknumber.setFocusableInTouchMode(true);
		et_checknumber.requestFocus();
		// The keyboard is shown 300 ms later by a one-shot Timer, which cancels itself before
		// calling showSoftInput.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				timer.cancel();
				InputMethodManager imm = (InputMethodManager) et_checknumber.getContext().getSystemService(INPUT_METHOD_SERVICE);
				imm.showSoftInput(et_checknumber, 0);
			}

		}, 300);
	}
}
