/*
 * Drives a registration form with nickname, account (phone or email) and password fields.
 * onCreateView inflates the layout, wires the views in initView, then hands the three fields to
 * the base class helpers in setupListener; the overridden hooks isOnFocus and handleTextChange
 * toggle the clear buttons and the register button. A register click is checked locally by
 * checkInformation, then the nickname and account are checked remotely by MemberApi. On success, a
 * User built from the fields goes to mUserSystemFragmentInterface.toVerification. The social login
 * buttons share one lazily built ThirdPartMember, whose callback drives the loading dialog and
 * passes the SocialUser on to ssoLogin.
 */
package com.zalmelin.app.usersystem.fragment;

import android.content.Intent;
import android.os.Bundle;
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
import com.zalmelin.app.activity.WebActivity;
import com.zalmelin.app.data.api.MemberApi;
import com.zalmelin.app.data.interfaces.OnDataRequestListener;
import com.zalmelin.app.data.model.SocialUser;
import com.zalmelin.app.data.model.User;
import com.zalmelin.app.usersystem.thirdpart.ThirdPartMember;
import com.zalmelin.app.utils.VerifyUtils;
import com.engine.library.common.tools.CommonTools;

/**
 * 注册界面
 */
public class RegisterFragment extends BaseUserSystemFragment implements View.OnClickListener {

    /**
     * The three input fields are read again each time they are needed, both at validation and when
     * building the User, so their current text is what counts.
     */
    public EditText mAccountEt;
    public EditText mPwdEt;
    public EditText mNickEt;
    public Button mRegisterBtn;//注册按钮
    public Button mLoginBtn;// Button for jump to login 马上登陆按钮
    private Button testBtn;
    public TextView mTitleBarTitleTv;
    public TextView mWarningTv;//显示注册发生的警告文字
    public ImageButton mShowHidePwdBtn;//显示或隐藏密码按钮.
    /**
     * Each clear button is shown only while its field has text; the visibility rules differ
     * slightly between isOnFocus and handleTextChange.
     */
    public ImageButton clear_nick_ib, clear_phone_email, clear_pwd_ib;
    public TextView eye_left_divider_tv;

    /**
     * Built on first use by getThirdPart and then reused, so the WeChat, Sina and QQ buttons all
     * report through one callback.
     */
    private ThirdPartMember mThirdPartMember;

    /**
     * The name is written straight into the base field mFragmentName on the new instance, not into
     * an arguments Bundle.
     */
    public static RegisterFragment newInstance(String fragName) {
        RegisterFragment fragRegister = new RegisterFragment();
        fragRegister.mFragmentName = fragName;
        return fragRegister;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the view that onCreateView
        // returns.
        View view = inflater.inflate(R.layout.fragment_register,
                container, false);
        // initView must run before setupListener, because setupListener reads the EditText fields
        // that initView assigns.
        initView(view);
        setupListener(view);
        return view;
    }

    /**
     * 初始化控件
     *
     * @param view
     */
    private void initView(View view) {
        mNickEt = (EditText) view.findViewById(R.id.nick_et);
        mAccountEt = (EditText) view.findViewById(R.id.account);
        mPwdEt = (EditText) view.findViewById(R.id.password);
        mWarningTv = (TextView) view.findViewById(R.id.warning);
        mRegisterBtn = (Button) view.findViewById(R.id.sign_up);
        mLoginBtn = (Button) view.findViewById(R.id.login_now_btn);
        mShowHidePwdBtn = (ImageButton) view.findViewById(R.id.show_hide_eye_ib);
        mTitleBarTitleTv = (TextView) view.findViewById(R.id.titlebar_title_tv);
        clear_nick_ib = (ImageButton) view.findViewById(R.id.clear_nick_ib);
        clear_phone_email = (ImageButton) view.findViewById(R.id.clear_phone_email);
        clear_pwd_ib = (ImageButton) view.findViewById(R.id.clear_pwd_ib);
        eye_left_divider_tv = (TextView) view.findViewById(R.id.eye_left_divider_tv);
        //set listener
        mRegisterBtn.setOnClickListener(this);
        mLoginBtn.setOnClickListener(this);
        mShowHidePwdBtn.setOnClickListener(this);
        clear_pwd_ib.setOnClickListener(this);
        clear_phone_email.setOnClickListener(this);
        clear_nick_ib.setOnClickListener(this);
        // The agreement link and the three social buttons are not kept in fields; they are only
        // wired to onClick here.
        view.findViewById(R.id.agreement_tv).setOnClickListener(this);

        view.findViewById(R.id.btn_login_weixin).setOnClickListener(this);
        view.findViewById(R.id.btn_login_sina).setOnClickListener(this);
        view.findViewById(R.id.btn_login_qqzone).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatch is by view id; a click from any id not listed here falls to default and does
        // nothing.
        switch (v.getId()) {
            case R.id.show_hide_eye_ib:
                onClickShowHidePwd();
                break;
            case R.id.sign_up:
                handleClickRegister();
                break;
            case R.id.login_now_btn:
                handleClickLogin();
                break;
            case R.id.agreement_tv:
                clickAgreement();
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
            case R.id.clear_phone_email:
                onClickClearAccount();
                break;
            case R.id.clear_pwd_ib:
                onClickPwd();
                break;
            case R.id.clear_nick_ib:
                onClickClearNick();
                break;
            default:
                break;
        }
    }

