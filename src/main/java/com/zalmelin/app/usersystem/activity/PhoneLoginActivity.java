/*
 * Provides the phone-or-email and password login screen. initContentView inflates the layout,
 * creates the MemberApi client and then calls initView before initListener, because the listeners
 * use the view fields that initView assigns. Text watchers and focus listeners keep the login
 * button, the clear buttons and the two label views in step with what the fields hold. A login tap
 * needs the agreement checkbox to be ticked before it sends the request. The request callbacks
 * either show an error under a field, offer registration, or, after a one-second delay, return to
 * LoginActivity with the result.
 */
package com.zalmelin.app.usersystem.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.booklibrary.reader.spans.LinkSpan;
import com.zalmelin.app.R;
import com.zalmelin.app.activity.BaseActivity;
import com.zalmelin.app.activity.CheckPhoneActivity;
import com.zalmelin.app.data.api.MemberApi;
import com.zalmelin.app.data.interfaces.OnDataRequestListener;
import com.zalmelin.app.data.model.User;
import com.zalmelin.app.dialog.SimpleDialog;
import com.zalmelin.app.interfac.MyTextWatcher;
import com.zalmelin.app.net.env.UrlAddress;
import com.zalmelin.app.net.logapi.CommonApi;
import com.zalmelin.app.plugin.statistics.StatisticsUtil;
import com.zalmelin.app.skinloader.utils.ResourceTransformUtils;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.utils.LogUtils;
import com.zalmelin.app.utils.SoftInputUtils;
import com.engine.library.common.tools.CommonTools;

public class PhoneLoginActivity extends BaseActivity implements View.OnClickListener {

    private EditText mAccountEt;
    private EditText mPwdEt;
    private TextView mLoginBtn;
    private View toSignUp;
    private View forgetPwd;

