/*
 * Lets the signed-in user edit nickname, sex, birthday, intro and QQ number, and replace the
 * avatar. onCreate finds the views, reads the current user from UserDao into mData and fills the
 * fields from it. Edits stay in the widgets and in birthdayForServer until the save button is
 * pressed. isDataChanged then compares them with mData and either sends one update request or just
 * closes. A cropped avatar is uploaded right away, apart from the save flow, and sets isCrop so a
 * later sex change does not swap in a default picture. With the "isSocial" extra, the save label
 * and title change and the QQ and intro rows are hidden.
 */
package com.zalmelin.app.activity;

import android.app.DatePickerDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.base.basedata.SkinBaseCameraActivity;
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

/**
 * 个人信息
 */
public class PersonalInfoActivity extends SkinBaseCameraActivity implements BaseCameraActivity.OnSelectPhotoInterface, View.OnClickListener {
    public EditText mNiceknameEt, mIntroEt, qqNumberEt;
    /**
     * 生日
     */
    public TextView mBirthdayTv, mSexTv;
    public CircleImageView mHeaderCiv;
    public TextView mTitleTv, save;
    private TextView titlebar_title_tv;

    public LinearLayout intro_rl;
    public RelativeLayout qq_rl;
    private User mData;
    private SelectSexDialog mDialog;

