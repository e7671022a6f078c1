/*
 * Binds a phone number or email address to the signed-in account, with the mode chosen by the
 * KEY_ISPHONE argument. Requesting a code validates the account text, checks it with MemberApi,
 * then starts a 60-second countdown and asks the host to send the code. Tapping OK validates the
 * stored account and code and hands account, code and password to the host's bindAccount.
 * mAccount, mSmsTimeCount and the UI handler carry state between these steps, so the code request
 * must come before OK for the stored account to be set; onDestroy removes pending handler
 * messages.
 */
package com.zalmelin.app.usersystem.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.data.api.MemberApi;
import com.zalmelin.app.data.interfaces.OnDataRequestListener;
import com.zalmelin.app.data.model.User;
import com.zalmelin.app.utils.VerifyUtils;
import com.engine.library.common.tools.CommonTools;
import com.umeng.analytics.MobclickAgent;

public class BindAccountFragment extends BaseUserSystemFragment implements View.OnClickListener {

    /**
     * Start value of the countdown; the button counts down by one each second from here.
     */
    private static final int TIME_RESEND_VERIFY_CODE = 60;
    public static final String KEY_ISPHONE = "isphone";

    public TextView mWarningTv;

    public EditText mAccountEt;

    public EditText mVerifyCodeEt;

    public Button mGetVerifyCodeBtn;

    public EditText mPwdEt;

    public ImageButton mShowHidePwdBtn;

    public Button mOKBtn;

    public TextView mTitleBarTitleTv;

    private String mAccount;
    /**
     * Mode read from the arguments; true checks the account as a mobile number, false as an email
     * address.
     */
    private boolean isPhone;

    /**
     * Seconds left before a new code may be requested; -1 means no countdown is running, and any
     * value of zero or more blocks another send.
     */
    private int mSmsTimeCount = -1;

    /**
     * Created without a Looper argument, so it runs messages on the thread that built the
     * fragment; the countdown relies on this to update the button.
     */
    Handler mUIHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case MSG_SHARE_SDK_SMS:
                    handleSmsMsg(msg);
                    break;

                case MSG_SMS_TIME_COUNT_DOWN:
                    updateTimeCountDone();
                    break;