    /*************************
     * userdefine
     *******************************/

    private void setupListener(View view) {
        // 编辑框
        getTextWatcher(mAccountEt);
        // handleTextChange and isOnFocus below match the edited field with equals against these
        // three fields only.
        getTextWatcher(mNickEt);
        getTextWatcher(mPwdEt);
        getIsFocus(mAccountEt);
        getIsFocus(mNickEt);
        getIsFocus(mPwdEt);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The title is set once the activity exists; updateTitleBarTitle skips it if the layout
        // has no title view.
        loadData();
    }

    private void loadData() {
        updateTitleBarTitle(R.string.register_zalmelin_account);
    }

    protected void updateTitleBarTitle(int resId) {
        if (mTitleBarTitleTv != null) {
            mTitleBarTitleTv.setText(resId);
        }
    }

    /**
     * 执行点击注册动作,并验证
     */
    public void handleClickRegister() {
        // Returns early while the host activity is finishing, so no request is started then.
        if (getActivity().isFinishing()) {
            return;
        }

        if (!checkInformation()) {
            return;
        }

        // Disabling the button and showing the dialog before the request blocks a second submit;
        // done() below undoes both.
        mRegisterBtn.setEnabled(false);
        showLoadingDialog();

        MemberApi memberApi = new MemberApi();
        // Only the nickname and account are sent for the remote check; the password is used later,
        // in getInputUserData.
        memberApi.checkNicknameAccount(mNickEt.getText().toString(), mAccountEt
                .getText().toString(), new OnDataRequestListener<String>() {

            @Override
            public void onRequestDataSuccess(String tag) {
                // Each callback returns early when isFragmentInvalid() is true, so the views are
                // not touched then.
                if (isFragmentInvalid()) {
                    return;
                }
                handleNicknameAccountCheckSuccess();
            }

            @Override
            public void onRequestDataFailed(int errorCode, String msg) {
                if (isFragmentInvalid()) {
                    return;
                }
                // 注册失败,提示异常消息
                showWarningMsg(errorCode, msg);
            }

            @Override
            public void done() {
                if (isFragmentInvalid()) {
                    return;
                }
                // Restores the state set before the request: the button is enabled again and the
                // dialog closed.
                mRegisterBtn.setEnabled(true);
                dismissLoadingDialog();
            }

        });

    }

    public void handleClickLogin() {
        if (mUserSystemFragmentInterface != null) {
            mUserSystemFragmentInterface.toLogin();
        }
    }

