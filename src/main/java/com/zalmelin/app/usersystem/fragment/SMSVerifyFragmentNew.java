/*
 * Runs the verification step of registration: it tells the user where the code went, counts down
 * before a new code may be requested, and enables the finish button only while a code is typed in.
 * newInstance puts the User into the arguments. onCreateView binds views and listeners, then
 * onActivityCreated calls loadData, which either restores a saved countdown or sends a first code
 * by phone or e-mail. Sending, registering and going back are passed to
 * mUserSystemFragmentInterface, and each call first checks it for null. mSmsTimeCount is the
 * countdown state: message 101 on mUIHandler lowers it once per second, onSaveInstanceState saves
 * it, and onDestroy drops any pending ticks.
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

public class SMSVerifyFragmentNew extends BaseUserSystemFragment implements View.OnClickListener {

    /**
     * Arguments key for the parcelled User. initParams reads it back.
     */
    private static final String KEY_USER = "key_user";
    /**
     * Saved-state key for mSmsTimeCount, written in onSaveInstanceState and read in loadData.
     */
    private static final String KEY_SMS_TIME_COUNT = "key_sms_time_count";
    public TextView mSendCodeNoticeTv;

    public Button mFinishRegisterBtn;

    /**
     * 第一个验证码的输入框
     */
    public EditText mFirstCodeEt;

    /**
     * 重新发送时间提示
     */
    public TextView mResendCodeTimeTv;

    /**
     * 重新发送按钮
     */
    public TextView mResendCodeTv;

    public TextView mWarningTv;

    public TextView mTitleBarTitleTv;


    public ImageButton clear_smsverify;


    private String mPhoneNum;
    /**
     *  第一个验证码输入框的位置
     */
    private static final int INDEX_FIRST_ET = 0;


    /**
     * Time of the last registration request sent. handleClickVerify ignores taps less than 1000 ms
     * after it.
     */
    private long mLastClickTime;

    /**
     * Replaced in initParams by the User from the arguments when arguments exist.
     */
    private User mUser = new User();

    /**
     * Length of the resend wait. startTimeCountdown starts one below it, and handleTimeUp shows it
     * as the text for the next round.
     */
    private final int TIME_COUNT_DOWN = 60;//s

    /**
     * 短信消息的处理Handler
     */
    Handler mUIHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:
                    handleSmsMsg(msg);
                    break;

                // 101 is the one-second tick posted by sendTimeCountdownMsg. Each tick redraws,
                // decrements and posts the next one.
                case 101:
                    updateTimeCountDone();
                    break;
            }
        }
    };

    /**
     * 剩余倒计时秒数,小于0表示未在倒计时
     */
    private int mSmsTimeCount = -1;

    /**
     * The User goes into the arguments Bundle, so initParams can read it back later through
     * getArguments().
     */
    public static SMSVerifyFragmentNew newInstance(User user, String fragmentName) {
        SMSVerifyFragmentNew fragment = new SMSVerifyFragmentNew();
        fragment.mFragmentName = fragmentName;
        Bundle args = new Bundle();
        args.putParcelable(KEY_USER, user);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * initView must run before setupListener, because setupListener uses mFirstCodeEt, which
     * initView looks up.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_smsverify_new, container, false);
        initView(view);
        initWidget();
        setupListener(view);

        return view;
    }

    /**
     * loadData runs here, after the views exist, and gets savedInstanceState so it can resume a
     * countdown instead of sending again.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadData(savedInstanceState);
    }

    private void initView(View view) {

        mSendCodeNoticeTv=(TextView) view.findViewById(R.id.send_sms_code_notice_tv);
         mFinishRegisterBtn=(Button) view.findViewById(R.id.finish_register_btn);

         mResendCodeTimeTv=(TextView) view.findViewById(R.id.resend_time_notice_tv);


         mResendCodeTv=(TextView) view.findViewById(R.id.resend_code_tv);

         mWarningTv=(TextView)  view.findViewById(R.id.warning);

         mFirstCodeEt=(EditText)  view.findViewById(R.id.first_number_tv);
        mTitleBarTitleTv=(TextView)view.findViewById(R.id.titlebar_title_tv);

         clear_smsverify=(ImageButton)view.findViewById(R.id.clear_smsverify);

        // All four clickable views use this fragment as listener, and onClick sends each one on by
        // view id.
        clear_smsverify.setOnClickListener(this);
        mResendCodeTv.setOnClickListener(this);
        mFinishRegisterBtn.setOnClickListener(this);

        view.findViewById(R.id.titlebar_left_ib).setOnClickListener(this);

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
            case R.id.clear_smsverify:
                onClickSmsVerify();
                break;
        }

    }

    private void initWidget() {

    }

    /**
     * 设置文本变化的监听
     * @param view
     */
    private void setupListener(View view) {
        // After each edit the watcher calls handleTextChange, which toggles the finish button and
        // the clear button.
        mFirstCodeEt.addTextChangedListener(new CodeTextWatcher(INDEX_FIRST_ET));
        mFirstCodeEt.setFocusable(true);
        mFirstCodeEt.setFocusableInTouchMode(true);
        mFirstCodeEt.requestFocus();
        // Shows the soft keyboard for the code field one second later through a posted Runnable.
        mFirstCodeEt.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) mFirstCodeEt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(mFirstCodeEt, 0);
            }
        },1000);
    }

    /**
     *  加载数据
     * @param savedInstanceState
     */
    private void loadData(Bundle savedInstanceState) {
        initParams(savedInstanceState);
        String type=mUser.getType();
        // Only "phone" and "email" send a code on open. Any other type only sets the title. The
        // user passed to newInstance must carry a non-null type. A restored screen sends nothing
        // and carries on with its saved countdown.
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_SMS_TIME_COUNT)) {
            // Example: a saved 42 makes isSmsSending true, so the resend link hides, "42秒后…" shows
            // and ticks go on from 42. A saved -1 goes to handleTimeUp and shows the resend link.
            mSmsTimeCount = savedInstanceState.getInt(KEY_SMS_TIME_COUNT);
            if (isSmsSending()) {
                mResendCodeTv.setVisibility(View.GONE);
                if (type.equals("phone")) {
                    mPhoneNum = mUser.getPhone();
                    showSendedPhoneNumberNotice(mPhoneNum);
                } else if (type.equals("email")) {
                    showSendedEmailNumberNotice(mUser.getMail());
                }
                mResendCodeTimeTv.setVisibility(View.VISIBLE);
                // The text is set before the first tick, so the restored value shows at once and
                // not only one second later.
                mResendCodeTimeTv.setText(getTimeCountDownNotice(mSmsTimeCount));
                sendTimeCountdownMsg();
            } else {
                handleTimeUp();
            }
        } else if (type.equals("phone")){
            handleClickSendVerifyCode();
            MobclickAgent.onEvent(getActivity(), "signin_sendcodebytext");
            StatService.onEvent(getActivity(), "signin_sendcodebytext", "注册-发送手机验证码");

        }else if(type.equals("email")){
            MobclickAgent.onEvent(getActivity(), "signin_sendcodebymail");
            StatService.onEvent(getActivity(), "signin_sendcodebymail", "注册-发送邮箱验证码");
            handleClickSendEmailVerifyCode();
        }
        // The title is set on every path, including restores and unknown types.
        updateTitleBarTitle(R.string.register_verify);



    }

    protected void updateTitleBarTitle(int titleId) {
        if (mTitleBarTitleTv != null) {
            mTitleBarTitleTv.setText(titleId);
            mTitleBarTitleTv.setTextColor(getResources().getColor(R.color.text_color_black));
        }
    }

    /**
     * 显示验证码发往手机号的提示
     * @param phoneNumStr
     */
    private void showSendedPhoneNumberNotice(String phoneNumStr) {
        mSendCodeNoticeTv.setText("注册验证码已发送到手机\uff1a" + phoneNumStr);
    }

    private void showSendedEmailNumberNotice(String email) {
        mSendCodeNoticeTv.setText("验证码已发送至邮箱"+email);
    }


    /**
     * The Bundle passed in is not read: the user always comes from getArguments(), and mUser keeps
     * its default when there are no arguments.
     */
    private void initParams(Bundle args) {
        if (getArguments() != null) {
            mUser = getArguments().getParcelable(KEY_USER);
        }
    }


    /**
     * 点击注册按钮,完成注册跳转的Fragment
     */
    public void handleClickFinishRegister() {
        MobclickAgent.onEvent(getActivity(), "signin_clickfinish");
        StatService.onEvent(getActivity(), "signin_clickfinish", "注册-点击完成注册");
        handleClickVerify();
    }

    /**
     * 重新发送验证码
     */
    public void handleResendCode() {
        MobclickAgent.onEvent(getActivity(), "signin_clickresend");
        StatService.onEvent(getActivity(), "signin_clickresend", "注册-重新发送验证码");
        // Resend picks the channel from the user's type. Any type other than "phone" or "email"
        // sends nothing.
        if(mUser.getType().equals("phone")) {
            handleClickSendVerifyCode();
        }else if(mUser.getType().equals("email")){
            handleClickSendEmailVerifyCode();
        }
    }
    /**
     * 发送验证码
     */
    private void handleClickSendVerifyCode() {
        // With no phone number nothing happens, so no notice, no countdown and no request.
        if (mUser != null&&!TextUtils.isEmpty(mUser.getPhone())) {
            mPhoneNum = mUser.getPhone();
            // While a countdown runs (count ≥ 0) a second send is ignored. The countdown starts
            // before the request, so the screen changes even when mUserSystemFragmentInterface is
            // null.
            if (!isSmsSending()) {
                mResendCodeTv.setVisibility(View.GONE);
                showSendedPhoneNumberNotice(mPhoneNum);
                mResendCodeTimeTv.setVisibility(View.VISIBLE);
                mWarningTv.setVisibility(View.INVISIBLE);
                startTimeCountdown();
                if(mUserSystemFragmentInterface != null) {
                    mUserSystemFragmentInterface.toSendPhoneCode(mUser,"register");
                }
            }
        }
    }
    /**
     * 发送验证码
     */
    private void handleClickSendEmailVerifyCode() {
        if (mUser != null&&!TextUtils.isEmpty(mUser.getMail())) {
            // Same guard as the phone path: a running countdown blocks a second e-mail request.
            if (!isSmsSending()) {
                mResendCodeTv.setVisibility(View.GONE);
                showSendedEmailNumberNotice(mUser.getMail());
                mResendCodeTimeTv.setVisibility(View.VISIBLE);
                mWarningTv.setVisibility(View.INVISIBLE);
                startTimeCountdown();
                if(mUserSystemFragmentInterface != null) {
                    mUserSystemFragmentInterface.toSendEmailCode(mUser,"register");
                }
            }
        }
    }


    /**
     * 验证码倒计时间
     */
    private void startTimeCountdown() {
        // Starts at 59 because the first tick comes one second after sending. Ticks show 59, 58 …
        // 0, each for a second. The decrement after 0 gives -1, and sendTimeCountdownMsg then
        // calls handleTimeUp.
        mSmsTimeCount = TIME_COUNT_DOWN - 1;
        sendTimeCountdownMsg();
    }

    /**
     * 更新倒计时提示并继续倒计时
     */
    private void updateTimeCountDone() {
        // Shows the current value first, then decrements, so 0 is shown before time runs out.
        mResendCodeTimeTv.setText(getTimeCountDownNotice(mSmsTimeCount));
        mSmsTimeCount--;
        sendTimeCountdownMsg();
    }

    /**
     * -1 (the starting value) means idle. 0 still counts as sending, because the tick that shows 0
     * has not yet run.
     */
    private boolean isSmsSending() {
        return mSmsTimeCount >= 0;
    }


    /**
     * 发送短信验证倒数时间的Msg
     */
    private void sendTimeCountdownMsg() {
        // Either posts the next tick or, once the count is below zero, ends the countdown at once
        // with no further message.
        if (mSmsTimeCount >= 0) {
            mUIHandler.sendEmptyMessageDelayed(101, 1000);
        } else {
            handleTimeUp();
        }
    }

    private void handleTimeUp() {//时间到了后
       // Sets the text to the 60-second notice before hiding it, so the first second of the next
       // countdown reads "60秒后…" until the first tick shows 59.
       mResendCodeTimeTv.setText(getTimeCountDownNotice(TIME_COUNT_DOWN));
       mResendCodeTimeTv.setVisibility(View.GONE);
       mResendCodeTv.setVisibility(View.VISIBLE);
    }

    private void handleClickVerify() {
        // Skips the request when the fragment is detached or its activity is closing.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (!checkInformation()) {
            return;
        }

        if (mUserSystemFragmentInterface != null &&mUser != null) {
            // mLastClickTime starts at 0, so the first tap always goes through. It is updated only
            // when a request is actually made.
            if ((System.currentTimeMillis() - mLastClickTime) >= 1000) {
                String verifyCode = getInputVerifyCode();
                // Registration sends the account, nickname and password from the User plus the
                // typed code. The phone or mail is not passed here.
                mUserSystemFragmentInterface.toRegister2Server(mUser.getAccount(),mUser.getNickname(), mUser.getPwd(),verifyCode);
                mLastClickTime = System.currentTimeMillis();
            }
        }
    }

    /**
     * 验证注册信息
     * @return
     */
    private boolean checkInformation() {
        boolean isVal = true;

        // Only checks for emptiness; length and content are not checked. When the code is present
        // it also hides an earlier warning.
        String verfyCode = getInputVerifyCode();
        if (TextUtils.isEmpty(verfyCode)) {
            showWarningMsg(R.string.notice_verify_code_empty);
            isVal = false;
        } else {
            mWarningTv.setVisibility(View.INVISIBLE);
        }
        return isVal;
    }

    /**
     * 显示输入不合法的警告提示
     *
     * @param warningMsg
     */
    public void showWarningMsg(int warningMsg, String msg) {
        // Codes -1 to -6 replace msg with a fixed string resource. Any other code shows the msg
        // passed in unchanged.
        switch (warningMsg) {
            case -1:
                msg = getString(R.string.notice_phone_email_format_error);
                break;
            case -2:
                msg=getString(R.string.notice_email_number_format_error);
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

    /**
     * 显示输入不合法的警告提示
     *
     * @param warningMsgResId
     */
    public void showWarningMsg(int warningMsgResId) {
        // The int is used as a string resource id, unlike the two-argument form, where it selects
        // a case.
        mWarningTv.setText(warningMsgResId);
        mWarningTv.setVisibility(View.VISIBLE);
    }

    /**
     * 处理短信相关的Msg
     */
    private void handleSmsMsg(Message msg) {

    }



    /**
     * 获取输入的验证码
     *
     * @return
     */
    private String getInputVerifyCode() {
        // Returns the raw text without trimming, so a code of only spaces passes checkInformation.
        return mFirstCodeEt.getText().toString();
    }


    /**
     * 短信倒数提示
     *
     * @return
     */
    private String getTimeCountDownNotice(int countDown) {
        // Example: 42 gives "42秒后 可重新发送验证码".
        return countDown + "秒后 可重新发送验证码";
    }

    /**
     * Removes pending 100 and 101 messages so no tick runs updateTimeCountDone on this fragment
     * after it is destroyed.
     */
    private void cancelHandler() {
        mUIHandler.removeMessages(100);
        mUIHandler.removeMessages(101);
    }

    /**
     * 设置文本输入框的文本输入变化时的监听
     */
   class CodeTextWatcher implements TextWatcher{

        /**
         * Only passed through to handleTextChange, which does not use it.
         */
        private int mIndex = 0;
        /**
         * 传入当前TextWatcher所监听的EditText对方输入框的位置
         * @param index
         */
        public CodeTextWatcher(int index) {
            this.mIndex = index;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            handleTextChange(mIndex);
        }
    }

    /**
     * 处理文本变化,主要是控制完成按钮的可用性
     */
    protected void handleTextChange(int index) {
        // The finish button is enabled and the clear button shown exactly when the field has text.
        // Before the first edit, both keep the state they have in the layout.
        boolean isInputEmpty = isInputDataEmpty();
        if (isInputEmpty) {
            if (mFinishRegisterBtn.isEnabled()) {
                mFinishRegisterBtn.setEnabled(false);
            }
            clear_smsverify.setVisibility(View.GONE);
        } else  {
            if (!mFinishRegisterBtn.isEnabled()) {
                mFinishRegisterBtn.setEnabled(true);
            }
            clear_smsverify.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 判断验证码输入框是否为空
     */
    private boolean isInputDataEmpty(){

        return TextUtils.isEmpty(mFirstCodeEt.getText().toString());
    }


    public void onClickTitleBarBack() {
        if (mUserSystemFragmentInterface != null) {
            mUserSystemFragmentInterface.onClickTitleBarBack();
        }
    }

    public void onClickSmsVerify(){
        // Clearing the text fires the watcher, which disables the finish button and hides this
        // clear button.
        mFirstCodeEt.setText("");
    }




    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves -1 when idle. loadData then calls handleTimeUp and shows the resend link instead
        // of sending a new code.
        outState.putInt(KEY_SMS_TIME_COUNT, mSmsTimeCount);
    }

    @Override
    public void onDestroy() {
        // super.onDestroy still runs if removing the messages throws.
        try{
            cancelHandler();
        }catch(Exception e){
            e.printStackTrace();
        }
        super.onDestroy();
    }






}
