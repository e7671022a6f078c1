/*
 * Runs the login screen: account and password fields, password show or hide, clear buttons, links
 * to register and to password reset, and WeChat, Sina and QQ sign-in through a lazily built
 * ThirdPartMember. Text and focus hooks from the base fragment keep the login button enabled only
 * when both fields have text and show each clear button only when its field is not empty.
 * Submitting validates the input and hands the credentials to mUserSystemFragmentInterface, which
 * does the actual login. A vertical swipe gesture on the root view can turn on debug logging and
 * then dump filtered logcat output to a file on a background thread.
 */
package com.zalmelin.app.usersystem.fragment;

import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.InputType;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.zalmelin.app.R;
import com.zalmelin.app.data.log.Logger;
import com.zalmelin.app.data.model.SocialUser;
import com.zalmelin.app.usersystem.thirdpart.ThirdPartMember;
import com.zalmelin.app.utils.SharedPreferencesUtils;
import com.zalmelin.app.utils.ShellUtils;
import com.zalmelin.app.utils.StringUtil;
import com.zalmelin.app.utils.TimeUtils;
import com.zalmelin.app.utils.VerifyUtils;
import com.zalmelin.app.widget.toast.BRToast;
import com.engine.library.common.tools.CommonTools;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class LoginFragment extends BaseUserSystemFragment implements View.OnClickListener {
    public EditText mAccountEt;
    public ImageButton clear_phone_email;

    public EditText mPwdEt;
    public ImageButton clear_pwd_ib;
    public ImageButton mShowHidePwdBtn;
    public TextView warningTextView;
    public TextView eye_left_divider_tv;

    public Button mLoginBtn;
    public View forgetPwd;
    public View toSignUp;
    public TextView titlebar_title_tv;
    public Button button4,button5;
    public LinearLayout third_part_login_ll;

    /**
     * Static, so the account passed to the two-argument factory also fills later instances made
     * with the one-argument factory.
     */
    public static String mPhoneOrMail;
    private ThirdPartMember mThirdPartMember;
    /**
     * Counts of consecutive up and down flings; each direction resets the other's count, so only
     * unbroken runs of five trigger anything.
     */
    private int upNum = 0;
    private int downNum = 0;
    /**
     * Preference key under "AppCommon" counting how many times debug logging has been unlocked; it
     * starts at 1 when absent.
     */
    public static final String LOG_OPEN_TIME = "LOG_OPEN_TIME";
    /**
     * Set by the fifth up-fling and required by the down-fling trigger, so a dump can only follow
     * an unlock; the runnable clears it while it runs.
     */
    private boolean isCanLog = false;
    private  Thread thread;
    /**
     * Gives each dump file a readable time, with the millisecond timestamp added after it in the
     * file name.
     */
    private DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");

    public LoginFragment() {

    }

    public static LoginFragment newInstance(String fragmentName) {
        LoginFragment fragment = new LoginFragment();
        fragment.mFragmentName = fragmentName;
        return fragment;
    }

    public static LoginFragment newInstance(String fragmentName, String phoneOrMail) {
        LoginFragment fragment = new LoginFragment();
        fragment.mFragmentName = fragmentName;
        // Writes the shared static field, not an instance field; simpleAction() later copies it
        // into the account box.
        mPhoneOrMail = phoneOrMail;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {


        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        initView(view);
        setupListener(view);
        // Runs after initView, since it writes into mAccountEt, which initView looks up.
        simpleAction();

        setGestureDetector(view);
        return view;
    }



    /**
     * 设置手势监听
     */
    private void setGestureDetector(View cacheView) {
        final GestureDetector gesture = new GestureDetector(getActivity(),new GestureDetector.SimpleOnGestureListener(){
            // Returning true from onDown lets the detector keep receiving the rest of the touch
            // sequence, which fling detection needs.
            public boolean onDown(MotionEvent e) {
                return true;
            }

            public boolean onFling(MotionEvent e1, MotionEvent e2, float velicoyX,
                                   float velocityY){

                try{
                    // 处理水平手势不多的情况下
                    if(Math.abs(e1.getX() - e2.getX()) > 250){
                        return false;
                    }

                    // Both distance and speed must pass; a start at y=800 and an end at y=600
                    // moves 200 px (more than 120) upward, and with |velocityY| above 200 it
                    // counts as an up-fling.
                    if(e1.getY()-e2.getY() > 120 && Math.abs(velocityY) > 200){
                        onFillingDownToUp();
                    } else if(e2.getY()-e1.getY() > 120 && Math.abs(velocityY) > 200) {
                        onFillingUpToDown();
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
                return super.onFling(e1, e2, velicoyX, velocityY);
            }

        });

        cacheView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // The whole root view forwards its touches to the detector, so flings anywhere
                // outside views that consume touches are seen.
                return gesture.onTouchEvent(event);
            }

        });

    }

    private void onFillingDownToUp(){
            // Unlocking works only while the stored count is 1 or 2: the first unlock stores 2,
            // the second stores 3, and after that this branch never runs again.
            int openTimes = SharedPreferencesUtils.getPreference(getActivity(), "AppCommon", LOG_OPEN_TIME, 1);
            if(openTimes <= 2){
                upNum++;
                downNum = 0;
                // Only the fifth consecutive up-fling unlocks; a sixth makes upNum 6 and does
                // nothing until a down-fling resets it.
                if(upNum == 5){
                    openTimes++;
                    SharedPreferencesUtils.setPreferences(getActivity(), "AppCommon", LOG_OPEN_TIME, openTimes);
                    isCanLog = true;
                    Logger.setIsDebug(true);
                }
            }

    }

    private void onFillingUpToDown(){
        upNum = 0;
        downNum++;
        // The count resets only when a dump actually starts; without an unlock, downNum keeps
        // growing and never matches 5 again until an up-fling zeroes it.
        if(downNum == 5 && isCanLog){
            downNum = 0;
            // a finished thread cannot be started again
            if (thread == null || thread.getState() == Thread.State.TERMINATED) {
                thread = new Thread(runnable);
            }
            thread.start();
        }
    }

    Runnable runnable = new Runnable() {
        public void run() {
            try {
                // Clearing the flag first makes further down-fling runs skip the start while this
                // dump is in progress.
                isCanLog = false;
                Logger.e("runnable","START time = "+System.currentTimeMillis());
                String path = getFilePath();
                long timestamp = System.currentTimeMillis();
                String time = formatter.format(new Date());
                String fileName = "/Zalmelin-logcat-" + time + "-" + timestamp + ".txt";
                ArrayList<String> commnandList = new ArrayList<String>();
                // logcat is run with -d, so it dumps and exits. It keeps the last 1000 lines, with
                // time stamps, of only the ZALMELIN-LOG tag at info level or higher, and writes
                // them to the file. When storage is missing, the path is empty and only the file
                // name's leading slash remains.
                commnandList.add("logcat -d -s -v time -t 1000 -f " + path + fileName +" ZALMELIN-LOG:i");
                // Runs the command list through ShellUtils on this background thread, so the UI
                // thread is not blocked while logcat writes the file.
                ShellUtils.execCommand(commnandList, false);
                Logger.e("runnable","End time = "+System.currentTimeMillis());
                // Set back to true only when the command returns normally; a thrown exception
                // leaves logging locked until the next unlock.
                isCanLog = true;
            } catch (Exception | Error e) {
                e.printStackTrace();
            }

        }
    };


    /**
     * Returns "" unless external storage is mounted and its root exists; otherwise it returns a
     * "beareadlog" folder under that root, created first with mkdirs().
     */
    private String getFilePath(){
        String file_dir = "";
        boolean isSDCardExist = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        boolean isRootDirExist = Environment.getExternalStorageDirectory().exists();
        if( isSDCardExist && isRootDirExist ){
            file_dir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/beareadlog/";
            new File(file_dir).mkdirs();
        }
        return file_dir;

    }

    /**
     * Fills the account box with the static mPhoneOrMail; if no factory call has set it, it is
     * still null.
     */
    private void simpleAction() {
        mAccountEt.setText(mPhoneOrMail);
    }


    private void initView(View view) {
        mAccountEt = (EditText) view.findViewById(R.id.account);
        clear_phone_email = (ImageButton) view.findViewById(R.id.clear_phone_email);

        mPwdEt = (EditText) view.findViewById(R.id.password);
        clear_pwd_ib = (ImageButton) view.findViewById(R.id.clear_pwd_ib);

        mLoginBtn = (Button) view.findViewById(R.id.login);
        warningTextView = (TextView) view.findViewById(R.id.warning);
        toSignUp = view.findViewById(R.id.to_sign_up);
        forgetPwd = view.findViewById(R.id.forget_pwd);
        mShowHidePwdBtn = (ImageButton) view.findViewById(R.id.show_hide_eye_ib);
        eye_left_divider_tv = (TextView) view.findViewById(R.id.eye_left_divider_tv);
        titlebar_title_tv = (TextView) view.findViewById(R.id.titlebar_title_tv);
        third_part_login_ll = (LinearLayout) view.findViewById(R.id.third_part_login_ll);

        titlebar_title_tv.setText(getString(R.string.login_account));

        button4 = (Button) view.findViewById(R.id.button4);
        button5 = (Button) view.findViewById(R.id.button5);

        mLoginBtn.setOnClickListener(this);
        toSignUp.setOnClickListener(this);
        forgetPwd.setOnClickListener(this);
        mShowHidePwdBtn.setOnClickListener(this);
        clear_pwd_ib.setOnClickListener(this);
        clear_phone_email.setOnClickListener(this);
        button5.setOnClickListener(this);
        view.findViewById(R.id.btn_login_weixin).setOnClickListener(this);
        view.findViewById(R.id.btn_login_sina).setOnClickListener(this);
        view.findViewById(R.id.btn_login_qqzone).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login:
                handleClickLogin();
                break;
            case R.id.to_sign_up:
                handleClickRegister();
                break;
            case R.id.forget_pwd:
                handleClickForgetPwd();
                break;
            case R.id.show_hide_eye_ib:
                onClickShowHidePwd();
                break;
            case R.id.clear_pwd_ib:
                onClickClearPwd();
                break;
            case R.id.clear_phone_email:
                onClickClearPhoneEmail();
                break;
            case R.id.button5:

                showLoadingDialog();
                // The file path is built from StringUtil's directory plus today's date in
                // TimeUtils.DATE_FORMAT_DATE and ".txt"; the read is synchronous, so the loading
                // dialog closes as soon as it returns.
                String content = StringUtil.readFileByLines(StringUtil.getFilePath()+ TimeUtils.getTime(System.currentTimeMillis() ,TimeUtils.DATE_FORMAT_DATE) + ".txt");
                dismissLoadingDialog();
                // Only non-empty content reaches the clipboard; a missing or empty file simply
                // ends the click with no message.
                if(!TextUtils.isEmpty(content)){
                    onClickCopy(content);
                }

                break;
            case R.id.btn_login_weixin:
                onClickWechatLogin();
                break;
            case R.id.btn_login_sina:
                onClickSinaLogin();
                break;
            case R.id.btn_login_qqzone:
                onClickQQLogin();
                break;
        }
    }

    public void onClickCopy(String content){
        // Uses the android.content ClipboardManager and its plain-text setText, so the content is
        // copied as text.
        ClipboardManager cm = (ClipboardManager)getActivity().getSystemService(getActivity().CLIPBOARD_SERVICE);
        cm.setText(content);
        BRToast.show("复制成功");
    }

    private void setupListener(View view) {
        // Both calls go to base-fragment helpers that link the fields to the handleTextChange and
        // isOnFocus overrides below.
        getTextWatcher(mAccountEt);
        getTextWatcher(mPwdEt);

        getIsFocus(mAccountEt);
        getIsFocus(mPwdEt);

        button4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    private void submit() {
        // A click that arrives while the activity is finishing is dropped before any validation or
        // network call.
        if (getActivity().isFinishing()) {
            return;
        }

        boolean isInputOK = checkInformation();
        // The login itself is done by the host interface; when the fragment is not attached to
        // one, valid input goes nowhere.
        if (isInputOK && mUserSystemFragmentInterface != null) {
            mUserSystemFragmentInterface.toLogin2Server(mAccountEt.getText().toString(), mPwdEt.getText().toString());
        }
    }


    private boolean checkInformation() {
        boolean isInputOK = true;
        String account = mAccountEt.getText() == null ? null : mAccountEt.getText().toString();
        // The account must pass VerifyUtils as an email or a mobile number; the password is
        // checked only after the account passes, so only one warning shows at a time.
        isInputOK = (account != null && (VerifyUtils.isEmail(account) || VerifyUtils.isMobile(account)));
        if (!isInputOK) {
            warningTextView.setVisibility(View.VISIBLE);
            warningTextView.setText(R.string.account_is_wrong);
        } else {
            if (!TextUtils.isEmpty(mPwdEt.getText().toString())) {
                isInputOK = true;
            } else {
                isInputOK = false;
            }
            if (!isInputOK) {
                showWarningMsg(R.string.notice_pwd_empty);
            } else {
                // INVISIBLE rather than GONE keeps the warning's space in the layout, so the form
                // does not shift when messages appear.
                warningTextView.setVisibility(View.INVISIBLE);
            }
        }
        return isInputOK;
    }

    public void showWarningMsg(int code, String msg) {
        // Codes -2 and -3 replace the server's msg with a local string, and other codes show msg
        // as given. The null check lets this run safely after the view is gone.
        switch (code) {
            case -2:
                msg = getString(R.string.account_notexist);
                break;
            case -3:
                msg = getString(R.string.password_is_wrong);
                break;
        }

        if (warningTextView != null) {
            warningTextView.setText(msg);
            warningTextView.setVisibility(View.VISIBLE);
        }
    }

    public void showWarningMsg(int resId) {
        warningTextView.setText(resId);
        warningTextView.setVisibility(View.VISIBLE);
    }

    public void handleClickLogin() {
        MobclickAgent.onEvent(getActivity(), "login_clicklogin");
        // Each click is sent to both analytics services under the same event id before the action
        // runs.
        StatService.onEvent(getActivity(), "login_clicklogin","登录-点击直接登录");
        submit();
    }

    public void handleClickRegister() {
        MobclickAgent.onEvent(getActivity(), "login_clicksignin");
        StatService.onEvent(getActivity(), "login_clicksignin", "登录-注册新账号");
        if (mUserSystemFragmentInterface != null) {
            mUserSystemFragmentInterface.toRegister();
        }
    }

    public void handleClickForgetPwd() {
        MobclickAgent.onEvent(getActivity(), "login_clickunabletolog");
        StatService.onEvent(getActivity(), "login_clickunabletolog", "登录-点击无法登录");
        if (mUserSystemFragmentInterface != null) {
            mUserSystemFragmentInterface.toForgetPwd();
        }
    }

    private ThirdPartMember getThirdPart() {
        if (mThirdPartMember == null) {
            // Built once per fragment and reused by all three social buttons. loginStart shows the
            // loading dialog, and each of the other three callbacks closes it.
            mThirdPartMember = new ThirdPartMember(getActivity(), new ThirdPartMember.ThirdPartLoginCallback() {

                @Override
                public void loginSuccess(SocialUser socialUser) {
                    dismissLoadingDialog();
                    if (mUserSystemFragmentInterface != null) {
                        // A successful social login passes the SocialUser to the host, which
                        // decides the next step.
                        mUserSystemFragmentInterface.ssoLogin(socialUser);
                    }
                }

                @Override
                public void loginFailed() {
                    dismissLoadingDialog();
                    CommonTools.showToast(getActivity(), R.string.member_login_failed, false);
                }

                @Override
                public void loginCancel() {
                    dismissLoadingDialog();
                }

                @Override
                public void loginStart() {
                    showLoadingDialog();
                }
            });
        }

        return mThirdPartMember;
    }

    public void onClickWechatLogin() {
        // The toast only tells the user something is happening; the loading dialog appears when
        // the third-party flow calls loginStart.
        CommonTools.showToast(getActivity(), "正在加载...", true);
        getThirdPart().loginWechat();
    }


    //sina登陆按钮
    public void onClickSinaLogin() {
        CommonTools.showToast(getActivity(), "正在加载...", true);
        getThirdPart().loginSina();
    }


    //QQ登陆按钮
    public void onClickQQLogin() {
        CommonTools.showToast(getActivity(), "正在加载...", true);
        getThirdPart().loginQQ();
    }

    public void onClickShowHidePwd() {
        // The button's selected state stores whether the password is currently visible, and each
        // click flips both the state and the input type.
        if (mShowHidePwdBtn.isSelected()) {
            mShowHidePwdBtn.setSelected(false);
            mPwdEt.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        } else {
            mShowHidePwdBtn.setSelected(true);
            mPwdEt.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
        }
        // Puts the cursor back at the end after the input type changes; an empty field is skipped.
        locationEtCur2Last(mPwdEt);
    }

    private void locationEtCur2Last(EditText et) {
        String value = et.getText().toString();
        if (!TextUtils.isEmpty(value)) {
            et.setSelection(value.length());
        }
    }

    public void onClickClearPwd() {
        mPwdEt.setText("");
    }

    public void onClickClearPhoneEmail() {
        mAccountEt.setText("");
    }

    @Override
    protected void isOnFocus(EditText editText, boolean isFocus) {
        if (editText.equals(mAccountEt)) {// 手机号 or 邮箱
            // A clear button shows only while its field both has focus and has text, so clicking
            // away hides it even when text remains.
            if (isFocus && !TextUtils.isEmpty(mAccountEt.getText().toString())) {
                clear_phone_email.setVisibility(View.VISIBLE);
            } else {
                clear_phone_email.setVisibility(View.GONE);
            }
        } else if (editText.equals(mPwdEt)) {//密码
            if (isFocus && !TextUtils.isEmpty(mPwdEt.getText().toString())) {
                clear_pwd_ib.setVisibility(View.VISIBLE);
                eye_left_divider_tv.setVisibility(View.VISIBLE);
            } else {
                clear_pwd_ib.setVisibility(View.GONE);
                eye_left_divider_tv.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void handleTextChange(EditText editText) {
        // The login button needs both fields filled; clearing either one disables it again.
        boolean isInputDataEmpty = isInputDataEmpty();
        if (isInputDataEmpty) {
            if (mLoginBtn.isEnabled()) {
                mLoginBtn.setEnabled(false);
            }
        } else {
            if (!mLoginBtn.isEnabled()) {
                mLoginBtn.setEnabled(true);
            }
        }

        // Clear-button visibility here follows text alone, not focus, so typing into a field
        // always shows its button.
        if (editText.equals(mAccountEt)) {
            String s = mAccountEt.getText().toString();
            if (TextUtils.isEmpty(s)) {
                clear_phone_email.setVisibility(View.GONE);
            } else {
                clear_phone_email.setVisibility(View.VISIBLE);
            }
        } else if (editText.equals(mPwdEt)) {
            boolean result = TextUtils.isEmpty(mPwdEt.getText().toString());
            if (result) {
                clear_pwd_ib.setVisibility(View.GONE);
                eye_left_divider_tv.setVisibility(View.GONE);
            } else {
                clear_pwd_ib.setVisibility(View.VISIBLE);
                eye_left_divider_tv.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Closes any loading dialog still open when the screen returns, for example after coming
        // back from a third-party login app.
        dismissLoadingDialog();
    }

    private boolean isInputDataEmpty() {
        return TextUtils.isEmpty(mAccountEt.getText().toString()) || TextUtils.isEmpty(mPwdEt.getText().toString());
    }

    @Override
    public void onDestroy() {
        // The dialog is closed before super.onDestroy() runs, while the fragment is still fully in
        // place.
        dismissLoadingDialog();
        super.onDestroy();
        // Tells ThirdPartMember the login screen is going away, so it can release whatever it
        // holds for the host activity.
        ThirdPartMember.onLoginActivityDestory(getActivity());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Third-party sign-in results come back through the activity result, so every result is
        // passed on to ThirdPartMember to complete the login callback.
        ThirdPartMember.onLoginActivityResult(getActivity(), requestCode, resultCode, data);
    }
}