    /**
     * 显示或隐藏密码动作
     */
    public void onClickShowHidePwd() {
        // The eye button's selected state means the password is shown. For example, pressing it
        // while unselected selects it and switches the field to a visible-password input type.
        if (mShowHidePwdBtn.isSelected()) {
            mShowHidePwdBtn.setSelected(false);
            // Both branches set the text class together with the password variation.
            mPwdEt.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else {
            mShowHidePwdBtn.setSelected(true);
            mPwdEt.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        }
        // After the input type is swapped, the cursor is moved to the end so that typing carries
        // on after the existing text.
        locationEtCur2Last(mPwdEt);
    }

    /**
     * 清除密码
     */
    public void onClickPwd() {
        mPwdEt.setText("");
    }

    /**
     * 清除帐号
     */
    public void onClickClearAccount() {
        mAccountEt.setText("");
    }

    /**
     * 清除昵称
     */
    public void onClickClearNick() {
        mNickEt.setText("");
    }

    /**
     * will move the cursor to the end of the text
     */
    private void locationEtCur2Last(EditText locationCurEt) {
        // Empty text is skipped; for non-empty text the selection is set to its length, for
        // example 6 for "abc123".
        String locationStr = locationCurEt.getText().toString();
        if (!TextUtils.isEmpty(locationStr)) {
            locationCurEt.setSelection(locationStr.length());
        }
    }

    public void handleNicknameAccountCheckSuccess() {
        if (getActivity().isFinishing()) {
            return;
        }

        String account = mAccountEt.getText().toString();
        // The account is read again here, not taken from the value checkInformation passed. If it
        // was edited while the request ran and now matches neither isMobile nor isEmail, nothing
        // happens and no warning is shown.
        if (VerifyUtils.isMobile(account)) {
            if (mUserSystemFragmentInterface != null) {
                mUserSystemFragmentInterface.toVerification(getInputUserData());
            }
        } else if (VerifyUtils.isEmail(account)) {
            if (mUserSystemFragmentInterface != null) {
                mUserSystemFragmentInterface.toVerification(getInputUserData());
            }
        }
    }

    /**
     * Builds the User from the current field text. An account that isMobile accepts is stored as
     * phone with type "phone"; any other account is stored as mail with type "email", so callers
     * rely on the earlier format check.
     */
    private User getInputUserData() {
        User user = new User();
        String nickname = mNickEt.getText().toString();
        String account = mAccountEt.getText().toString();
        String password = mPwdEt.getText().toString();
        user.setNickname(nickname);
        user.setAccount(account);
        user.setPwd(password);
        if (VerifyUtils.isMobile(account)) {
            user.setPhone(account);
            user.setType("phone");
        } else {
            user.setMail(account);
            user.setType("email");
        }
        return user;
    }

    /**
     * Checks run in a fixed order: nickname, nickname length, account format, then password. The
     * first failure shows its message and returns false, so only one warning is shown at a time. A
     * null getText is treated as "".
     */
    private boolean checkInformation() {
        String name = mNickEt.getText() == null ? ""
                : mNickEt.getText().toString();
        if (!VerifyUtils.checkName(name)) {
            showWarningMsg(R.string.notice_name_empty);
            return false;
        }
        // The limit of 20 is measured with VerifyUtils.getStringLenght, not with String.length().
        if (VerifyUtils.getStringLenght(name) > 20) {
            showWarningMsg(R.string.nick_over_lenght);
            return false;
        }
        String account = mAccountEt.getText() == null ? ""
                : mAccountEt.getText().toString();
        // The account must pass isMobile or isEmail here before any request is made.
        if (!VerifyUtils.isMobile(account) && !VerifyUtils.isEmail(account)) {
            showWarningMsg(R.string.notice_phone_email_format_error);
            return false;
        }

        String pwd = mPwdEt.getText() == null ? "" : mPwdEt.getText()
                .toString();
        if (!VerifyUtils.checkPassword(pwd)) {
            showWarningMsg(R.string.notice_pwd_empty);
            return false;
        }

        // INVISIBLE hides the warning but keeps its space, so the form does not shift when a
        // warning appears or goes away.
        mWarningTv.setVisibility(View.INVISIBLE);
        return true;
    }

    /**
     * 显示警告文字.
     *
     * @param msg 错误文本.
     */
    public void showWarningMsg(int type, String msg) {
        // Shows the message text passed in by the remote check's failure callback.
        mWarningTv.setText(msg);
        mWarningTv.setVisibility(View.VISIBLE);
    }

    /**
     * Used by the local checks, which pass a string resource id instead of text.
     */
    public void showWarningMsg(int resId) {
        mWarningTv.setText(resId);
        mWarningTv.setVisibility(View.VISIBLE);
    }

    @Override
    protected void isOnFocus(EditText editText, boolean haveFocus) {
        // On focus change, a clear button shows only when its field both has focus and has text.
        // The password field also toggles the divider beside the eye button.
        if (editText.equals(mAccountEt)) {
            if (haveFocus
                    && !TextUtils.isEmpty(mAccountEt.getText().toString())) {
                clear_phone_email.setVisibility(View.VISIBLE);
            } else {
                clear_phone_email.setVisibility(View.GONE);
            }
        } else if (editText.equals(mNickEt)) {
            if (haveFocus && !TextUtils.isEmpty(mNickEt.getText().toString())) {
                clear_nick_ib.setVisibility(View.VISIBLE);
            } else {
                clear_nick_ib.setVisibility(View.GONE);
            }
        } else if (editText.equals(mPwdEt)) {
            if (haveFocus && !TextUtils.isEmpty(mPwdEt.getText().toString())) {
                clear_pwd_ib.setVisibility(View.VISIBLE);
                eye_left_divider_tv.setVisibility(View.VISIBLE);
            } else {
                clear_pwd_ib.setVisibility(View.GONE);
                eye_left_divider_tv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 比较注册输入数据是否为空 ,若存在一个 为空，把注册按钮置灰色,否则恢复原状
     */
    @Override
    protected void handleTextChange(EditText editText) {
        // The register button is enabled only while all three fields have text. For example, a
        // nickname "a", an empty account and a password "x" count as empty, so the button is
        // disabled.
        boolean isEmpty = isInputDataEmpty();
        // Returns when the register button has not been assigned, before any view is changed.
        if (mRegisterBtn == null) {
            return;
        }
        if (isEmpty) {
            // The isEnabled checks skip setEnabled when the state already matches.
            if (mRegisterBtn.isEnabled()) {
                mRegisterBtn.setEnabled(false);
            }
        } else {
            if (!mRegisterBtn.isEnabled()) {
                mRegisterBtn.setEnabled(true);
            }
        }

        // Unlike isOnFocus, the clear buttons here follow only whether the field has text, not
        // whether it has focus.
        if (editText.equals(mAccountEt)) {
            if (TextUtils.isEmpty(mAccountEt.getText().toString())) {
                clear_phone_email.setVisibility(View.GONE);
            } else {
                clear_phone_email.setVisibility(View.VISIBLE);
            }
        } else if (editText.equals(mNickEt)) {
            if (TextUtils.isEmpty(mNickEt.getText().toString())) {
                clear_nick_ib.setVisibility(View.GONE);
            } else {
                clear_nick_ib.setVisibility(View.VISIBLE);
            }
        } else if (editText.equals(mPwdEt)) {
            if (TextUtils.isEmpty(mPwdEt.getText().toString())) {
                clear_pwd_ib.setVisibility(View.GONE);
                eye_left_divider_tv.setVisibility(View.GONE);
            } else {
                clear_pwd_ib.setVisibility(View.VISIBLE);
                eye_left_divider_tv.setVisibility(View.VISIBLE);
            }
        }
    }

    private boolean isInputDataEmpty() {
        // A missing field, a null Editable or empty text in any of the three fields counts as
        // empty.
        if (mNickEt == null || mNickEt.getText() == null
                || TextUtils.isEmpty(mNickEt.getText().toString())
                || mAccountEt == null || mAccountEt.getText() == null
                || TextUtils.isEmpty(mAccountEt.getText().toString())
                || mPwdEt == null || mPwdEt.getText() == null
                || TextUtils.isEmpty(mPwdEt.getText().toString())) {
            return true;
        }
        return false;
    }

    public void clickAgreement() {
        // Opens the user agreement page inside the app rather than in an outside browser.
        jump2WebActivity("http://banner.app.example/agreements.html");
    }

    private void jump2WebActivity(String url) {
        Intent intent = new Intent(getActivity(), WebActivity.class);
        // The address is passed under the extra key "key_intent_url".
        intent.putExtra("key_intent_url", url);
        startActivity(intent);
    }

    public void onClickWechatLogin() {
        // A toast is shown before the third-party login starts; the Sina and QQ handlers follow
        // the same pattern.
        CommonTools.showToast(getActivity(), "正在加载...", true);
        getThirdPart().loginWechat();
    }

    public void onClickSinaLogin() {
        CommonTools.showToast(getActivity(), "正在加载...", true);
        getThirdPart().loginSina();
    }

    public void onClickQQLogin() {
        CommonTools.showToast(getActivity(), "正在加载...", true);
        getThirdPart().loginQQ();
    }

    private ThirdPartMember getThirdPart() {
        // The instance is created once, with the activity current at that first call, and is kept
        // for later clicks.
        if (mThirdPartMember == null) {
            mThirdPartMember = new ThirdPartMember(getActivity(), new ThirdPartMember.ThirdPartLoginCallback() {

                @Override
                public void loginStart() {
                    // The dialog shown here is closed by whichever of success, cancel or failure
                    // follows.
                    showLoadingDialog();
                }

                @Override
                public void loginSuccess(SocialUser socialUser) {
                    dismissLoadingDialog();
                    // The social user is forwarded only when the host interface is set; otherwise
                    // success just closes the dialog.
                    if (mUserSystemFragmentInterface != null) {
                        mUserSystemFragmentInterface.ssoLogin(socialUser);
                    }
                }

                @Override
                public void loginCancel() {
                    dismissLoadingDialog();
                }

                @Override
                public void loginFailed() {
                    // The dialog from loginStart is closed and failure is reported by a toast. The form is left as it is.
                    dismissLoadingDialog();
                    CommonTools.showToast(getActivity(), R.string.member_login_failed, false);
                }

            });
        }
        return mThirdPartMember;
    }
}