                default:
                    break;
            }
        }
    };

    public static BindAccountFragment newInstance(String fragmentName) {
        BindAccountFragment fragment = new BindAccountFragment();
        fragment.mFragmentName = fragmentName;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_user_bindaccount, container, false);
        // Views must be found before setupListener adds watchers to them, otherwise the fields
        // would still be null.
        initView(contentView);
        initWidget();
        setupListener(contentView);
        return contentView;
    }

    private void initWidget() {

    }

    private void initView(View contentView) {
        mAccountEt = (EditText) contentView.findViewById(R.id.account);
        mVerifyCodeEt = (EditText) contentView.findViewById(R.id.verification_code);
        mPwdEt = (EditText) contentView.findViewById(R.id.password);
        mShowHidePwdBtn = (ImageButton) contentView.findViewById(R.id.show_hide_eye_ib);
        mWarningTv = (TextView) contentView.findViewById(R.id.warning);
        mOKBtn = (Button) contentView.findViewById(R.id.btn_ok);
        mGetVerifyCodeBtn = (Button) contentView.findViewById(R.id.get_verify_code_btn);
        mTitleBarTitleTv = (TextView) contentView.findViewById(R.id.titlebar_title_tv);

        mShowHidePwdBtn.setOnClickListener(this);
        mGetVerifyCodeBtn.setOnClickListener(this);
        mOKBtn.setOnClickListener(this);

        contentView.findViewById(R.id.titlebar_left_ib).setOnClickListener(this);
        contentView.findViewById(R.id.clear_pwd_ib).setOnClickListener(this);
    }

    public void onClickClearPwd() {
        mPwdEt.setText("");
    }

    private void setupListener(View contentView) {
        mAccountEt.addTextChangedListener(mTextWatcher);
        mVerifyCodeEt.addTextChangedListener(mTextWatcher);
        mPwdEt.addTextChangedListener(mTextWatcher);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        loadData();
    }

    /**
     * Runs from onActivityCreated, after the views exist. The fragment must be given an arguments
     * bundle; a missing flag reads as false, which selects email mode with its own title and hint.
     */
    private void loadData() {
        Bundle bundle = getArguments();
        isPhone = bundle.getBoolean(KEY_ISPHONE);
        if (isPhone) {
            updateTitleBarTitle(R.string.member_account_bindphone);
        } else {
            updateTitleBarTitle(R.string.member_account_bindemail);
            mAccountEt.setHint(R.string.member_bind_account_email_hint);
        }
    }

    private void handleSmsMsg(Message msg) {
    }

    protected void updateTitleBarTitle(int resid) {
        if (mTitleBarTitleTv != null) {
            mTitleBarTitleTv.setText(resid);
        }
    }

    public void onClickOKBtn() {

        handleClickVerify();
    }

    public void onClickGetVerifyCode() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        // On success this stores the validated text in mAccount; on failure the warning is already
        // shown.
        if (!checkPhoneMailInformation()) {
            return;
        }
        showLoadingDialog();

        MemberApi memberApi = new MemberApi();
        // The server check gates the send: only success continues, and a running countdown or an
        // invalid fragment drops the result, so repeated taps send no second code.
        memberApi.checkAccountExist(mAccount, new OnDataRequestListener<String>() {

            @Override
            public void onRequestDataSuccess(String data) {
                if(isFragmentInvalid()){
                    return;
                }
                if (isSmsSending()) {
                    return;
                }

                // Both a mobile number and an email address go through handleSendEmailCode; only
                // the analytics event differs.
                if (VerifyUtils.isMobile(mAccount)) {
                    MobclickAgent.onEvent(getActivity(), "safety_clicksendcodebytext");
                    handleSendEmailCode();
                } else if (VerifyUtils.isEmail(mAccount)) {
                    MobclickAgent.onEvent(getActivity(), "safety_clicksendcodebyemail");
                    handleSendEmailCode();
                }
            }

            @Override
            public void onRequestDataFailed(int statusCode, String errorMsg) {
                if(isFragmentInvalid()){
                    return;
                }
                CommonTools.showToast(getActivity(), errorMsg, false);
            }

            @Override
            public void done() {
                if(isFragmentInvalid()){
                    return;
                }
                // Closes the loading dialog opened before the request.
                dismissLoadingDialog();
            }

        });

    }

    private void handleSendEmailCode() {
        // The countdown starts before the host is called, so isSmsSending is already true for any
        // result that arrives meanwhile.
        startTimeCountdown();

        User user = new User();
        // Re-reads the field and trims it, so mAccount now holds the value actually sent, even if
        // checkPhoneMailInformation stored untrimmed text.
        mAccount = mAccountEt.getText() == null ? null : mAccountEt.getText().toString().trim();
        user.setMail(mAccount);
        if (mUserSystemFragmentInterface != null) {
            mUserSystemFragmentInterface.toSendEmailCode(user, "bind");
        }
    }

    private boolean checkPhoneMailInformation() {
        // Checks the untrimmed text against the isPhone mode; mAccount is updated only on success,
        // and a success does not hide an earlier warning.
        String account = mAccountEt.getText() == null ? null : mAccountEt.getText().toString();
        boolean rightNumberFmt = (account != null && (isPhone ? VerifyUtils.isMobile(account) :
                VerifyUtils.isEmail(account)));

        if (!rightNumberFmt) {
            mWarningTv.setVisibility(View.VISIBLE);
            if (isPhone) {
                mWarningTv.setText(R.string.notice_phone_number_format_error);
            } else {
                mWarningTv.setText(R.string.notice_email_number_format_error);
            }
        } else {
            mAccount = account;
        }

        return rightNumberFmt;
    }

    /**
     * The isPhone parameter shadows the field, so the caller picks which format is checked.
     */
    private boolean checkPhoneMailInformation(String account, boolean isPhone) {
        boolean rightNumberFmt = (account != null && (VerifyUtils.isMobile(account)));

        if (!isPhone) {
            rightNumberFmt = (account != null && (VerifyUtils.isEmail(account)));
        }
        if (!rightNumberFmt) {
            mWarningTv.setVisibility(View.VISIBLE);
            if (isPhone) {
                mWarningTv.setText(R.string.notice_phone_number_format_error);
            } else {
                mWarningTv.setText(R.string.notice_email_number_format_error);
            }
        }

        return rightNumberFmt;
    }

    /**
     * Accepts either format. If the phone check passes, the email check is skipped; otherwise the
     * phone warning is written and, when the email check also fails, replaced by the email
     * warning. For example "abc" fails both and leaves the email format error shown; null also
     * fails both.
     */
    private boolean checkPhoneMailInformation(String account) {
        boolean rightNumberFmt = (checkPhoneMailInformation(account, true)
                || checkPhoneMailInformation(account, false));

        return rightNumberFmt;
    }

    /**
     * Validates the stored account rather than the current field text, then requires a non-empty
     * verify code; INVISIBLE hides the warning but keeps its space in the layout.
     */
    private boolean checkInformation(String account) {
        if (!checkPhoneMailInformation(account)) {
            return false;
        }
        if (TextUtils.isEmpty(getInputVerifyCode())) {
            mWarningTv.setVisibility(View.VISIBLE);

            mWarningTv.setText(R.string.notice_verify_code_empty);
            return false;
        }

        mWarningTv.setVisibility(View.INVISIBLE);

        return true;
    }

    private void startTimeCountdown() {
        mSmsTimeCount = TIME_RESEND_VERIFY_CODE;
        sendTimeCountdownMsg();
    }

    /**
     * Shows the current value before decrementing. Starting at 60 the button reads 60, 59 … 0;
     * after it shows 0 the count becomes -1, sendTimeCountdownMsg calls handleTimeUp, and the
     * label is restored about 61 seconds after the start.
     */
    private void updateTimeCountDone() {
        mGetVerifyCodeBtn.setText(mSmsTimeCount + "");

        --mSmsTimeCount;

        sendTimeCountdownMsg();
    }

    private boolean isSmsSending() {
        return (mSmsTimeCount >= 0);
    }

    /**
     * Each tick schedules the next one a second later, so a single countdown message is pending
     * while the count is zero or above.
     */
    private void sendTimeCountdownMsg() {
        if (mSmsTimeCount >= 0) {
            mUIHandler.sendEmptyMessageDelayed(MSG_SMS_TIME_COUNT_DOWN, 1000);
        } else {
            handleTimeUp();
        }
    }

    private void handleTimeUp() {
        mGetVerifyCodeBtn.setText(R.string.get_verify_code);
    }

    /**
     * Uses mAccount from the code request; if no code was requested it is null and
     * checkInformation fails with a format warning. The account's form, not the isPhone mode,
     * picks which bind call is made.
     */
    private void handleClickVerify() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (!checkInformation(mAccount)) {
            return;
        } else {
            if (VerifyUtils.isMobile(mAccount)) {
                handleBindByPhone(mAccount);
                MobclickAgent.onEvent(getActivity(), "safety_cell_clickok");
            } else if (VerifyUtils.isEmail(mAccount)) {
                MobclickAgent.onEvent(getActivity(), "safety_email_clickok");
                handleBindByMail(mAccount);
            }
        }
    }

    private void handleBindByPhone(String account) {
        String codeStr = getInputVerifyCode();

        if (mUserSystemFragmentInterface != null) {
            // Passes the verify code untrimmed and the password trimmed.
            mUserSystemFragmentInterface.bindAccount(account, codeStr, mPwdEt.getText().toString().trim(), true);
        }
    }

    private void handleBindByMail(String account) {
        String codeStr = getInputVerifyCode();

        if (mUserSystemFragmentInterface != null) {
            mUserSystemFragmentInterface.bindAccount(account, codeStr, mPwdEt.getText().toString().trim(), false);
        }
    }

    private void handleVerifySuccess() {

        if (mUserSystemFragmentInterface != null) {
            mUserSystemFragmentInterface
                    .bindAccount(mAccount, mVerifyCodeEt.getText().toString().trim(), mPwdEt.getText().toString().trim(), true);
        }
    }

    private void handleVerifyError() {

        showWarningMsg(R.string.sms_notice_verify_error);
    }

    public void showWarningMsg(int resid) {
        mWarningTv.setText(resid);

        mWarningTv.setVisibility(View.VISIBLE);
    }

    private String getInputVerifyCode() {
        return mVerifyCodeEt.getText().toString();
    }

    /**
     * Removes both message codes so no countdown tick runs after the fragment is destroyed.
     */
    private void cancelHandler() {
        mUIHandler.removeMessages(MSG_SHARE_SDK_SMS);
        mUIHandler.removeMessages(MSG_SMS_TIME_COUNT_DOWN);
    }

    @Override
    protected void handleTextChange() {
        // Runs on every edit to any of the three fields through the shared watcher; the isEnabled
        // checks skip setting a state that is already right.
        if (isInputDataEmpty()) {
            if (mOKBtn.isEnabled()) {
                mOKBtn.setEnabled(false);
            }
        } else {
            if (!mOKBtn.isEnabled()) {
                mOKBtn.setEnabled(true);
            }
        }
    }

    private boolean isInputDataEmpty() {
        // True when the account or code is empty, or the trimmed password is shorter than 6
        // characters. For example "  abcde " trims to 5 and keeps OK disabled, while "abcdef"
        // enables it once the other two fields hold text.
        return (TextUtils.isEmpty(mAccountEt.getText().toString()) ||
                TextUtils.isEmpty(mVerifyCodeEt.getText().toString()) ||
                TextUtils.isEmpty(mPwdEt.getText().toString()) ||
                (mPwdEt.getText().toString().trim().length() < 6));
    }

    public void onClickTitleBarBack() {

        if (mUserSystemFragmentInterface != null) {
            mUserSystemFragmentInterface.onClickTitleBarBack();
        }
    }

    /**
     * Ends the screen the same way as the back button, through the host's onClickTitleBarBack.
     */
    public void bindSuccess() {
        if (mUserSystemFragmentInterface != null) {
            mUserSystemFragmentInterface.onClickTitleBarBack();
        }
    }

    public void onClickShowHidePwd() {
        // The button's selected state records whether the password is shown; each tap flips it and
        // swaps the input type.
        if (mShowHidePwdBtn.isSelected()) {
            mShowHidePwdBtn.setSelected(false);
            // Class text plus the password variation masks input. Class text plus the visible
            // variation shows it.
            mPwdEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else {
            mShowHidePwdBtn.setSelected(true);
            mPwdEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        }

        // Puts the cursor after the last character once the input type has changed.
        locationEtCur2Last(mPwdEt);
    }

    @Override
    public void onClick(View v) {
        // Handles the views registered in initView; unknown ids are ignored.
        switch (v.getId()) {
            case R.id.titlebar_left_ib:
                onClickTitleBarBack();
                break;

            case R.id.btn_ok:
                onClickOKBtn();
                break;

            case R.id.get_verify_code_btn:
                onClickGetVerifyCode();
                break;

            case R.id.clear_pwd_ib:
                onClickClearPwd();
                break;

            case R.id.show_hide_eye_ib:
                onClickShowHidePwd();
                break;

            default:
                break;
        }
    }


    /**
     * move cursor to last
     */
    private void locationEtCur2Last(EditText mEt) {
        String etContent = mEt.getText().toString();

        // Empty text needs no cursor move, so it returns early.
        if (TextUtils.isEmpty(etContent)) {
            return;
        }

        mEt.setSelection(etContent.length());
    }

    @Override
    public void onDestroy() {
        // Pending messages are removed before the superclass teardown so the countdown stops
        // touching the button.
        cancelHandler();

        super.onDestroy();
    }
}