    /**
     * Created once per inflation in initContentView; every login request goes through this
     * instance.
     */
    private MemberApi mDataRequest;
    private ImageButton mShowHidePwdBtn;
    private ImageButton clear_phone_email;
    private ImageButton clear_pwd_ib;
    private CheckBox checkBox;
    private TextView tv_overseas_login;
    private TextView tv_select_country;
    /**
     * Serves as both the account field's floating label and its error text; setAccountError and
     * handleTextChange switch it between the two.
     */
    private TextView translate_account;
    private TextView tv_title;
    private ImageButton titlebar_left_ib;
    private TextView eye_left_divider_tv;
    private TextView account_divider_tv;
    private RelativeLayout rl_account;
    /**
     * Serves as the password field's label and its error text, in the same way as
     * translate_account.
     */
    private TextView translate_password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.e("JUMPTEST", "PhoneLoginActivity onCreate");
    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_phone_login);
        mDataRequest = new MemberApi();
        initView();
        initListener();
    }

    /**
     * 初始化所有的控件内容
     */
    private void initView() {
        titlebar_left_ib = findViewById(R.id.titlebar_left_ib);
        tv_overseas_login = findViewById(R.id.tv_overseas_login);
        tv_select_country = findViewById(R.id.tv_select_country);
        tv_title = findViewById(R.id.tv_title);
        rl_account = findViewById(R.id.rl_account);
        mAccountEt = findViewById(R.id.account);
        clear_phone_email = findViewById(R.id.clear_phone_email);
        mPwdEt = findViewById(R.id.password);
        clear_pwd_ib = findViewById(R.id.clear_pwd_ib);
        mLoginBtn = findViewById(R.id.login);
        toSignUp = findViewById(R.id.to_sign_up);
        forgetPwd = findViewById(R.id.forget_pwd);
        mShowHidePwdBtn = findViewById(R.id.show_hide_eye_ib);
        eye_left_divider_tv = findViewById(R.id.eye_left_divider_tv);
        account_divider_tv = findViewById(R.id.account_divider_tv);
        checkBox = findViewById(R.id.checkbox);
        translate_account = findViewById(R.id.translate_account);
        translate_password = findViewById(R.id.translate_password);

        // The span offsets 7–13 and 14–20 are character positions inside the layout's agreement
        // text, so changing that string means moving these ranges. SpannableString.setSpan throws
        // if the text is shorter than 20 characters.
        TextView viewById = findViewById(R.id.agreement_tv);
        SpannableString spannableString = new SpannableString(viewById.getText());
        spannableString.setSpan(new LinkSpan(30, UrlAddress.atIp("http://banner.example/agreements.html"), ResourceTransformUtils.getColor(R.color.color_2e9fff)), 7, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new LinkSpan(30, UrlAddress.atIp("http://banner.example/privacy_policy.html"), ResourceTransformUtils.getColor(R.color.color_2e9fff)), 14, 20, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        viewById.setText(spannableString);
        viewById.setMovementMethod(LinkMovementMethod.getInstance());

        // Only when no account was passed in does the container become focusable, including in
        // touch mode; a prefilled account skips this.
        if (TextUtils.isEmpty(getIntent().getStringExtra("key-string"))){
            rl_account.setFocusable(true);
            rl_account.setFocusableInTouchMode(true);
        }
        SoftInputUtils.closedSoftInput(this);
        tv_title.setText("登录");
        tv_select_country.setVisibility(View.GONE);
        account_divider_tv.setVisibility(View.GONE);
        // Caps the password at 100 characters and strips spaces, tabs and CJK ideographs as they
        // are typed or pasted.
        filterSpaceAndChinese(mPwdEt, 100, true, true);
    }

    /**
     * 初始化所有的点击事件
     */
    private void initListener() {
        titlebar_left_ib.setOnClickListener(this);
        tv_overseas_login.setOnClickListener(this);
        mLoginBtn.setOnClickListener(this);
        toSignUp.setOnClickListener(this);
        forgetPwd.setOnClickListener(this);
        mShowHidePwdBtn.setOnClickListener(this);
        clear_pwd_ib.setOnClickListener(this);
        clear_phone_email.setOnClickListener(this);
        // The watchers are registered before checkParams runs, so the delayed prefill below also
        // updates the button and clear-icon state.
        getTextWatcher(mAccountEt);
        getTextWatcher(mPwdEt);
        getAccountIsFocus();
        getPwdIsFocus();
        checkParams();
    }

    /**
     * Prefills the account from the "key-string" extra 500 ms after creation, then puts the caret
     * after the last character; an empty or missing extra leaves the field alone.
     */
    private void checkParams() {
        Intent intent = getIntent();
        if (intent != null) {
            final String account = intent.getStringExtra("key-string");
            if (!TextUtils.isEmpty(account)) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mAccountEt.setText(account);
                        locationEtCur2Last(mAccountEt);
                    }
                }, 500);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // One listener serves all eight clickable views and routes by view id; any other id is
        // ignored.
        switch (v.getId()) {
            case R.id.login:
                handleClickLogin();
                break;
            case R.id.to_sign_up:
                StatisticsUtil.onMobEvent("login_account", "LoginSignin");
                handleClickRegister();
                break;
            case R.id.forget_pwd:
                StatisticsUtil.onMobEvent("login_account", "ForgotPassword");
                handleClickForgetPwd();
                break;
            case R.id.clear_pwd_ib:
                onClickClearPwd();
                break;
            case R.id.clear_phone_email:
                onClickClearPhoneEmail();
                break;
            case R.id.show_hide_eye_ib:
                onClickShowHidePwd();
                break;
            case R.id.titlebar_left_ib:
                finish();
                break;
            case R.id.tv_overseas_login:
                StatisticsUtil.onMobEvent("login_account", "LoginOverseas");
                startActivity(new Intent(this, OverSeasLoginActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Sends no verification code (null), so this path is password-only login; without the checkbox
     * ticked only a toast is shown and no request is made.
     */
    public void handleClickLogin() {
        if (checkBox.isChecked()) {
            toLogin2Server(mAccountEt.getText().toString(), mPwdEt.getText().toString(), null);
        } else {
            CommonTools.showToast(PhoneLoginActivity.this, "请阅读并同意用户协议和隐私政策", false);
        }
    }

    /**
     * Opens the loading dialog before the request; the failure callback and handleLoginSuccess are
     * what close it.
     */
    public void toLogin2Server(final String account, String password, String verifyCode) {
        showLoadingDialog();
        mDataRequest.login(account, password, verifyCode, new OnDataRequestListener<User>() {

            @Override
            public void onRequestDataSuccess(User user) {
                StatisticsUtil.onMobEvent("login_account", "LoginSuccess");
                StatisticsUtil.onEvent(PhoneLoginActivity.this, "login_success", "登录成功");
                handleLoginSuccess(user);
            }

            @Override
            public void onRequestDataFailed(final int code, String error) {
                dismissLoadingDialog();
                if (code == -2) {//账号不存在
                    if (!TextUtils.isEmpty(account) && account.contains("@")) {
                        setAccountError("账号不存在");
                    } else {
                        showDialog();
                    }
                } else {
                    setError(error);
                }
            }

            @Override
            public void done() {
            }
        });
    }

    /**
     * Builds a fresh dialog on each call. Confirm opens the registration flow, and cancel has an
     * empty handler.
     */
    private void showDialog() {
        SimpleDialog simpleDialog = new SimpleDialog(this);
        simpleDialog.setTitle("手机号尚未注册")
                .setContent("该手机号尚未注册，是否直接去注册？")
                .setPositiveButton(getString(R.string.confirm), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleClickRegister();
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
        if (!simpleDialog.isShowing()) {
            simpleDialog.show();
        }
    }

    /**
     * Runs on the request's success callback, and the one-second delay before navigating gives the
     * success toast time to appear.
     */
    private void handleLoginSuccess(final User data) {
        // If the screen is finishing or the user is null, only the loading dialog is closed.
        if (isFinishing() || data == null) {
            dismissLoadingDialog();
            return;
        }
        // On the normal path the loading dialog closes first, then the launch log is uploaded and
        // the new-user state is initialised before the toast appears.
        dismissLoadingDialog();
        StatisticsUtil.uploadLaunchLog();
        CommonTools.showToast(PhoneLoginActivity.this, getString(R.string.login_success), true);
        CommonApi.initIsNewUser();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Only the exact string "1" counts as a first login: "1" gives true, while "0",
                // any other value, or null gives false.
                loginSuccess(data.getFirst() != null && data.getFirst().equals("1"));
            }
        }, 1000);

    }

    /**
     * With FLAG_ACTIVITY_CLEAR_TOP, an existing LoginActivity in the task has the activities above
     * it, this one included, cleared. It then gets isFirstLogin plus isSuccess=true.
     */
    private void loginSuccess(boolean isFirstLogin) {
        Intent intent = new Intent(PhoneLoginActivity.this, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("isFirstLogin", isFirstLogin);
        intent.putExtra("isSuccess", true);
        startActivity(intent);
    }

    /**
     * 点击直接注册
     */
    public void handleClickRegister() {
        Intent intent = new Intent(PhoneLoginActivity.this, CheckPhoneActivity.class);
        intent.putExtra("type", "register");
        startActivity(intent);
    }

    /**
     * 点击忘记密码
     */
    public void handleClickForgetPwd() {
        Intent intent = new Intent(PhoneLoginActivity.this, CheckPhoneActivity.class);
        intent.putExtra("type", "reset");
        startActivity(intent);
    }


    /**
     * 设置账号的错误提示
     */
    private void setAccountError(String errorMsg) {
        translate_account.setText(errorMsg);
        translate_account.setSelected(true);
    }

    /**
     * 设置密码的错误提示
     */
    private void setError(String errorMsg) {
        translate_password.setText(errorMsg);
        translate_password.setSelected(true);
    }

    /**
     * Refreshes the clear button on every focus change. The label animation runs only while the
     * field is empty; with text present the label keeps its current state.
     */
    protected void getAccountIsFocus() {
        mAccountEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                isOnFocus(mAccountEt, hasFocus);
                if (!TextUtils.isEmpty(mAccountEt.getText())) {
                    return;
                }
                AppUtils.propertyValuesHolder(translate_account, hasFocus);
            }
        });
    }

    /**
     * Same rule as the account field: the clear button and divider always follow focus, and the
     * label animates only while the field is empty.
     */
    protected void getPwdIsFocus() {
        mPwdEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                isOnFocus(mPwdEt, hasFocus);
                if (!TextUtils.isEmpty(mPwdEt.getText())) {
                    return;
                }
                AppUtils.propertyValuesHolder(translate_password, hasFocus);
            }
        });
    }

    /**
     * A clear button is visible only when its field both has focus and holds text. For the
     * password, the divider beside the eye button follows the same rule.
     */
    protected void isOnFocus(EditText editText, boolean hasFocus) {
        if (editText.equals(mAccountEt)) {
            if (hasFocus && !TextUtils.isEmpty(mAccountEt.getText().toString())) {
                clear_phone_email.setVisibility(View.VISIBLE);
            } else {
                clear_phone_email.setVisibility(View.GONE);
            }
        } else if (editText.equals(mPwdEt)) {
            if (hasFocus && !TextUtils.isEmpty(mPwdEt.getText().toString())) {
                clear_pwd_ib.setVisibility(View.VISIBLE);
                eye_left_divider_tv.setVisibility(View.VISIBLE);
            } else {
                clear_pwd_ib.setVisibility(View.GONE);
                eye_left_divider_tv.setVisibility(View.GONE);
            }
        }
    }

    protected void getTextWatcher(EditText editText) {
        editText.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                handleTextChange(editText);
            }
        });
    }

    /**
     * Runs after every edit of either field. The login button is enabled only when both fields
     * hold text; for example, account "a" with an empty password stays disabled at alpha 0.5. Here
     * the clear-button visibility depends only on emptiness, not on focus.
     */
    protected void handleTextChange(EditText et) {
        if (isInputDataEmpty()) {
            if (mLoginBtn.isEnabled()) {
                mLoginBtn.setEnabled(false);
                mLoginBtn.setAlpha(0.5f);
            }
        } else {
            if (!mLoginBtn.isEnabled()) {
                mLoginBtn.setEnabled(true);
                mLoginBtn.setAlpha(1.0f);
            }
        }
        if (et.equals(mAccountEt)) {
            // Any edit undoes an error set by setAccountError, restoring the hint text and the
            // unselected state.
            translate_account.setText("手机号码或邮箱");
            translate_account.setSelected(false);
            if (TextUtils.isEmpty(mAccountEt.getText().toString())) {
                clear_phone_email.setVisibility(View.GONE);
            } else {
                clear_phone_email.setVisibility(View.VISIBLE);
            }
        } else if (et.equals(mPwdEt)) {
            // Likewise undoes a password error set by setError.
            translate_password.setText("密码");
            translate_password.setSelected(false);
            if (TextUtils.isEmpty(mPwdEt.getText().toString())) {
                clear_pwd_ib.setVisibility(View.GONE);
                eye_left_divider_tv.setVisibility(View.GONE);
            } else {
                clear_pwd_ib.setVisibility(View.VISIBLE);
                eye_left_divider_tv.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Checks the raw text without trimming, so a field holding only spaces counts as filled.
     */
    private boolean isInputDataEmpty() {
        return (TextUtils.isEmpty(mAccountEt.getText().toString())
                || TextUtils.isEmpty(mPwdEt.getText().toString())
        );
    }

    public void onClickClearPwd() {
        // Setting empty text fires the watcher, which disables login and hides the clear button
        // and divider.
        mPwdEt.setText("");
    }

    public void onClickClearPhoneEmail() {
        mAccountEt.setText("");
    }


    /**
     * Selected means masked: tapping while selected shows the plain password and deselects the
     * button, otherwise it masks and selects. The starting state comes from the layout.
     */
    public void onClickShowHidePwd() {
        if (mShowHidePwdBtn.isSelected()) {
            mShowHidePwdBtn.setSelected(false);
            mPwdEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            mPwdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
            mShowHidePwdBtn.setSelected(true);
        }
        // Puts the caret after the last character after the toggle.
        locationEtCur2Last(mPwdEt);
    }

    /**
     * Moves the caret to the end of the current text, for example to index 3 for "abc". Empty text
     * is left untouched.
     */
    private void locationEtCur2Last(EditText editText) {
        String trim = editText.getText().toString();
        if (!TextUtils.isEmpty(trim)) {
            editText.setSelection(trim.length());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.e("JUMPTEST", "PhoneLoginActivity onDestroy");
    }

    /**
     * @param editText
     * @param maxLeng    最大长度
     * @param filter     是否过滤空格
     * @param filterChar 是否过滤中文
     */
    private void filterSpaceAndChinese(final EditText editText, int maxLeng, boolean filter, final boolean filterChar) {
        // The filter rules are copied into final locals so the anonymous filter below can read
        // them.
        final boolean isFilterSpace = filter;
        final boolean isFilterChinese = filterChar;
        // Filters run in array order, so the length cap applies to the raw insertion before the
        // second filter strips characters from what remains.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLeng), new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // An empty source is a deletion; returning null accepts the change unchanged.
                if (source.length() < 1) {
                    return null;
                }
                String str = new String(source.toString());
                if (isFilterChinese) {
                    // Removes every character in U+4E00–U+9FA5 and every tab. For example, pasting
                    // "a b中c" with both options on leaves "abc".
                    str = str.replaceAll("[\u4E00-\u9FA5]|\t", "");
                }
                if (isFilterSpace) {
                    str = str.replaceAll(" ", "");
                }
                // The returned string replaces the inserted text, so the removed characters never
                // reach the field.
                return str;
            }
        }});
    }
}