    private MemberApi mDataRequest;
    /**
     * Birthday as the "year-month-day" string sent to the server; the date picker writes it and
     * isDataChanged compares it, and updateUserData replaces the empty start value with the stored
     * birthday.
     */
    private String birthdayForServer = "";
    /**
     * Set when the user is loaded; the intro watcher measures elapsed milliseconds from this
     * moment.
     */
    private long mInitTime;
    private boolean isSocial;
    private View top_bar_line;
    /**
     * Caps the nickname at 20 units as counted by getLimitSubstring, where a 3-byte UTF-8
     * character counts 2: ten such characters (20) fit, and an eleventh (22) gets cut off.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String tmp = s.toString().trim();
            if (!TextUtils.isEmpty(tmp)) {
                String str = getLimitSubstring(tmp, 20);
                //如果字符串改变了，则重新赋值
                if (!TextUtils.isEmpty(str) && !str.equals(tmp)) {
                    mNiceknameEt.setText(str);
                    //设置新的光标所在位置
                    mNiceknameEt.setSelection(str.length());
                }
            }
        }
    };


    private TextWatcher mDesTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Restores the normal text color as soon as the intro changes, undoing the hint color
            // used when the stored intro is the placeholder.
            mIntroEt.setTextColor(getResources().getColor(R.color.text_black_5));
            long mTimeDif = System.currentTimeMillis() - mInitTime;
            if (mTimeDif >= 600) {

            }
        }
    };
    private boolean isCrop = false;

    /**
     * Order matters: the views must be found before loadData writes title and save labels, and
     * mData must be loaded before updateUserData; isSocial is applied last so its labels override
     * the ones from updateTitleBarData.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_info);
        initView();
        initWidget();
        setupListener();
        loadData();
        updateUserData(mData);
        isSocial = getIntent().getBooleanExtra("isSocial", false);
        if (isSocial) {
            save.setText(getString(R.string.finish_register));
            mTitleTv.setText(getString(R.string.perfect_user_data));
            mTitleTv.setTextColor(getResources().getColor(R.color.text_black_5));
            top_bar_line.setVisibility(View.GONE);
            qq_rl.setVisibility(View.GONE);
            intro_rl.setVisibility(View.GONE);
        }
    }

    private void initView() {
        mHeaderCiv = (CircleImageView) findViewById(R.id.imageView);
        mTitleTv = (TextView) findViewById(R.id.titlebar_title_tv);
        save = (TextView) findViewById(R.id.save);
        mSexTv = (TextView) findViewById(R.id.sex_tv);
        mBirthdayTv = (TextView) findViewById(R.id.birthday_tv);
        mIntroEt = (EditText) findViewById(R.id.intro_et);
        mNiceknameEt = (EditText) findViewById(R.id.nickname_tv);
        qqNumberEt = (EditText) findViewById(R.id.qq_tv);
        intro_rl = (LinearLayout) findViewById(R.id.intro_rl);
        qq_rl = (RelativeLayout) findViewById(R.id.qq_rl);
        top_bar_line = findViewById(R.id.top_bar_line);
        findViewById(R.id.birthday_rl).setOnClickListener(this);
        findViewById(R.id.sex_rl).setOnClickListener(this);
        findViewById(R.id.titlebar_left_ib).setOnClickListener(this);
        mHeaderCiv.setOnClickListener(this);
        findViewById(R.id.titlebar_right_ib).setVisibility(View.GONE);
        findViewById(R.id.titlebar_line_tv).setVisibility(View.GONE);
    }

    private void initWidget() {
        mDataRequest = new MemberApi();
    }

    private void setupListener() {
        setOnSelectPhotoListener(this);
        mIntroEt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(PersonalInfoActivity.this, "profile_changeintroduction");
            }
        });
        mNiceknameEt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(PersonalInfoActivity.this, "profile_changename");
            }
        });
        qqNumberEt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing changed, the success toast is shown and the screen closes without a
                // request.
                if (isDataChanged()) {
                    updateData2Server();
                } else {
                    CommonTools.showToast(PersonalInfoActivity.this, getString(R.string.save_success), true);
                    finish();
                }
            }
        });
        mIntroEt.addTextChangedListener(mDesTextWatcher);
        mNiceknameEt.addTextChangedListener(mTextWatcher);
        // Focus goes to the title so the intro field does not start focused.
        mIntroEt.clearFocus();
        mTitleTv.requestFocus();
    }

    private void loadData() {
        updateTitleBarData();
        // mData may be null; updateUserData then leaves the fields empty and isDataChanged reports
        // a change.
        mData = UserDao.getCurrentUser();
        mInitTime = System.currentTimeMillis();
    }

    private void updateUserData(User data) {
        if (data == null) {
            return;
        }
        mNiceknameEt.setText(data.getNickname());
        // A QQ stored as empty or as the literal text "null" is shown as an empty field.
        qqNumberEt.setText(!TextUtils.isEmpty(data.getQq_number()) && !"null".equals(data.getQq_number()) ? data.getQq_number() : "");
        mSexTv.setText(AppUtils.convertSexSymbol2Value(mData.getSex()));
        birthdayForServer = data.getBirthday();
        // A birthday that is missing or has fewer than three dash-separated parts throws here; the
        // exception is swallowed and the label keeps its layout value.
        try {
            String[] birthday = birthdayForServer.split("-");
            mBirthdayTv.setText(getString(R.string.time_year_mon_day, birthday[0], birthday[1], birthday[2]));
        } catch (Exception e) {
        }

        mIntroEt.setText(data.getIntro());
        // The text watchers are already attached, so each setText here resets the color; the hint
        // color is set after them so it is not overwritten.
        if (data.getIntro().equals(getString(R.string.personal_hint1))) {
            mIntroEt.setText("");
            mIntroEt.setHint(data.getIntro());
            mIntroEt.setTextColor(getResources().getColor(R.color.hint_et_textcolor));
        }
        AppUtils.setDefaultPhoto(this, data, mHeaderCiv, new AppUtils.UserPhotoCallBack() {
            @Override
            public void callback(boolean isError) {
            }
        });
    }

    private void updateTitleBarData() {
        mTitleTv.setText(R.string.update_personal_info);
        save.setText(R.string.save);
    }

    /**
     * Save is disabled until done() runs, so repeated taps cannot send overlapping updates.
     */
    private void updateData2Server() {
        save.setEnabled(false);
        final String nickName = mNiceknameEt.getText().toString();
        // The sex label is turned back into the symbol form the server stores.
        final String sex = AppUtils.convertSexValue2Symbol(mSexTv.getText().toString().trim());
        final String intro = mIntroEt.getText().toString();
        final String qq = qqNumberEt.getText().toString();

        // A non-numeric QQ value is rejected without a request, and the field reverts to the
        // stored value. An empty QQ is kept empty.
        if (!qq.isEmpty() && !AppUtils.isNumeric(qq)) {
            CommonTools.showToast(this, getString(R.string.user_info_hint1), false);
            qqNumberEt.setText(mData.getQq_number());
            save.setEnabled(true);
        } else {
            // Sends every editable field at once with the user id from mData; birthday comes from
            // birthdayForServer, not from the label.
            mDataRequest.requestUpdateUserInfo(mData.getId(), sex, nickName, birthdayForServer, intro, qq, new OnDataRequestListener<User>() {
                @Override
                public void onRequestDataSuccess(User data) {
                    // Each callback returns early once the activity is finishing, so no view or
                    // toast is touched after it closes.
                    if (isFinishing()) {
                        return;
                    }
                    // Copies the submitted values into mData so the user object holds what the
                    // server accepted.
                    mData.setNickname(nickName);
                    mData.setSex(sex);
                    mData.setBirthday(birthdayForServer);
                    mData.setIntro(intro);
                    mData.setQq_number(qq);
                    CommonTools.showToast(PersonalInfoActivity.this, R.string.save_success, true);
                    finish();
                }

                @Override
                public void onRequestDataFailed(int flag, String message) {
                    if (isFinishing()) {
                        return;
                    }
                    CommonTools.showToast(PersonalInfoActivity.this, message, false);
                }

                @Override
                public void done() {
                    if (isFinishing()) {
                        return;
                    }
                    // Re-enabling here covers success and failure alike, so after a failed request
                    // the user can retry.
                    save.setEnabled(true);
                }
            });
        }
    }

