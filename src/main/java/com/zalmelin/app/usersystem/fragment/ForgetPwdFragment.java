/*
 * Drives the reset-password screen: the user enters a phone number or email, asks for a
 * verification code, then submits the code with a new password. A code request first validates the
 * account and then calls MemberApi.checkAccountExist. Only a failure with code -7 goes on to send
 * a code through mUserSystemFragmentInterface, and each send starts a 60-step countdown on
 * mUIHandler that blocks repeat requests. Submitting validates all three fields again and passes
 * account, password and code to toResetPwd. When setIsFromChangePwd(true) runs before the activity
 * is created, loadData fills and locks the account field from the stored user, and isPhone then
 * limits which kind of account is accepted.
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
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.data.api.MemberApi;
import com.zalmelin.app.data.dao.UserDao;
import com.zalmelin.app.data.interfaces.OnDataRequestListener;
import com.zalmelin.app.data.model.User;
import com.zalmelin.app.utils.VerifyUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 忘记密码
 *
 */
public class ForgetPwdFragment extends BaseUserSystemFragment implements View.OnClickListener{
    /**
     * Sets the name field inherited from the base class directly; the change-password flag is not
     * set here but through setIsFromChangePwd.
     */
    public static ForgetPwdFragment newInstance(String fragmentName) {
        ForgetPwdFragment f = new ForgetPwdFragment();
        f.mFragmentName = fragmentName;
        return f;
    }
    
    /**
     * Start value of the resend countdown; ticks are posted 1000 ms apart, so the button shows 60
     * down to 0 before its label comes back.
     */
    private static final int TIME_RESEND_VERIFY_CODE = 60;
    /**
     * Countdown state: -1 means idle, and any value from 0 to 60 means a send is still in its
     * waiting period, so isSmsSending returns true.
     */
    private int mSmsTimeCount = -1;
    
    public EditText mAccountEt;
    public EditText mVerifyCodeEt;
    public EditText mPwdEt;
    public TextView mWarningTv;
    public Button mResetBtn;
    public Button mGetVerifyCodeBtn;
    public TextView mTitleBarTitleTv;
    /**
     * Account text stored by the last successful validation or send; the checkAccountExist
     * callback reads it to choose between phone and email.
     */
    private String mAccount;
    public ImageButton clear_account,clear_verification_code,clear_password,show_hide_eye_ib_password;
    public RelativeLayout password_rl;
    public TextView line_verification_code;
    
    /**
     * Locks the account field and makes isMobile, isEmail and the format warnings depend on
     * isPhone.
     */
    private boolean mIsFromChangePwd = false;
    /**
     * Only consulted when mIsFromChangePwd is true; it records whether the phone or the email
     * account is the active choice.
     */
    private boolean isPhone = false;
    
    private User mCurrentUser;
    
    
    /**
     * Must be called before onActivityCreated, because loadData reads the flag there;
     * onSaveInstanceState keeps it across recreation.
     */
    public void setIsFromChangePwd(boolean isFromChangePwd) {
    	this.mIsFromChangePwd = isFromChangePwd;
    }
    
