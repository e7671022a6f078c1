/*
 * Runs the code-entry step of registration. After the views are built, loadData reads the User
 * from the arguments and asks the host interface to send a code by phone or email. A 60-second
 * countdown, driven by delayed mUIHandler messages, keeps the resend link hidden until it runs
 * out. Four input fields share a TextWatcher that moves focus forward and enables the finish
 * button only when every field has text. The finish button joins the fields into one code and
 * passes it, with the user's account data, to toRegister2Server. The remaining countdown is saved
 * with the instance state and resumed after recreation.
 */
package com.zalmelin.app.usersystem.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.zalmelin.app.R;
import com.zalmelin.app.data.model.User;
import com.umeng.analytics.MobclickAgent;

public class SMSVerifyFragment extends BaseUserSystemFragment implements View.OnClickListener {
    private static final String KEY_USER = "key_user";
    private static final String KEY_TIME_COUNT = "key_time_count";

    /**
     * Positions of the four code fields; CodeTextWatcher reports one of these so handleTextChange
     * knows which field to move focus on from.
     */
    private static final int INDEX_FIRST_ET = 0;
    private static final int INDEX_SECOND_ET = 1;
    private static final int INDEX_THIRD_ET = 2;
    private static final int INDEX_FORTH_ET = 3;

    private User mUser = new User();

    private String mPhoneNum;

    public TextView mSendCodeNoticeTv;
    public Button mFinishRegisterBtn;
    public TextView mResendCodeTimeTv;
    public TextView mResendCodeTv;
    public TextView mWarningTv;
    public EditText mFirstCodeEt;
    public EditText mSecondCodeEt;
    public EditText mThirdCodeEt;
    public EditText mForthCodeEt;

    private int mEditIndex = 0;

    /**
     * Length of the resend lockout in seconds; startTimeCountdown starts one below it because the
     * first tick shows the value before decrementing.
     */
    private final int TIME_COUNT_DOWN = 60;

    public TextView mTitleBarTitleTv;
    public ImageButton mTitleBarLeftIb;

    /**
     * Time of the last registration request that was actually sent, used to drop a second finish
     * click within 1000 ms.
     */
    private long mLastClickTime;