    /**
     * return true:改变了，false：未改变
     */
    private boolean isDataChanged() {
        // Nickname and intro are compared untrimmed, sex by its label against the converted stored
        // symbol, birthday and QQ as raw strings; the avatar is not checked because it is uploaded
        // on crop.
        if (mData == null) {
            return true;
        }
        return (!mNiceknameEt.getText().toString().equals(mData.getNickname()))
                || (!mSexTv.getText().toString().equals(AppUtils.convertSexSymbol2Value(mData.getSex())))
                || (!birthdayForServer.equals(mData.getBirthday()))
                || (!mIntroEt.getText().toString().equals(mData.getIntro()))
                || (!qqNumberEt.getText().toString().equals(mData.getQq_number()));
    }

    public void onClickSexRl() {
        MobclickAgent.onEvent(this, "profile_changesex");
        showSelectSexDialog();
    }

    public void onClickHeader() {
        MobclickAgent.onEvent(this, "profile_changephoto");
        startChoosePhoto(true);
    }

    public void onClickBirthday() {
        MobclickAgent.onEvent(this, "profile_changebirthinfo");
        // The keyboard is hidden before the date dialog opens.
        ToolUtils.hideSoftInputFromWindow(this, mNiceknameEt);
        showDatePickder();
    }

    @Override
    public void onClick(View v) {
        // Only the ids registered in initView reach this switch; other views get their own
        // listeners.
        switch (v.getId()) {
            case R.id.imageView:
                onClickHeader();
                break;
            case R.id.birthday_rl:
                onClickBirthday();
                break;
            case R.id.sex_rl:
                onClickSexRl();
                break;
            case R.id.titlebar_left_ib:
                finish();
                break;
        }
    }