    /**
     * The result of getArguments() is not used; settings arrive through newInstance and
     * setIsFromChangePwd, and the change-password flag is kept in the saved instance state.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
        if (savedInstanceState != null) {
            mIsFromChangePwd = savedInstanceState.getBoolean("is_from_change_pwd", mIsFromChangePwd);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Needed because newInstance puts nothing into the arguments, so without this the flag
        // would fall back to false after recreation.
        outState.putBoolean("is_from_change_pwd", mIsFromChangePwd);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_forget_pwd, container, false);
        MobclickAgent.onEvent(getActivity(), "verify");
        // initView has to run before setupListener, which attaches to the EditText fields that
        // initView finds.
        initView(v);
        initWidget();
        setupListener(v);
        return v;
    }
    
    private void initView(View v){
        mAccountEt = (EditText)v.findViewById(R.id.account);
        
        mVerifyCodeEt = (EditText)v.findViewById(R.id.verification_code);
        mPwdEt = (EditText)v.findViewById(R.id.password);
        
        mWarningTv = (TextView)v.findViewById(R.id.warning);
        mResetBtn = (Button)v.findViewById(R.id.reset_password);
        mGetVerifyCodeBtn = (Button)v.findViewById(R.id.get_verify_code_btn);
        mTitleBarTitleTv = (TextView)v.findViewById(R.id.titlebar_title_tv);
        
        clear_account  = (ImageButton)v.findViewById(R.id.clear_account);
        clear_verification_code = (ImageButton)v.findViewById(R.id.clear_verification_code);
        clear_password = (ImageButton)v.findViewById(R.id.clear_password);
        show_hide_eye_ib_password = (ImageButton)v.findViewById(R.id.show_hide_eye_ib_password);
        password_rl    = (RelativeLayout)v.findViewById(R.id.password_rl);
        line_verification_code = (TextView)v.findViewById(R.id.line_verification_code);
        clear_password.setOnClickListener(this);
        clear_verification_code.setOnClickListener(this);
        clear_account.setOnClickListener(this);
        show_hide_eye_ib_password.setOnClickListener(this);
        mGetVerifyCodeBtn.setOnClickListener(this);
        mResetBtn.setOnClickListener(this);
        v.findViewById(R.id.titlebar_left_ib).setOnClickListener(this);
    }

    private void initWidget() {
        initSmsSdk();  //初始化短信验证sdk
    }
    
    private void setupListener(View v){
        getTextWatcher(mAccountEt);
        getTextWatcher(mVerifyCodeEt);
        getTextWatcher(mPwdEt);
        getIsFocus(mAccountEt);
        getIsFocus(mVerifyCodeEt);
        getIsFocus(mPwdEt);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // loadData runs here rather than in onCreateView because it calls getView() to find the
        // radio group, and getView() returns the view only after onCreateView has returned.
        loadData();
    }
    
    /**
     * In the change-password flow the account field is disabled first and then filled from
     * UserDao.getCurrentUser(); with no current user it stays empty and still disabled.
     */
    private void loadData(){
    	updateTitleBarTitle(R.string.get_password);
        if (mIsFromChangePwd) {
        	//from ChangePassWord
        	mAccountEt.setEnabled(false);
        	mCurrentUser = UserDao.getCurrentUser();
        	if (null != mCurrentUser) {
                // A haspasswd value of 0 switches both the title and the button text to the
                // set-password wording.
                if (mCurrentUser.getHaspasswd() == 0) {
                	//设置密码
                	updateTitleBarTitle(R.string.member_account_setpwd);
                	mResetBtn.setText(R.string.member_account_setpwd);
                }
                
                // With both a phone and an email, phone is preselected and the radio group lets
                // the user switch; every switch also clears the typed code, so a code typed for
                // one account is not submitted with the other.
                if (!TextUtils.isEmpty(mCurrentUser.getPhone()) && !TextUtils.isEmpty(mCurrentUser.getMail())) {
                	//手机和邮箱都有
                	isPhone = true;
                	mAccountEt.setText(mCurrentUser.getPhone());
                	RadioGroup radioGroup = (RadioGroup)getView().findViewById(R.id.radiogroup);
                	radioGroup.setVisibility(View.VISIBLE);
                	radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(RadioGroup group, int checkedId) {
							if(checkedId == R.id.rb_phone){//手机
								isPhone = true;
								mAccountEt.setText(mCurrentUser.getPhone());
							}else if(checkedId == R.id.rb_email){//邮箱
								isPhone = false;
								mAccountEt.setText(mCurrentUser.getMail());
							}
							mVerifyCodeEt.setText("");
						}
					});
                } else if (!TextUtils.isEmpty(mCurrentUser.getPhone())) {
                	isPhone = true;
                	//手机
                	mAccountEt.setText(mCurrentUser.getPhone());
                } else if(!TextUtils.isEmpty(mCurrentUser.getMail())){
                	isPhone = false;
                	//邮箱
                	mAccountEt.setText(mCurrentUser.getMail());
                }
                // Puts the cursor after the prefilled account text.
                mAccountEt.setSelection(mAccountEt.length());
            }
		}
    }
    
    protected void updateTitleBarTitle(int resId) {
    	// The null check skips the update when initView has not yet found the title view.
    	if (mTitleBarTitleTv != null) {
    		mTitleBarTitleTv.setText(resId);
    		mTitleBarTitleTv.setTextColor(getResources().getColor(R.color.text_color_black));
    	}
    }
    
    public void onClickResetBtn(){
    	MobclickAgent.onEvent(getActivity(), "reset_clickreset");
        handleClickVerify();
    }

    /**
     * Hides any old warning, returns if the activity is gone, validates the account, and then asks
     * the server whether the account exists. A success result shows the not-exist warning and
     * clears the field; the failure callback is the path that sends a code.
     */
    public void onClickGetVerifyCode() {
        mWarningTv.setVisibility(View.GONE);
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (checkPhoneMailInformation()) {
            // Ignores taps while a countdown from an earlier send is still at 0 or above.
            if (isSmsSending()) {
                return;
            }
            showLoadingDialog();
            new MemberApi().checkAccountExist(mAccount,new OnDataRequestListener<String>() {
                @Override
                public void onRequestDataSuccess(String object) {
                    mWarningTv.setText(R.string.account_notexist);
                    mWarningTv.setVisibility(View.VISIBLE);
                    dismissLoadingDialog();
                    mAccountEt.setText("");
                }

                @Override
                public void done() {
                    dismissLoadingDialog();
                }

                @Override
                public void onRequestDataFailed(int errCode, String errMsg) {
                    // Only code -7 continues to sending; any other failure closes the dialog
                    // without a warning. isMobile is tried first, so in the change-password flow
                    // the channel follows isPhone.
                    if (errCode == -7) {
                        if (isMobile(mAccount)) {
                            MobclickAgent.onEvent(getActivity(), "reset_sendcodebytext");
                            handleSendSMSCode();
                        } else if (isEmail(mAccount)) {
                            MobclickAgent.onEvent(getActivity(), "reset_sendcodebymail");
                            handleSendEmailCode();
                        }
                    }
                    dismissLoadingDialog();
                }
            });
        }
    }
    
    /**
     * The eye button's selected state tracks whether the password is shown as plain text; after
     * the input type changes, locationEtCur2Last moves the cursor to the end.
     */
    public void onClickShowHidePwd() {
    	if (show_hide_eye_ib_password.isSelected()) {
    		show_hide_eye_ib_password.setSelected(false);
    		mPwdEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}else{
			show_hide_eye_ib_password.setSelected(true);
			mPwdEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		}
    	locationEtCur2Last(mPwdEt);
    }
    
    public void onClickClearAccount() {
    	mAccountEt.setText("");
    }
    
    public void onClickClearVerify() {
    	mVerifyCodeEt.setText("");
    }
    
    public void onClickClearPwd() {
    	mPwdEt.setText("");
    }
    
    /**
     * Dispatches the clicks registered in initView; unknown ids are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clear_password:
                onClickClearPwd();
                break;

            case R.id.clear_verification_code:
                onClickClearVerify();
                break;

            case R.id.clear_account:
                onClickClearAccount();
                break;

            case R.id.show_hide_eye_ib_password:
                onClickShowHidePwd();
                break;

            case R.id.get_verify_code_btn:
                onClickGetVerifyCode();
                break;

            case R.id.reset_password:
                onClickResetBtn();
                break;

            case R.id.titlebar_left_ib:
                onClickTitleBarBack();
                break;
            default:
                break;
        }
    }

    /**
     * Moves the cursor to the end only when there is text.
     */
    private void locationEtCur2Last(EditText et) {
        String edit_pwd = et.getText().toString();
        if (!TextUtils.isEmpty(edit_pwd)) {
            et.setSelection(edit_pwd.length());
        }
    }

    /**
     * Reads the trimmed account again before sending; the countdown starts after the request is
     * handed over and runs even when no interface is attached.
     */
    private void handleSendSMSCode() {
        User user = new User();
        mAccount = mAccountEt.getText() == null ? null : mAccountEt.getText().toString().trim();
        user.setPhone(mAccount);
        if (mUserSystemFragmentInterface != null) {
            mUserSystemFragmentInterface.toSendPhoneCode(user, "reset");
        }
        startTimeCountdown();
    }
    
    /**
     * Same as the SMS path, except the countdown starts before the email request is handed over.
     */
    private void handleSendEmailCode() {
    	startTimeCountdown();
        User user = new User();
        mAccount = mAccountEt.getText() == null ? null : mAccountEt.getText().toString().trim();
        user.setMail(mAccount);
        if (mUserSystemFragmentInterface != null) {
            mUserSystemFragmentInterface.toSendEmailCode(user, "reset");
        }
    }
    
    /**
     * Outside the change-password flow any valid mobile number passes; inside it, the phone option
     * must also be active, so with isPhone false a valid phone number returns false.
     */
    private boolean isMobile(String phoneNum) {
    	if (!mIsFromChangePwd) {
    		return VerifyUtils.isMobile(phoneNum);
        } else {
        	return (isPhone && VerifyUtils.isMobile(phoneNum)); 
        }
	}
    
    private boolean isEmail(String email) {
    	if (!mIsFromChangePwd) {
    		return VerifyUtils.isEmail(email);
        } else {
        	return (!isPhone && VerifyUtils.isEmail(email));
        }
	}

    //检查手机邮箱输入是否合法
    private boolean checkPhoneMailInformation() {
        String account = null;
        account = mAccountEt.getText() == null ? null : mAccountEt.getText().toString();
        boolean correct = false;
        if (account != null) {                                                  
            correct = (isMobile(account) || isEmail(account));
        }
        if (!correct) {
            mWarningTv.setVisibility(View.VISIBLE);
            if (mIsFromChangePwd) {
            	if (isPhone) {
					mWarningTv.setText(R.string.notice_phone_number_format_error);
            	} else {
            		mWarningTv.setText(R.string.notice_email_number_format_error);
            	}
            } else {
            	mWarningTv.setText(R.string.notice_phone_email_format_error);
            }
            return correct;
        }
        mAccount = account;
        return true;
    }
    
    /**
     * Checks one format only and writes the matching format warning when it fails.
     */
    private boolean checkPhoneMailInformation(String account,boolean isPhone) {
        boolean correct = false;
        if (account != null) {  
            if (isPhone) {
                correct = VerifyUtils.isMobile(account);
            } else {
                correct = VerifyUtils.isEmail(account);
            }
        }

        if (!correct) {
            mWarningTv.setVisibility(View.VISIBLE);
            if(isPhone){
                mWarningTv.setText(R.string.notice_phone_number_format_error);
            }else{
                mWarningTv.setText(R.string.notice_email_number_format_error);
            }
            return correct;
        }
        return true;
    }
    
    /**
     * Tries phone, then email. For example, "abc" fails both: the phone warning is written first
     * and then overwritten, so the email-format message is what shows.
     */
    private boolean checkPhoneMailInformation(String account) {
        return checkPhoneMailInformation(account, true) || checkPhoneMailInformation(account, false);
    }

    //检查账号、验证码和密码输入是否合法
    private boolean checkInformation(String account) {
        if (!checkPhoneMailInformation(account)) {
            return false;
        }
        if (TextUtils.isEmpty(getInputVerifyCode())) {
            mWarningTv.setVisibility(View.VISIBLE);
            mWarningTv.setText(R.string.notice_verify_code_empty);
            return false;
        }
        if (!(VerifyUtils.checkPassword(mPwdEt.getText() == null ? null : mPwdEt.getText().toString()))) {
            mWarningTv.setVisibility(View.VISIBLE);
            mWarningTv.setText(R.string.notice_pwd_empty);
            return false;
        }
        mWarningTv.setVisibility(View.INVISIBLE);
        return true;
    }
    
    private void startTimeCountdown() {
         // Resets the count to 60, and the first tick is posted one second later.
         mSmsTimeCount = TIME_RESEND_VERIFY_CODE;
         sendTimeCountdownMsg();
    }
    
    /**
     * Handler() with no Looper binds to the Looper of the thread that creates the fragment;
     * message 101 drives the countdown ticks.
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
                default:
                    break;
            }
            
        }
    };
    
    /**
     * Shows the count, then decrements it: the first tick shows 60, the 61st shows 0, and the
     * count then reaches -1.
     */
    private void updateTimeCountDone() {
        mGetVerifyCodeBtn.setText(mSmsTimeCount + "");
        mSmsTimeCount --;
        sendTimeCountdownMsg();
    }
    private boolean isSmsSending() {
        return mSmsTimeCount >= 0;
    }
    
    /**
     * At -1 no further tick is posted and the button label is restored at once.
     */
    private void sendTimeCountdownMsg() {
        if (mSmsTimeCount >= 0) {
            mUIHandler.sendEmptyMessageDelayed(101, 1000);
        } else {
            handleTimeUp();
        }
    }
    
    private void handleTimeUp() {
        mGetVerifyCodeBtn.setText(R.string.get_verify_code);
    }
    
    /**
     * Trims the account, stops if the activity is gone or validation fails, and then routes by
     * VerifyUtils format alone, without regard to isPhone.
     */
    private void handleClickVerify() {
        mAccount = mAccountEt.getText() == null ? null : mAccountEt.getText().toString().trim();
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (!checkInformation(mAccount)) {
            return;
        }
        if (VerifyUtils.isMobile(mAccount)) {
            handleResetByPhone(mAccount);
        } else if (VerifyUtils.isEmail(mAccount)) {
            handleResetByEmail(mAccount);
        } 
    }
    
    /**
     * The final true marks a phone reset; the password is trimmed, but the code is passed exactly
     * as typed.
     */
    private void handleResetByPhone(String account) {
        String vcode = getInputVerifyCode();
        String pwd = mPwdEt.getText().toString().trim();
        if (mUserSystemFragmentInterface != null) {
            mUserSystemFragmentInterface.toResetPwd(account, pwd, vcode, true);
        }
    }
    
    /**
     * Same as the phone path, with false marking an email reset.
     */
    private void handleResetByEmail(String account) {
        String vcode = getInputVerifyCode();
        String pwd = mPwdEt.getText().toString().trim();
        if (mUserSystemFragmentInterface != null) {
            mUserSystemFragmentInterface.toResetPwd(account, pwd, vcode, false);
        } 
    }
    
    
    
    private void handleVerifySuccess() {
        if (mUserSystemFragmentInterface != null) {
            mUserSystemFragmentInterface.toResetPwd(mAccount, mPwdEt.getText().toString(), mVerifyCodeEt.getText().toString().trim(), true);
        }
    }

    
    private void handleSmsMsg(Message msg) {
        
    }

    private void handleVerifyError() {
        showWarningMsg(R.string.sms_notice_verify_error);
    }
    
    /**
     * Types -1 and -3 replace mes with string resources; any other type shows mes unchanged.
     */
    public void showWarningMsg(int type, String mes) {
        if (type == -1) {
            mes = getString(R.string.account_notexist);
        } else if (type == -3) {
            mes = getString(R.string.member_bind_account_code_invalid);
        }
        mWarningTv.setText(mes);
        mWarningTv.setVisibility(View.VISIBLE);
    }

    public void showWarningMsg(int resId) {
        mWarningTv.setText(resId);
        mWarningTv.setVisibility(View.VISIBLE);
    }

    private String getInputVerifyCode() {
        return mVerifyCodeEt.getText().toString();
    }
    
    
    private void initSmsSdk() {
        
    }
    
   
    
    /**
     * Drops both pending message codes so no countdown tick touches the views after destruction;
     * onDestroy calls this before super.
     */
    private void cancelHandler() {
        mUIHandler.removeMessages(100);
        mUIHandler.removeMessages(101);
    }

    //获得焦点且有内容时显示清除按钮
    @Override
    protected void isOnFocus(EditText v, boolean hasFocus) {
        // The account clear button appears only while the field is enabled, so in the
        // change-password flow it stays hidden.
        if (v.equals(mAccountEt)) {
            if (hasFocus && !TextUtils.isEmpty(mAccountEt.getText().toString())) {
                if (mAccountEt.isEnabled()) {
                    clear_account.setVisibility(View.VISIBLE);
                }
            } else {
                clear_account.setVisibility(View.GONE);
            }
        }else if(v.equals(mVerifyCodeEt)){
            if (hasFocus && !TextUtils.isEmpty(mVerifyCodeEt.getText().toString())) {
                line_verification_code.setVisibility(View.VISIBLE);
                clear_verification_code.setVisibility(View.VISIBLE);
            } else {
                line_verification_code.setVisibility(View.GONE);
                clear_verification_code.setVisibility(View.GONE);
            }
        }else if(v.equals(mPwdEt)){
            if (hasFocus && !TextUtils.isEmpty(mPwdEt.getText().toString())) {
                password_rl.setVisibility(View.VISIBLE);
            } else {
                password_rl.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The reset button is enabled only when all three fields have text; the enabled state is
     * written only when it actually changes.
     */
    @Override
    protected void handleTextChange(EditText v) {
        if (isFragmentInvalid()) {
            return;
        }
        
        
        
        if (isInputDataEmpty()) {
            if (mResetBtn.isEnabled()) {
                mResetBtn.setEnabled(false);
            }
        } else {            
            if (!mResetBtn.isEnabled()) {
                mResetBtn.setEnabled(true);
            }
        }
        showClearAndEye(v);
    }
    
    /**
     * Text-driven counterpart of isOnFocus: same visibility rules, but without the focus
     * condition.
     */
    private void showClearAndEye(EditText v) {
        if (v.equals(mAccountEt)) {
            if (TextUtils.isEmpty(mAccountEt.getText().toString())) {
                clear_account.setVisibility(View.GONE);
            } else {
                if (mAccountEt.isEnabled()) {
                    clear_account.setVisibility(View.VISIBLE);
                }
            }
        }else if(v.equals(mVerifyCodeEt)){
            if (TextUtils.isEmpty(mVerifyCodeEt.getText().toString())) {
                line_verification_code.setVisibility(View.GONE);
                clear_verification_code.setVisibility(View.GONE);
            } else {
                line_verification_code.setVisibility(View.VISIBLE);
                clear_verification_code.setVisibility(View.VISIBLE);
            }
        }else if(v.equals(mPwdEt)){
            if (TextUtils.isEmpty(mPwdEt.getText().toString())) {
                password_rl.setVisibility(View.GONE);
            } else {
                password_rl.setVisibility(View.VISIBLE);
            }
        }
    }
    
    public void onClickTitleBarBack() {
        if (mUserSystemFragmentInterface != null) {
            mUserSystemFragmentInterface.onClickTitleBarBack();
        }
    }
    
    //返回true为空
    private boolean isInputDataEmpty() {
        // Returns true as soon as any one of the three fields is empty.
        return TextUtils.isEmpty(mAccountEt.getText().toString())
                || TextUtils.isEmpty(mVerifyCodeEt.getText().toString())
                || TextUtils.isEmpty(mPwdEt.getText().toString());
    }

    @Override
    public void onDestroy() {
        cancelHandler();
        super.onDestroy();
    }
    
    
    
}