    /**
     * Set once a code has been sent or restored, so a rebuilt view of the same instance only
     * redraws the countdown instead of sending again.
     */
    private boolean mCodeRequested;

    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment. Message
     * 101 is one countdown tick and message 100 is routed to handleSmsMsg.
     */
    Handler mUIHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:
                    handleSmsMsg(msg);
                    break;
                case 101:
                    updateTimeCountDone();
                    break;
            }
        }
    };

    public static SMSVerifyFragment newInstance(User user, String statisticsKey) {
        SMSVerifyFragment fg = new SMSVerifyFragment();
        fg.mFragmentName = statisticsKey;

        // The User goes into the arguments Bundle as a Parcelable, so initParams can read it again
        // when the framework recreates the fragment.
        Bundle b = new Bundle();
        b.putParcelable(KEY_USER, user);
        fg.setArguments(b);
        return fg;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_smsverify, container, false);
        initView(v);
        initWidget();
        setupListener(v);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadData(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the remaining seconds, or -1 when idle, so that loadData can resume the countdown
        // after recreation.
        outState.putInt(KEY_TIME_COUNT, mSmsTimeCount);
    }

    /**
     * Redraws the notice and countdown without sending anything. It returns early, leaving the
     * countdown views untouched, when the type is neither "phone" nor "email" or that contact is
     * empty.
     */
    private void restoreSendState() {
        String type = mUser.getType();
        if (type.equals("phone") && !TextUtils.isEmpty(mUser.getPhone())) {
            mPhoneNum = mUser.getPhone();
            showSendedPhoneNumberNotice(mPhoneNum);
        } else if (type.equals("email") && !TextUtils.isEmpty(mUser.getMail())) {
            showSendedEmailNumberNotice(mUser.getMail());
        } else {
            return;
        }
        // A count of 0 or more shows the current seconds; the tick itself was already rescheduled
        // in loadData.
        if (isSmsSending()) {
            mResendCodeTv.setVisibility(View.GONE);
            mResendCodeTimeTv.setText(getTimeCountDownNotice(mSmsTimeCount));
            mResendCodeTimeTv.setVisibility(View.VISIBLE);
        } else {
            handleTimeUp();
        }
    }

    private void initView(View rootView) {
        mSendCodeNoticeTv = (TextView) rootView.findViewById(R.id.send_sms_code_notice_tv);
        mFinishRegisterBtn = (Button) rootView.findViewById(R.id.finish_register_btn);
        mResendCodeTimeTv = (TextView) rootView.findViewById(R.id.resend_time_notice_tv);
        mResendCodeTv = (TextView) rootView.findViewById(R.id.resend_code_tv);
        mWarningTv = (TextView) rootView.findViewById(R.id.warning);
        mFirstCodeEt = (EditText) rootView.findViewById(R.id.first_number_tv);
        mSecondCodeEt = (EditText) rootView.findViewById(R.id.second_number_tv);
        mThirdCodeEt = (EditText) rootView.findViewById(R.id.third_number_tv);
        mForthCodeEt = (EditText) rootView.findViewById(R.id.forth_number_tv);

        mTitleBarLeftIb = (ImageButton) rootView.findViewById(R.id.titlebar_left_ib);
        mTitleBarTitleTv = (TextView) rootView.findViewById(R.id.titlebar_title_tv);

        // All three clickable views share this fragment as listener, and onClick dispatches them
        // by view id.
        mFinishRegisterBtn.setOnClickListener(this);
        mResendCodeTv.setOnClickListener(this);

        mTitleBarLeftIb.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.titlebar_left_ib:
                onClickTitleBarBack();
                break;
            case R.id.finish_register_btn:
                handleClickFinishRegister();
                break;
            case R.id.resend_code_tv:
                handleResendCode();
                break;
        }
    }


    private void initWidget() {

    }

    private void setupListener(View rootView) {

        mFirstCodeEt.addTextChangedListener(new CodeTextWatcher(INDEX_FIRST_ET));
        mSecondCodeEt.addTextChangedListener(new CodeTextWatcher(INDEX_SECOND_ET));
        mThirdCodeEt.addTextChangedListener(new CodeTextWatcher(INDEX_THIRD_ET));
        mForthCodeEt.addTextChangedListener(new CodeTextWatcher(INDEX_FORTH_ET));

        mFirstCodeEt.setFocusable(true);
        mFirstCodeEt.setFocusableInTouchMode(true);
        mFirstCodeEt.requestFocus();

        // The keyboard request waits 1000 ms so that the focused field is attached and ready
        // before showSoftInput is called.
        mFirstCodeEt.postDelayed(new Runnable() {

            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) mFirstCodeEt.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(mFirstCodeEt, 0);

            }
        }, 1000);
    }


    /**
     * Runs from onActivityCreated, after the views exist. A "phone" user gets an SMS code and an
     * "email" user gets a mail code when the screen first opens. Other types send nothing. A
     * rebuilt or restored view sends nothing and only shows the countdown state again.
     */
    private void loadData(Bundle savedInstanceState) {
        initParams(savedInstanceState);
        // A non-null saved state on a fresh instance means recreation: adopt the saved count (-1
        // if absent) and restart the ticks instead of sending a new code.
        if (savedInstanceState != null && !mCodeRequested) {
            mCodeRequested = true;
            mSmsTimeCount = savedInstanceState.getInt(KEY_TIME_COUNT, -1);
            if (isSmsSending()) {
                mUIHandler.sendEmptyMessageDelayed(101, 1000);
            }
        }
        // Covers both the restored case above and a view rebuilt on the same instance, where
        // savedInstanceState is null but the flag is already set.
        if (mCodeRequested) {
            restoreSendState();
            updateTitleBarTitle(R.string.register);
            return;
        }
        // Set before sending, so any later call to loadData takes the restore path above.
        mCodeRequested = true;
        String type = mUser.getType();
        if (type.equals("phone")) {
            handleClickSendVerifyCode();
            MobclickAgent.onEvent(getActivity(), "signin_sendcodebytext");
            StatService.onEvent(getActivity(), "signin_sendcodebytext", "注册-发送手机验证码");
        } else if (type.equals("email")) {
            MobclickAgent.onEvent(getActivity(), "signin_sendcodebymail");
            StatService.onEvent(getActivity(), "signin_sendcodebymail", "注册-发送邮箱验证码");
            handleClickSendEmailVerifyCode();
        }
        updateTitleBarTitle(R.string.register);
    }

    protected void updateTitleBarTitle(int res) {
        if (mTitleBarTitleTv != null) {
            mTitleBarTitleTv.setText(res);
        }
    }

    private void showSendedPhoneNumberNotice(String phoneNum) {
        mSendCodeNoticeTv.setText("短信验证码已发送至手机号" + phoneNum + "\n" + "请注意查收");
    }

    private void showSendedEmailNumberNotice(String email) {
        mSendCodeNoticeTv.setText("验证码已发送至邮箱" + email + "\n" + "请注意查收");
    }

    /**
     * Replaces the default empty User with the one from newInstance. When there are no arguments,
     * the default User stays.
     */
    private void initParams(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mUser = (User) bundle.getParcelable(KEY_USER);
        }
    }

    public void handleClickFinishRegister() {
        MobclickAgent.onEvent(getActivity(), "signin_clickfinish");
        StatService.onEvent(getActivity(), "signin_clickfinish", "注册-点击完成注册");
        handleClickVerify();
    }

    public void handleResendCode() {
        MobclickAgent.onEvent(getActivity(), "signin_clickresend");
        StatService.onEvent(getActivity(), "signin_clickresend", "注册-重新发送验证码");
        if (mUser.getType().equals("phone")) {
            handleClickSendVerifyCode();
        } else if (mUser.getType().equals("email")) {
            handleClickSendEmailVerifyCode();
        }
    }

    public void onClickTitleBarBack() {
        if (mUserSystemFragmentInterface != null) {
            mUserSystemFragmentInterface.onClickTitleBarBack();
        }
    }


    /**
     * Does nothing if the user or phone is missing, or while a countdown is running. Otherwise it
     * shows the notice, starts the countdown and asks the host to send the code with the
     * "register" purpose.
     */
    private void handleClickSendVerifyCode() {

        if (mUser == null || TextUtils.isEmpty(mUser.getPhone())) {
            return;
        }
        mPhoneNum = mUser.getPhone();

        if (!isSmsSending()) {
            mResendCodeTv.setVisibility(View.GONE);
            showSendedPhoneNumberNotice(mPhoneNum);
            mResendCodeTimeTv.setVisibility(View.VISIBLE);
            mWarningTv.setVisibility(View.INVISIBLE);
            startTimeCountdown();

            if (mUserSystemFragmentInterface != null) {
                mUserSystemFragmentInterface.toSendPhoneCode(mUser, "register");
            }
        }
    }

    /**
     * Email counterpart of handleClickSendVerifyCode, sharing the same countdown, so either kind
     * of send blocks the other while it runs.
     */
    private void handleClickSendEmailVerifyCode() {
        if (mUser == null || TextUtils.isEmpty(mUser.getMail())) {
            return;
        }
        if (!isSmsSending()) {
            mResendCodeTv.setVisibility(View.GONE);
            showSendedEmailNumberNotice(mUser.getMail());
            mResendCodeTimeTv.setVisibility(View.VISIBLE);
            mWarningTv.setVisibility(View.INVISIBLE);
            startTimeCountdown();

            if (mUserSystemFragmentInterface != null) {
                mUserSystemFragmentInterface.toSendEmailCode(mUser, "register");
            }
        }
    }

    /**
     * Seconds still to show; -1 means no countdown is running, which isSmsSending checks.
     */
    private int mSmsTimeCount = -1;

    private void startTimeCountdown() {
        mSmsTimeCount = TIME_COUNT_DOWN - 1;
        sendTimeCountdownMsg();
    }

    /**
     * Shows the count, then decrements it. Trace: start sets 59, and after 1 s the label shows 59
     * and the count drops to 58. Later a tick shows 0 and drops the count to -1, and
     * sendTimeCountdownMsg then calls handleTimeUp. That gives 60 ticks, one per second.
     */
    private void updateTimeCountDone() {
        mResendCodeTimeTv.setText(getTimeCountDownNotice(mSmsTimeCount));
        mSmsTimeCount--;
        sendTimeCountdownMsg();
    }

    private boolean isSmsSending() {
        return mSmsTimeCount >= 0;
    }

    private void sendTimeCountdownMsg() {
        if (mSmsTimeCount >= 0) {
            mUIHandler.sendEmptyMessageDelayed(101, 1000);
        } else {
            handleTimeUp();
        }
    }

    /**
     * Presets the hidden label to the full 60-second notice, so the next countdown reads 60 until
     * its first tick shows 59. It then swaps the label for the resend link.
     */
    private void handleTimeUp() {
        mResendCodeTimeTv.setText(getTimeCountDownNotice(TIME_COUNT_DOWN));
        mResendCodeTimeTv.setVisibility(View.GONE);
        mResendCodeTv.setVisibility(View.VISIBLE);
    }


    /**
     * Sends nothing when the activity is gone or finishing, the code is empty, or the host
     * interface or user is missing.
     */
    private void handleClickVerify() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (!checkInformation()) {
            return;
        }
        if (mUserSystemFragmentInterface == null || mUser == null) {
            return;
        }

        // Ignore repeated clicks within one second
        if (System.currentTimeMillis() - mLastClickTime < 1000) {
            return;
        }

        String verifyCode = getInputVerifyCode();

        mUserSystemFragmentInterface.toRegister2Server(mUser.getAccount(), mUser.getNickname(), mUser.getPwd(),
                verifyCode);

        mLastClickTime = System.currentTimeMillis();
    }


    /**
     * Checks only that the joined code is not empty, so a partly filled code such as "12" passes.
     * On success it hides any earlier warning.
     */
    private boolean checkInformation() {
        boolean result = true;
        String verifyCode = getInputVerifyCode();
        if (TextUtils.isEmpty(verifyCode)) {
            showWarningMsg(R.string.notice_verify_code_empty);
            result = false;
        } else {
            mWarningTv.setVisibility(View.INVISIBLE);
        }

        return result;
    }


    /**
     * Codes -1 to -6 replace msg with a fixed string resource; any other code shows msg as passed.
     */
    public void showWarningMsg(int code, String msg) {
        switch (code) {
            case -1:
                msg = getString(R.string.notice_phone_email_format_error);
                break;
            case -2:
                msg = getString(R.string.notice_email_number_format_error);
                break;
            case -3:
                msg = getString(R.string.notice_phone_number_format_error);
                break;
            case -4:
                msg = getString(R.string.sms_notice_verify_error);
                break;
            case -5:
                msg = getString(R.string.nick_exist);
                break;
            case -6:
                msg = getString(R.string.account_exist);
                break;
        }

        mWarningTv.setText(msg);
        mWarningTv.setVisibility(View.VISIBLE);
    }

    public void showWarningMsg(int stringRes) {
        mWarningTv.setText(stringRes);
        mWarningTv.setVisibility(View.VISIBLE);
    }

    private void handleSmsMsg(Message msg) {

    }

    /**
     * Joins the fields in order. For example "1", "2", "3", "4" gives "1234", and four empty
     * fields give an empty string.
     */
    private String getInputVerifyCode() {
        StringBuffer sb = new StringBuffer();
        sb.append(mFirstCodeEt.getText().toString());
        sb.append(mSecondCodeEt.getText().toString());
        sb.append(mThirdCodeEt.getText().toString());
        sb.append(mForthCodeEt.getText().toString());
        return sb.toString();
    }

    private String getTimeCountDownNotice(int timeCount) {
        StringBuffer sb = new StringBuffer();
        sb.append(timeCount);
        sb.append("秒后 可重新发送验证码");
        return sb.toString();
    }


    /**
     * Removes both message kinds, so no pending tick touches the views after destruction.
     */
    private void cancelHandler() {
        mUIHandler.removeMessages(100);
        mUIHandler.removeMessages(101);
    }

    class CodeTextWatcher implements TextWatcher {
        private int mIndex;

        public CodeTextWatcher(int index) {
            mIndex = index;
        }


        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Runs after every edit, including deletions, so clearing a field also moves focus
            // forward.
            handleTextChange(mIndex);
        }
    }

    /**
     * Fields 0 to 2 hand focus to the next field; the fourth keeps it. The button is toggled only
     * when its state must change, and enabled only when all four fields have text.
     */
    protected void handleTextChange(int index) {
        if (index == INDEX_FIRST_ET) {
            mSecondCodeEt.requestFocus();
        } else if (index == INDEX_SECOND_ET) {
            mThirdCodeEt.requestFocus();
        } else if (index == INDEX_THIRD_ET) {
            mForthCodeEt.requestFocus();
        }

        boolean emptyFlag = isInputDataEmpty();
        if (emptyFlag) {
            if (mFinishRegisterBtn.isEnabled()) {
                mFinishRegisterBtn.setEnabled(false);
            }
        } else {
            if (!mFinishRegisterBtn.isEnabled()) {
                mFinishRegisterBtn.setEnabled(true);
            }
        }
    }

    /**
     * True when any single field is empty, so the finish button stays disabled until every field
     * has text.
     */
    private boolean isInputDataEmpty() {
        return TextUtils.isEmpty(mFirstCodeEt.getText().toString())
                || TextUtils.isEmpty(mSecondCodeEt.getText().toString())
                || TextUtils.isEmpty(mThirdCodeEt.getText().toString())
                || TextUtils.isEmpty(mForthCodeEt.getText().toString());
    }

    @Override
    public void onDestroy() {
        // The exception is caught and printed so that super.onDestroy still runs.
        try {
            cancelHandler();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }
}