    /**
     * 日期选择器
     */
    private void showDatePickder() {
        // Defaults are 1 January 1990, with a 0-based month as DatePickerDialog expects;
        // "1985-7-3" gives 1985, 6, 3, while "1985" sets the year and then throws, keeping month 0
        // and day 1.
        int year = 1990, month = 0, day = 1;
        try {
            String[] birthdays = birthdayForServer.split("-");
            year = Integer.valueOf(birthdays[0]);
            month = Integer.valueOf(birthdays[1]) - 1;
            day = Integer.valueOf(birthdays[2]);
        } catch (Exception e) {
        }
        // A year of 1900 opens the picker at 1990, keeping the parsed month and day.
        if (year == 1900) {
            year = 1990;
        }
        DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                Calendar instance = Calendar.getInstance();
                // Rejects future dates by comparing year, then month (both 0-based here), then
                // day; for example, a day later than today within the current month shows a toast
                // and stores nothing.
                if (year > instance.get(Calendar.YEAR)) {
                    CommonTools.showToast(PersonalInfoActivity.this, getString(R.string.select_data_max), false);
                    return;
                } else if (year == instance.get(Calendar.YEAR)) {
                    if (month > instance.get(Calendar.MONTH)) {
                        CommonTools.showToast(PersonalInfoActivity.this, getString(R.string.select_data_max), false);
                        return;
                    } else if (month == instance.get(Calendar.MONTH)) {
                        if (day > instance.get(Calendar.DATE)) {
                            CommonTools.showToast(PersonalInfoActivity.this, getString(R.string.select_data_max), false);
                            return;
                        }
                    }
                }
                // Converts the picker's 0-based month to 1-based before storing.
                updateBirthdayData(year, month + 1, day);
            }
        }, year, month, day);
        dialog.show();
    }

    private void updateBirthdayData(int year, int month, int day) {
        // Parts are not zero-padded: 5 March 1990 becomes "1990-3-5", so a stored "1990-03-05"
        // counts as changed even if the same date is picked.
        birthdayForServer = year + "-" + month + "-" + day;
        String str = getString(R.string.time_year_mon_day, "" + year, "" + month, "" + day);
        mBirthdayTv.setText(str);
    }

    private void showSelectSexDialog() {
        // The dialog is created on first use and reused; its listener is set again on every show.
        if (mDialog == null) {
            mDialog = new SelectSexDialog(this);
        }
        setSelectSexDialogListener(mDialog);
        if (!mDialog.isShowing()) {
            mDialog.show();
            // The default choice is male only when the label equals the male string; any other
            // label preselects female.
            boolean isMale = getString(R.string.male).equals(mSexTv.getText().toString().trim());
            mDialog.setDefaultType(isMale);
        }
    }

    private void setSelectSexDialogListener(SelectSexDialog dialog) {
        dialog.setOnSelectSexListener(new SelectSexDialog.OnSelectSexListener() {

            @Override
            public void onSelectSex(boolean male) {
                handleSelectSex(male);
            }
        });
    }

    /**
     * After updating the label, the avatar is swapped for the sex's default only when the stored
     * icon is empty and no crop has happened on this screen.
     */
    private void handleSelectSex(boolean isMale) {
        if (isMale) {
            mSexTv.setText(R.string.male);
        } else {
            mSexTv.setText(R.string.female);
        }
        if (mData.getIcon().equals("")) {
            // isCrop is set as soon as a crop yields a bitmap, before the upload returns, so a
            // pending or failed upload is not covered over by the default picture.
            if (isCrop) {
                return;
            }
            if (!AppUtils.isImageUrlValid(mData.getIcon())) {
                AppUtils.setDefaultPhoto(this, isMale, mHeaderCiv);
            }
        }
    }

    @Override
    public void onCropImageDone(String fileName) {
        // A file that cannot be decoded gives a null bitmap, and nothing happens.
        final Bitmap bitmap = BitmapUtils.getBitmapAutoResize(fileName, this);
        if (bitmap != null) {
            isCrop = true;
            showLoadingDialog();
            mDataRequest.requestUploadAvaterFile(bitmap, new OnDataRequestListener<String>() {
                @Override
                public void onRequestDataSuccess(String data) {
                    if (isFinishing()) {
                        return;
                    }
                    // The new picture and icon value are written to both mData and the user
                    // returned by UserDao.
                    mHeaderCiv.setImageBitmap(bitmap);
                    mData.setIcon(data);
                    UserDao.getCurrentUser().setIcon(data);
                    dismissLoadingDialog();
                }

                @Override
                public void onRequestDataFailed(int flag, String message) {
                    if (isFinishing()) {
                        return;
                    }
                    CommonTools.showToast(PersonalInfoActivity.this, message, false);
                    dismissLoadingDialog();
                }

                @Override
                public void done() {
                    // Dismisses the loading dialog even while finishing, as the other two
                    // callbacks skip it then.
                    dismissLoadingDialog();
                }
            });
        }
    }

    @Override
    public void onCropImageCancel() {

    }

    /**
     * 截取字符串，三字节字符按两个长度计算
     */
    private String getLimitSubstring(String str, int limit) {
        int length = str.length();
        int counterOfDoubleByte = 0;
        String b = "";
        for (int i = 0; i < length; i++) {
            b = str.substring(i, i + 1);
            try {
                if (b.getBytes("utf-8").length == 3)
                    counterOfDoubleByte += 2;
                else
                    counterOfDoubleByte++;
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is a charset every Java runtime must support, so this branch is not
                // reached in practice; the character would then go uncounted.
                e.printStackTrace();
            }
            if (counterOfDoubleByte > limit) {
                return str.substring(0, i);
            }
        }

        return str;
    }

}
