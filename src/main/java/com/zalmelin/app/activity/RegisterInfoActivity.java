/*
 * Profile edit screen that fills a form from the current user, lets the user change nickname, sex,
 * birthday, intro, QQ number and avatar, and sends changes to the server through MemberApi.
 * onCreate binds views, creates the API and wires listeners. It then loads the current user from
 * UserDao and copies it into the views, and that order matters because loading needs the title
 * views and filling needs mData. The birthday lives in birthdayForServer as a year-month-day
 * string kept beside its formatted label. Saving compares the form with mData and sends only when
 * something differs, while an avatar is uploaded on its own as soon as a cropped photo arrives.
 */
package com.zalmelin.app.activity;

import android.app.DatePickerDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.data.api.MemberApi;
import com.zalmelin.app.data.dao.UserDao;
import com.zalmelin.app.data.interfaces.OnDataRequestListener;
import com.zalmelin.app.data.model.User;
import com.zalmelin.app.dialog.SelectSexDialog;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.utils.ToolUtils;
import com.engine.library.camera.BaseCameraActivity;
import com.engine.library.common.tools.BitmapUtils;
import com.engine.library.common.tools.CommonTools;
import com.umeng.analytics.MobclickAgent;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;

@Deprecated
public class RegisterInfoActivity extends BaseCameraActivity implements
		BaseCameraActivity.OnSelectPhotoInterface, View.OnClickListener {

	public EditText mNiceknameEt;
	public TextView mSexTv;
	public CircleImageView mHeaderCiv;
	public TextView mTitleTv;
	public TextView mBirthdayTv;
	public EditText mIntroEt;
	public TextView save;
	public EditText qqNumberEt;
	public RelativeLayout qq_rl;

	public LinearLayout intro_rl;

	private Button save_bottom;
	private TextView titlebar_title_tv;
	private View top_bar_line;
	/**
	 * Birthday as sent to the server, with year, month and day joined by hyphens and no zero
	 * padding (for example 1995-7-3); the label in mBirthdayTv is built from it, and isDataChanged
	 * compares it with the user's stored birthday.
	 */
	private String birthdayForServer = "";

	/**
	 * Shared by the nickname and QQ fields; it caps their text at 20 units as counted by
	 * getLimitSubstring and keeps the cursor at the end after trimming.
	 */
	private TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			String content = s.toString();
			if(!TextUtils.isEmpty(content)){
				String valid = getLimitSubstring(content, 20);
				if(!TextUtils.isEmpty(valid) && !valid.equals(content)){
					// The Editable passed in is compared by identity with the QQ field's text to
					// find which field fired. setText below runs this watcher again, but the
					// trimmed text is then within the limit, so it stops after one pass.
					EditText target = s == qqNumberEt.getText() ? qqNumberEt : mNiceknameEt;
					target.setText(valid);
					target.setSelection(valid.length());
				}
			}
		}
	};

	private boolean isSocial;
	private User mData;
	private MemberApi mDataRequest;
	private SelectSexDialog mDialog;
	/**
	 * Restores the normal text colour for the intro once the user types, undoing the hint colour
	 * set in updateUserData.
	 */
	private TextWatcher mDesTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			mIntroEt.setTextColor(getResources().getColor(R.color.text_black_5));
		}
	};

	private long mInitTime;
	/**
	 * Becomes true once a cropped photo decodes; after that, handleSelectSex no longer swaps an
	 * empty icon for the sex default.
	 */
	private boolean isCrop = false;

	private void initView() {
		mHeaderCiv = (CircleImageView) findViewById(R.id.imageView);
		mTitleTv = (TextView) findViewById(R.id.titlebar_title_tv);
		mSexTv = (TextView) findViewById(R.id.sex_tv);
		mBirthdayTv = (TextView) findViewById(R.id.birthday_tv);
		mIntroEt = (EditText) findViewById(R.id.intro_et);

		mNiceknameEt = (EditText) findViewById(R.id.nickname_tv);
		qqNumberEt = (EditText) findViewById(R.id.qq_tv);
		intro_rl = (LinearLayout) findViewById(R.id.intro_rl);
		qq_rl = (RelativeLayout) findViewById(R.id.qq_rl);

		mHeaderCiv.setOnClickListener(this);
		findViewById(R.id.sex_rl).setOnClickListener(this);
		findViewById(R.id.birthday_rl).setOnClickListener(this);
		findViewById(R.id.titlebar_left_ib).setOnClickListener(this);

		top_bar_line = findViewById(R.id.top_bar_line);
		save = (TextView) findViewById(R.id.save);
		save.setOnClickListener(this);

		save_bottom = (Button) findViewById(R.id.save_bottom);
		findViewById(R.id.titlebar_right_ib).setVisibility(View.GONE);
		findViewById(R.id.titlebar_line_tv).setVisibility(View.GONE);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_info);
		initView();
		initWidget();
		setupListener();
		loadData();
		updateUserData(mData);
		// Social-login flow, read after the form is filled: it swaps the top save for a bottom
		// finish button and hides the QQ and intro rows.
		isSocial = getIntent().getBooleanExtra("isSocial", false);
		if(isSocial){
			save_bottom.setVisibility(View.VISIBLE);
			save.setVisibility(View.GONE);
			save_bottom.setText(getString(R.string.finish_register));
			mTitleTv.setText(getString(R.string.perfect_user_data));
			mTitleTv.setTextColor(getResources().getColor(R.color.text_black_5));
			top_bar_line.setVisibility(View.GONE);

			qq_rl.setVisibility(View.GONE);
			intro_rl.setVisibility(View.GONE);
		}
	}

	private void initWidget() {
		mDataRequest = new MemberApi();
	}

	private void setupListener() {
		setOnSelectPhotoListener(this);
		mIntroEt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(RegisterInfoActivity.this, "profile_changeintroduction");
			}
		});
		mNiceknameEt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(RegisterInfoActivity.this, "profile_changename");
			}
		});
		qqNumberEt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		// Same save logic as the top save button in onClick: it sends only when isDataChanged is
		// true and otherwise just shows a success toast.
		save_bottom.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isDataChanged()){
					updateData2Server();
				}else{
					CommonTools.showToast(RegisterInfoActivity.this, getString(R.string.other_success), true);
				}
			}
		});

		mIntroEt.addTextChangedListener(mDesTextWatcher);
		mNiceknameEt.addTextChangedListener(mTextWatcher);
		qqNumberEt.addTextChangedListener(mTextWatcher);
		// Moves focus from the intro field to the title so the screen does not open with the intro
		// focused.
		mIntroEt.clearFocus();
		mTitleTv.requestFocus();
	}

	private void loadData() {
		updateTitleBarData();
		// mData has to be set here before onCreate calls updateUserData, which reads it.
		mData = UserDao.getCurrentUser();
		mInitTime = System.currentTimeMillis();
	}

	private void updateUserData(User user) {
		if(user == null){
			return;
		}
		mNiceknameEt.setText(user.getNickname());
		qqNumberEt.setText(user.getQq_number());
		mSexTv.setText(AppUtils.convertSexSymbol2Value(mData.getSex()));

		birthdayForServer = user.getBirthday();
		try {
			// A birthday that is missing or does not split into three parts makes this throw, and
			// the label is then left as it is.
			String[] split = birthdayForServer.split("-");
			mBirthdayTv.setText(getString(R.string.time_year_mon_day, split[0], split[1], split[2]));
		}catch (Exception e){

		}

		mIntroEt.setText(user.getIntro());

		// When the stored intro equals the placeholder text, the field is left empty and shows
		// that text as a hint in the hint colour.
		if(user.getIntro().equals(getString(R.string.personal_hint1))){
			mIntroEt.setText("");
			mIntroEt.setHint(user.getIntro());
			mIntroEt.setTextColor(getResources().getColor(R.color.hint_et_textcolor));
		}
		AppUtils.setDefaultPhoto(this, user, mHeaderCiv, new AppUtils.UserPhotoCallBack() {
			@Override
			public void callback(boolean successFlag) {

			}
		});
	}

	private void updateTitleBarData() {
		mTitleTv.setText(R.string.update_personal_info);
		save.setText(R.string.save);
	}

	private void updateData2Server() {
		if(mData == null){
			return;
		}
		// Both save buttons stay disabled until the listener's done() enables them again, so
		// repeated taps cannot start overlapping requests.
		save.setEnabled(false);
		save_bottom.setEnabled(false);
		// Values are captured before the request so that the success callback writes back exactly
		// what was sent, even if the form changes in the meantime.
		final String nickName = mNiceknameEt.getText().toString();
		// The label holds the display form of sex; it is converted back to the symbol form the
		// server and mData use.
		final String sex = AppUtils.convertSexValue2Symbol(mSexTv.getText().toString().trim());
		final String intro = mIntroEt.getText().toString();
		final String qq = qqNumberEt.getText().toString();
		mDataRequest.requestUpdateUserInfo(mData.getId(), sex, nickName, birthdayForServer, intro, qq, new OnDataRequestListener<User>() {
			@Override
			public void onRequestDataSuccess(User user) {
				if(isFinishing()){
					return;
				}
				// The local user model changes only after the server accepts. On failure mData
				// keeps its old values and the form keeps the edits.
				mData.setNickname(nickName);
				mData.setSex(sex);
				mData.setBirthday(birthdayForServer);
				mData.setIntro(intro);
				mData.setQq_number(qq);
				CommonTools.showToast(RegisterInfoActivity.this, R.string.save_success, true);
				finish();
			}

			@Override
			public void done() {
				if(isFinishing()){
					return;
				}
				save.setEnabled(true);
				save_bottom.setEnabled(true);
			}

			@Override
			public void onRequestDataFailed(int errorCode, String msg) {
				if(isFinishing()){
					return;
				}
				CommonTools.showToast(RegisterInfoActivity.this, msg, false);
			}
		});

	}


	/**
	 * With no user loaded, the form counts as changed, and updateData2Server then sends nothing, as
	 * there is no user id. Sex
	 * is compared in its display form, the same form the label holds.
	 */
	private boolean isDataChanged() {
		if(mData == null){
			return true;
		}
		return !mNiceknameEt.getText().toString().equals(mData.getNickname()) ||
				!mSexTv.getText().toString().equals(AppUtils.convertSexSymbol2Value(mData.getSex())) ||
				!TextUtils.equals(birthdayForServer, mData.getBirthday()) ||
				!mIntroEt.getText().toString().equals(mData.getIntro()) ||
				!qqNumberEt.getText().toString().equals(mData.getQq_number());
	}

 	public void onClickSexRl() {
		MobclickAgent.onEvent(this, "profile_changesex");

		showSelectSexDialog();
	}

	public void onClickHeader(){
		MobclickAgent.onEvent(this, "profile_changephoto");
		startChoosePhoto(true);
	}


  	public void onClickBirthday(){
		MobclickAgent.onEvent(this, "profile_changebirthinfo");
		ToolUtils.hideSoftInputFromWindow(this, mNiceknameEt);
		showDatePickder();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.imageView:
				onClickHeader();
				break;
			case R.id.sex_rl:
				onClickSexRl();
				break;
			case R.id.birthday_rl:
				onClickBirthday();
				break;
			case  R.id.titlebar_left_ib:
				finish();
				break;
			case R.id.save:
				if(isDataChanged()){
					updateData2Server();
				}else{
					CommonTools.showToast(RegisterInfoActivity.this, getString(R.string.other_success), true);
				}
				break;
		}
	}

	private void showDatePickder() {
		// These defaults (1990-01-01) remain for any part that fails to parse. DatePickerDialog
		// counts months from zero, so a stored 1995-7-3 opens at year 1995, month 6, day 3.
		int year = 1990;
		int month = 0;
		int day = 1;
		try {
			String[] split = birthdayForServer.split("-");
			year = Integer.valueOf(split[0]);
			month = Integer.valueOf(split[1])-1;
			day = Integer.valueOf(split[2]);

		}catch (Exception e){

		}
		// A stored year of 1900 opens the picker at 1990 instead.
		int year1 = (year==1900?1990:year);
		DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int day) {
				// Rejects any date after today by comparing the year, then the month, then the
				// day; a rejected pick leaves birthdayForServer and the label unchanged.
				Calendar calendar = Calendar.getInstance();
				if(year > calendar.get(Calendar.YEAR)){
					CommonTools.showToast(RegisterInfoActivity.this, getString(R.string.select_data_max), false);
					return;
				}else if(year == calendar.get(Calendar.YEAR)){
					if(month > calendar.get(Calendar.MONTH)){
						CommonTools.showToast(RegisterInfoActivity.this, getString(R.string.select_data_max), false);
						return;
					}else if(month == calendar.get(Calendar.MONTH)){
						if(day > calendar.get(Calendar.DAY_OF_MONTH)){
							CommonTools.showToast(RegisterInfoActivity.this, getString(R.string.select_data_max), false);
							return;
						}
					}
				}
				// Converts the picker's zero-based month back to 1-12 before storing, so picking
				// July 3 1995 stores 1995-7-3.
				updateBirthdayData(year, month + 1, day);
			}
		}, year1, month, day);
		dialog.show();
	}

	private void updateBirthdayData(int year, int month, int day) {
		birthdayForServer = year + "-" + month + "-" + day;
		String s = getString(R.string.time_year_mon_day, "" + year, "" + month, "" + day);
		mBirthdayTv.setText(s);
	}

	private void showSelectSexDialog() {
		// The dialog is created once and reused, and its listener is set again on every call.
		if (mDialog == null) {
			mDialog = new SelectSexDialog(this);
		}
		setSelectSexDialogListener(mDialog);
		if (!mDialog.isShowing()) {
			mDialog.show();
			// Passes true only when the label exactly matches the male string, and false for any
			// other label.
			boolean sex = getString(R.string.male).equals(mSexTv.getText().toString().trim());
			mDialog.setDefaultType(sex);
		}
	}

	private void setSelectSexDialogListener(SelectSexDialog dialog) {
		dialog.setOnSelectSexListener(new SelectSexDialog.OnSelectSexListener() {
			@Override
			public void onSelectSex(boolean isMale) {
				handleSelectSex(isMale);
			}
		});
	}

	private void handleSelectSex(boolean isMale) {
		if (isMale) {
			mSexTv.setText(R.string.male);
		} else {
			mSexTv.setText(R.string.female);
		}
		// The avatar is swapped for the sex default only when the user's icon is empty, no photo
		// has been cropped in this screen and the icon is not a valid image URL.
		if(mData.getIcon().equals("")){
			if(isCrop){
				return;
			}
		if(!AppUtils.isImageUrlValid(mData.getIcon())){
			AppUtils.setDefaultPhoto(this, isMale, mHeaderCiv);
		}
		}
	}

	@Override
	public void onCropImageCancel() {

	}

	@Override
	public void onCropImageDone(String path) {
		final Bitmap bitmap = BitmapUtils.getBitmapAutoResize(path, this);
		if(bitmap != null){
			// Set before the upload starts, so it stays true even if the upload fails.
			isCrop = true;
			showLoadingDialog();
			mDataRequest.requestUploadAvaterFile(bitmap, new OnDataRequestListener<String>() {
				@Override
				public void onRequestDataSuccess(String avatar) {
					if(isFinishing()){
						return;
					}
					mHeaderCiv.setImageBitmap(bitmap);
					// The new avatar URL is written to both mData and the user returned by
					// UserDao.
					mData.setIcon(avatar);
					UserDao.getCurrentUser().setIcon(avatar);
					dismissLoadingDialog();
				}

				@Override
				public void done() {
					// Dismisses the loading dialog whatever the outcome, even while the screen is
					// finishing.
					dismissLoadingDialog();
				}

				@Override
				public void onRequestDataFailed(int errorCode, String msg) {
					if(isFinishing()){
						return;
					}
					CommonTools.showToast(RegisterInfoActivity.this, msg, false);
					dismissLoadingDialog();
				}
			});
		}
	}

	/**
	 * Walks the string one char at a time, counting a char that encodes to three UTF-8 bytes as 2
	 * and any other char as 1. It returns the prefix before the char that pushes the count past
	 * max. With max 20, ten such chars give 20 and an eleventh gives 22, so the first ten are
	 * kept; 21 ASCII letters are cut to 20.
	 */
	private String getLimitSubstring(String content, int max) {
		int bytesNum = 0;
		for(int i = 0, len = content.length(); i < len; i++) {
			String valueOf = content.substring(i, i + 1);
			try {
				if (valueOf.getBytes("utf-8").length == 3) {// three UTF-8 bytes: a CJK character, counted as two
					bytesNum+=2;
				}else{
					bytesNum+=1;
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			if(bytesNum > max) {
				return content.substring(0, i);
			}
		}
		return content;
	}
}
