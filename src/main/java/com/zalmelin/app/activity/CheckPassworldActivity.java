/*
 * Collects a password for a phone number and verification code passed in through the intent, and
 * sends all three to MemberApi.bindAccount. initContentView sets the layout, then initView reads
 * the views and extras, and initListener wires the buttons, so initView must run first. A text
 * watcher makes nextBtn clickable only while the field holds six or more characters. On success
 * the screen opens AuthIDCardWebInfoActivity when the intent's action extra is "auth", or
 * otherwise posts a CHECK_PHONE_SUCCESS event, and then closes.
 */
package com.zalmelin.app.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.data.api.MemberApi;
import com.zalmelin.app.data.interfaces.OnDataRequestListener;
import com.zalmelin.app.data.model.User;
import com.zalmelin.app.utils.CommonEvent;
import com.engine.library.common.tools.CommonTools;

import de.greenrobot.event.EventBus;

import java.util.Timer;
import java.util.TimerTask;

/** 
 * <p>Title: CheckPassworldActivity.java</p> 
 * <p>Description:验证密码 </p> 
 */
@Deprecated
public class CheckPassworldActivity extends BaseActivity {

	private TextView backBtn, nextBtn;
	private EditText editText;
	/**
	 * passWorld is captured when nextBtn is clicked; phoneNumber and checkNumber come from the
	 * launching intent and go to bindAccount unchanged.
	 */
	private String checkNumber, phoneNumber, passWorld;

	@Override
	protected void initContentView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_checkpasswd);
		initView();
		initListener();
	}

	private void initView() {
		backBtn = (TextView) findViewById(R.id.backBtn);
		nextBtn = (TextView) findViewById(R.id.nextBtn);
		editText = (EditText) findViewById(R.id.et_checkpasswd);

		phoneNumber = getIntent().getStringExtra("phoneNumber");
		checkNumber = getIntent().getStringExtra("checkNumber");

	}

	private void initListener() {

		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		nextBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Trimming happens here, so a field of only spaces is caught by the empty check
				// below. The untrimmed length of six or more is what enabled the button in the
				// first place.
				passWorld = editText.getText().toString().trim();
				if ("".equals(passWorld) | passWorld == null) {
					CommonTools.showToast(CheckPassworldActivity.this, getString(R.string.other_passwordcannotempty), false);
					return;
				}
				new MemberApi().bindAccount(phoneNumber, checkNumber, true, passWorld, new OnDataRequestListener<User>() {

					@Override
					public void onRequestDataSuccess(User t) {

						CommonTools.showToast(CheckPassworldActivity.this, getString(R.string.checksuccess), true);

						// Any action other than "auth", including a missing one, takes the event
						// branch. CheckoutNumberActivity listens for that event and closes itself
						// as well.
						if (getIntent().getStringExtra("action") != null
								&& getIntent().getStringExtra("action").equals("auth")) {
							startActivity(new Intent(CheckPassworldActivity.this, AuthIDCardWebInfoActivity.class).putExtra("action",
									"auth"));
							overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
						} else {
							EventBus.getDefault().post(new CommonEvent("CHECK_PHONE_SUCCESS"));
						}
						// finish runs in both branches after the next step is started, so pressing
						// back skips this screen.
						finish();
					}

					@Override
					public void onRequestDataFailed(int errorCode, String errorMsg) {
						// On failure the screen stays open with the typed password intact, so the
						// user can retry.
						CommonTools.showToast(CheckPassworldActivity.this, errorMsg, false);
					}

					@Override
					public void done() {

					}
				});

			}
		});
		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				int length = editText.getText().toString().length();
				// Six is the threshold: with five characters the button stays grey and
				// unclickable, and with six it is enabled. The length is measured untrimmed.
				if (length >= 6) {
					nextBtn.setTextColor(Color.rgb(46, 158, 255));
					nextBtn.setClickable(true);
				} else {
					nextBtn.setTextColor(Color.rgb(115, 117, 118));
					nextBtn.setClickable(false);
				}
			}
		});

	}

	@Override
	public void onResume() {
		super.onResume();
		// focus the input and show the soft keyboard after a short delay
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		editText.requestFocus();
		// A fresh one-shot Timer is created on each resume; it fires after 300 ms and cancels
		// itself.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(INPUT_METHOD_SERVICE);
				imm.showSoftInput(editText, 0);
				timer.cancel();
			}

		}, 300);
	}
}
