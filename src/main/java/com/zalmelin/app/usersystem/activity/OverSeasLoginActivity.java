/*
 * Runs an international phone-number login screen: the user picks an area code, enters account and
 * password, accepts the agreement checkbox and submits to MemberApi.login. initContentView builds
 * the views, then initParams applies the area code and prefilled account from the starting intent,
 * then initListener wires clicks, text watchers and focus listeners. The area code is held in
 * overAreaCode, which initParams, onActivityResult and handleClickLogin share. Failed logins route
 * to a register dialog or to error text under a field. A successful login waits one second and
 * then opens LoginActivity with clear-top and result extras.
 */
package com.zalmelin.app.usersystem.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.booklibrary.reader.spans.LinkSpan;
import com.zalmelin.app.R;
import com.zalmelin.app.activity.AreaChoseActivity;
import com.zalmelin.app.activity.BaseActivity;
import com.zalmelin.app.activity.CheckPhoneActivity;
import com.zalmelin.app.data.api.MemberApi;
import com.zalmelin.app.data.interfaces.OnDataRequestListener;
import com.zalmelin.app.data.model.User;
import com.zalmelin.app.dialog.SimpleDialog;
import com.zalmelin.app.interfac.MyTextWatcher;
import com.zalmelin.app.net.env.UrlAddress;
import com.zalmelin.app.plugin.statistics.StatisticsUtil;
import com.zalmelin.app.skinloader.utils.ResourceTransformUtils;
import com.zalmelin.app.utils.DisplayUtil;
import com.zalmelin.app.utils.LogUtils;
import com.zalmelin.app.utils.SoftInputUtils;
import com.engine.library.common.tools.CommonTools;

public class OverSeasLoginActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton titlebar_left_ib;
    private TextView tv_overseas_login;
    private TextView tv_title;
    private TextView tv_select_country;
    private TextView account_divider_tv;
    private RelativeLayout rl_account;
    public EditText mAccountEt;
    public ImageButton clear_phone_email;
    public EditText mPwdEt;
    public ImageButton clear_pwd_ib;
    public TextView mLoginBtn;
    public View toSignUp;
    public View forgetPwd;
    public ImageButton mShowHidePwdBtn;
    public TextView eye_left_divider_tv;
    private CheckBox checkBox;
    private TextView translate_account;
    private TextView translate_password;
    /**
     * Starts as "+1". It is replaced by a non-empty international_code extra and by any result
     * from the area chooser, and it is the value sent with the login request.
     */
    private String overAreaCode = "+1";
    /**
     * Created in initContentView before any listener is attached, so a login click always finds it
     * set.
     */
    private MemberApi mDataRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.e("JUMPTEST", "OverSeasLoginActivity onCreate");
    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_phone_login);
        // 创建实例
        mDataRequest = new MemberApi();
        // Order matters: initParams and initListener both dereference the fields that initView
        // fills, so they must run after it.
        initView();
        initParams();
        initListener();
    }

    private void initView() {
        titlebar_left_ib = (ImageButton) findViewById(R.id.titlebar_left_ib);
        tv_overseas_login = (TextView) findViewById(R.id.tv_overseas_login);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_select_country = (TextView) findViewById(R.id.tv_select_country);
        account_divider_tv = (TextView) findViewById(R.id.account_divider_tv);
        rl_account = (RelativeLayout) findViewById(R.id.rl_account);
        mAccountEt = (EditText) findViewById(R.id.account);
        clear_phone_email = (ImageButton) findViewById(R.id.clear_phone_email);
        mPwdEt = (EditText) findViewById(R.id.password);
        clear_pwd_ib = (ImageButton) findViewById(R.id.clear_pwd_ib);
        mLoginBtn = (TextView) findViewById(R.id.login);
        toSignUp = findViewById(R.id.to_sign_up);
        forgetPwd = findViewById(R.id.forget_pwd);
        mShowHidePwdBtn = (ImageButton) findViewById(R.id.show_hide_eye_ib);
        eye_left_divider_tv = (TextView) findViewById(R.id.eye_left_divider_tv);
        checkBox = (CheckBox) findViewById(R.id.checkbox);
        translate_account = (TextView) findViewById(R.id.translate_account);
        translate_password = (TextView) findViewById(R.id.translate_password);

        TextView tvAgreement = (TextView) findViewById(R.id.agreement_tv);
        SpannableString spannableString = new SpannableString(tvAgreement.getText());
        // The span covers characters 7 to 13 of the agreement text, end exclusive, so six
        // characters. If the layout string changes, these offsets must move with it, and setSpan
        // throws IndexOutOfBoundsException if the text is shorter than the end index.
        LinkSpan privacySpan = new LinkSpan(30, UrlAddress.atIp("http://banner.example/agreements.html"), ResourceTransformUtils.getColor(R.color.color_2e9fff));
        // 设置用户协议部分的Span
        spannableString.setSpan(privacySpan, 7, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        LinkSpan privacyPolicySpan = new LinkSpan(30, UrlAddress.atIp("http://banner.example/privacy_policy.html"), ResourceTransformUtils.getColor(R.color.color_2e9fff));
        // The second link covers characters 14 to 20 of the same text and uses the same colour and
        // first argument as the first link.
        spannableString.setSpan(privacyPolicySpan, 14, 20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvAgreement.setText(spannableString);
        // 使TextView中的链接可点击
        tvAgreement.setMovementMethod(LinkMovementMethod.getInstance());

        tv_select_country.setVisibility(View.VISIBLE);
        account_divider_tv.setVisibility(View.VISIBLE);
        tv_overseas_login.setVisibility(View.GONE);
        String defaulAccount = getIntent().getStringExtra("key-string");
        // The container is made focusable only when no account was passed in. With a prefilled
        // account this step is skipped.
        if (TextUtils.isEmpty(defaulAccount)) {
            rl_account.setFocusable(true);
            rl_account.setFocusableInTouchMode(true);
        }
        SoftInputUtils.closedSoftInput(this);

        // These texts are set in code and override whatever the layout holds. translate_account is
        // later overwritten by setAccountError.
        tv_title.setText("国际手机号登录");
        translate_account.setText("手机号码");
    }

    private void initParams() {
        Intent intent = getIntent();
        if (intent != null) {
            final String code = intent.getStringExtra("international_code");
            final String account = intent.getStringExtra("key-string");
            // An empty or missing code leaves the label and overAreaCode at their current values.
            if (!TextUtils.isEmpty(code)) {
                tv_select_country.setText(code);
                overAreaCode = code;
            }

            if (!TextUtils.isEmpty(account))
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mAccountEt.setText(account);
                        // Puts the cursor after the prefilled account instead of at the start.
                        locationEtCur2Last(mAccountEt);
                    }
                }, 500);
        }
    }

    private void initListener() {
        titlebar_left_ib.setOnClickListener(this);
        tv_select_country.setOnClickListener(this);
        tv_overseas_login.setOnClickListener(this);
        mLoginBtn.setOnClickListener(this);
        toSignUp.setOnClickListener(this);
        forgetPwd.setOnClickListener(this);
        mShowHidePwdBtn.setOnClickListener(this);
        clear_pwd_ib.setOnClickListener(this);
        clear_phone_email.setOnClickListener(this);
        getTextWatcher(mAccountEt);
        getTextWatcher(mPwdEt);
        getAccountIsFocus();
        getPwdIsFocus();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.titlebar_left_ib:
                finish();
                break;
            case R.id.tv_select_country:
                Intent intent = new Intent(this, AreaChoseActivity.class);
                // The current label text goes to the chooser. Request code 12 is the value
                // onActivityResult matches to take the chosen code back.
                intent.putExtra("key-string", tv_select_country.getText());
                startActivityForResult(intent, 12);
                break;
            case R.id.clear_phone_email:
                onClickClearPhoneEmail();
                break;
            case R.id.clear_pwd_ib:
                onClickClearPwd();
                break;
            case R.id.forget_pwd:
                handleClickForgetPwd();
                break;
            case R.id.login:
                handleClickLogin();
                break;
            case R.id.show_hide_eye_ib:
                onClickShowHidePwd();
                break;
            case R.id.to_sign_up:
                handleClickRegister();
                break;
        }

    }

    /**
     * 自定义方法：处理点击后的登录
     * 需先勾选同意用户协议和隐私政策
     */
    public void handleClickLogin() {
        // No request is sent until the agreement checkbox is ticked. Without it, only the toast
        // appears.
        if (checkBox.isChecked()) {
            String accountInput = mAccountEt.getText().toString();
            String pwdInput = mPwdEt.getText().toString();
            // Sends overAreaCode, not the label text: the starting intent's code or the chooser's.
            toLogin2Server(accountInput, pwdInput, overAreaCode);
        } else {
            CommonTools.showToast(this, "请阅读并同意用户协议和隐私政策", false);
        }

    }

    /**
     * 自定义方法：调用登录请求
     *
     * @param account  账号
     * @param pwd      密码
     * @param areaCode 国际区号
     */
    public void toLogin2Server(final String account, String pwd, String areaCode) {
        // The loading dialog is dismissed in both the success and failure callbacks; done() does
        // nothing.
        showLoadingDialog();
        mDataRequest.login(account, pwd, areaCode, new OnDataRequestListener<User>() {
            @Override
            public void onRequestDataSuccess(User data) {
                handleLoginSuccess(data);
            }

            @Override
            public void onRequestDataFailed(int errorCode, String message) {
                dismissLoadingDialog();
                // For error code -2, an empty account or one without "@" is treated as an
                // unregistered phone number and the register dialog is offered. An account
                // containing "@" shows "账号不存在" under the account field instead. Any other code
                // puts the server message under the password field.
                if (errorCode == -2) {
                    if (TextUtils.isEmpty(account) || !account.contains("@")) {
                        showDialog();
                    } else {
                        setAccountError("账号不存在");
                    }
                } else {
                    setError(message);
                }
            }

            @Override
            public void done() {

            }
        });
    }

    private void showDialog() {
        // A new dialog is built on every call, so the isShowing check below only guards this fresh
        // instance.
        final SimpleDialog simpleDialog = new SimpleDialog(this);
        simpleDialog.setTitle("手机号尚未注册")
                .setContent("该手机号尚未注册，是否直接去注册？")
                .setPositiveButton(getString(R.string.confirm), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Confirm goes to the same registration flow as the sign-up link. The
                        // cancel handler adds no action of its own.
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
     * 自定义方法：登录成功后回调，做一些后续操作
     */
    private void handleLoginSuccess(final User data) {
        // Dismisses the loading dialog and returns once the activity is closing or no user came back.
        if (isFinishing() || data == null) {
            dismissLoadingDialog();
            return;
        }
        // The dialog is dismissed on this path too, before the toast and the launch-log upload.
        dismissLoadingDialog();
        StatisticsUtil.uploadLaunchLog();//登录成功后，上传开机日志
        CommonTools.showToast(OverSeasLoginActivity.this, getString(R.string.login_success), true);
        // 登录成功、1s后跳转到登录页面
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The first-login flag is read inside the delayed task. Only the exact string "1"
                // makes it true; null, "0" or any other value gives false.
                boolean isFirstLogin = false;
                if (data.getFirst() != null && data.getFirst().equals("1")) {
                    isFirstLogin = true;
                }
                loginSuccess(isFirstLogin);
            }

        }, 1000);

    }

    private void loginSuccess(boolean isFirstLogin) {
        Intent intent = new Intent(this, LoginActivity.class);
        // With clear-top, if LoginActivity is already in the task, activities above it are
        // removed, including this one. This screen is not finished anywhere else on success.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("isFirstLogin", isFirstLogin);
        intent.putExtra("isSuccess", true);
        startActivity(intent);
    }

    /**
     * 自定义方法：去注册成为新用户的点击事件
     */
    public void handleClickRegister() {
        // Registration and password reset open the same activity and differ only in the "type"
        // extra, "register" here and "reset" below.
        Intent intent = new Intent(this, CheckPhoneActivity.class);
        intent.putExtra("type", "register");
        startActivity(intent);
    }

    /**
     * 自定义方法：去忘记密码的点击事件
     */
    public void handleClickForgetPwd() {
        Intent intent = new Intent(this, CheckPhoneActivity.class);
        intent.putExtra("type", "reset");
        startActivity(intent);
    }

    /**
     * 当收到登录失败响应后，设置账号输入框为错误信息，如账号不存在
     *
     * @param errorMsg 错误信息
     */
    private void setAccountError(String errorMsg) {
        translate_account.setText(errorMsg);
        // The selected state lets the label's state-dependent styling mark the error. For the
        // account label, handleTextChange does not reset the text or the selected state.
        translate_account.setSelected(true);
    }

    /**
     * 当收到登录失败响应后，设置密码输入框为错误信息，如密码输入错误
     *
     * @param errorMsg 错误信息
     */
    private void setError(String errorMsg) {
        translate_password.setText(errorMsg);
        // handleTextChange restores the password label to "密码" and clears its selected state on
        // the next password edit.
        translate_password.setSelected(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A missing result intent leaves the area code unchanged; resultCode is not checked.
        if (data == null) {
            return;
        }
        if (requestCode == 12) {
            // Whatever the chooser returns under "key-id" replaces both the stored code and the
            // label.
            overAreaCode = data.getStringExtra("key-id");
            tv_select_country.setText(overAreaCode);
        }
    }

    public void propertyValuesHolder(TextView target, boolean focus) {
        // Scaling to 0.71 shrinks the width by about 5/17, and because scaling pivots on the
        // centre, shifting left by half that keeps the label's left edge in place. Example: width
        // 340 gives 340*5/17 = 100, halved to 50, so translationX runs 0 to -50. With integer
        // division, width 100 gives 500/17 = 29, halved to 14.
        int i = (target.getWidth() * 5 / 17) / 2;
        if (focus) {
            ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(target, "scaleX", 1, 0.71f);
            ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(target, "scaleY", 1, 0.71f);
            // The label floats up by 29 dp while shrinking.
            ObjectAnimator translationYAnimator = ObjectAnimator.ofFloat(target, "translationY", 0, -DisplayUtil.dpToPx(29f));
            ObjectAnimator translationXAnimator = ObjectAnimator.ofFloat(target, "translationX", 0, -i);

            AnimatorSet animatorSet = new AnimatorSet();
            // Each play().with() pair links one animator to the next, so all four start together
            // and run 400 ms.
            animatorSet.play(scaleXAnimator).with(scaleYAnimator);
            animatorSet.play(scaleYAnimator).with(translationYAnimator);
            animatorSet.play(translationYAnimator).with(translationXAnimator);
            animatorSet.setDuration(400);
            animatorSet.start();
        } else {
            ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(target, "scaleX", 0.71f, 1);
            ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(target, "scaleY", 0.71f, 1);
            ObjectAnimator translationYAnimator = ObjectAnimator.ofFloat(target, "translationY", -DisplayUtil.dpToPx(29f), 0);
            ObjectAnimator translationXAnimator = ObjectAnimator.ofFloat(target, "translationX", -i, 0);

            AnimatorSet animatorSet = new AnimatorSet();
            // The reverse path starts all four animators together, returning the label to full
            // size and its resting position.
            animatorSet.play(scaleXAnimator).with(scaleYAnimator).with(translationYAnimator).with(translationXAnimator);
            animatorSet.setDuration(400);
            animatorSet.start();
        }

    }

    /**
     * 获得账号是否获焦
     */
    protected void getAccountIsFocus() {
        // The float animation runs only while the field is empty. A label floated on focus stays
        // up after the user types and leaves, and it drops back only when the field loses focus
        // while empty.
        mAccountEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                //是否获焦，控制删除按钮显示隐藏
                isOnFocus(mAccountEt, hasFocus);
                //是否有输入域的文本，控制输入提示文字是否上下浮动
                if (TextUtils.isEmpty(mAccountEt.getText())) {
                    // hasFocus true floats the label up and shrinks it; false returns it.
                    propertyValuesHolder(translate_account, hasFocus);
                } else {
                    return;
                }
            }
        });
    }

    /**
     * 获得密码是否获焦
     */
    protected void getPwdIsFocus() {
        mPwdEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                //是否获焦，控制删除按钮显示隐藏
                isOnFocus(mPwdEt, hasFocus);
                //是否有输入域的文本，控制输入提示文字是否上下浮动
                if (TextUtils.isEmpty(mPwdEt.getText())) {
                    // The same rule applies to the password label: it moves only when the password
                    // field is empty at the moment focus changes.
                    propertyValuesHolder(translate_password, hasFocus);
                } else {
                    return;
                }
            }
        });
    }


    /**
     * 自定义方法：设置输入框是否获得焦点
     *
     * @param etName   具体是哪一个输入框
     * @param hasFocus 是否获得焦点
     */
    protected void isOnFocus(EditText etName, boolean hasFocus) {
        // equals on these views compares identity, so only the two fields of this screen match;
        // any other EditText changes nothing.
        if (etName.equals(mAccountEt)) {
            //已经获焦，并且EditText里的内容不为空，显示clearPhoneEmail按钮
            if (!hasFocus || TextUtils.isEmpty(mAccountEt.getText().toString())) {
                //未获焦或已获焦但内容为空，不显示clearPhoneEmail按钮
                clear_phone_email.setVisibility(View.GONE);
            } else {
                clear_phone_email.setVisibility(View.VISIBLE);
            }

        } else if (etName.equals(mPwdEt)) {
            // The divider next to the eye button is shown and hidden together with the password
            // clear button.
            if (!hasFocus || TextUtils.isEmpty(mPwdEt.getText().toString())) {
                //未获焦或已获焦但内容为空，不显示clearPwd 或 显示明密文的按钮
                clear_pwd_ib.setVisibility(View.GONE);
                eye_left_divider_tv.setVisibility(View.GONE);
            } else {
                clear_pwd_ib.setVisibility(View.VISIBLE);
                eye_left_divider_tv.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * 获得文本监听
     *
     * @param editText 要监听的输入框
     */
    protected void getTextWatcher(final EditText editText) {
        // Only afterTextChanged is overridden, so every edit, including setText from code, goes
        // through handleTextChange.
        editText.addTextChangedListener(new MyTextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                handleTextChange(editText);
            }
        });
    }

    /**
     * 自定义方法：处理输入框输入改变的业务逻辑
     *
     * @param etName 具体是哪一个输入框
     */
    protected void handleTextChange(EditText etName) {
        // The isEnabled checks mean the background is swapped only when the state actually
        // changes. Login is enabled only when both fields are non-empty.
        if (isInputDataEmpty()) {
            //账号输入框或者密码输入框的内容为空、设置登录按钮为不可用状态
            if (mLoginBtn.isEnabled()) {
                mLoginBtn.setEnabled(false);
                mLoginBtn.setBackgroundResource(R.drawable.shape_big_round_grey_blue);
            }
        } else {
            //账号和密码输入框都不为空、设置登录按钮可用
            if (!mLoginBtn.isEnabled()) {
                mLoginBtn.setEnabled(true);
                mLoginBtn.setBackgroundResource(R.drawable.selector_btn_blue_round);
            }
        }

        if (etName.equals(mAccountEt)) {//输入的账号
            //输入账号变化时，若清空输入、隐藏删除按钮
            if (TextUtils.isEmpty(mAccountEt.getText().toString())) {
                //输入完全清空、隐藏删除按钮
                clear_phone_email.setVisibility(View.GONE);
            } else {
                clear_phone_email.setVisibility(View.VISIBLE);
            }
        } else if (etName.equals(mPwdEt)) {//输入的密码
            // Any password edit removes an earlier server error shown by setError.
            translate_password.setText("密码");
            translate_password.setSelected(false);
            //输入密码变化时，若清空输入、隐藏删除按钮及显示明密文的按钮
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
     * 自定义方法：判断输入的数据是否为空
     *
     * @return 返回boolean值
     */
    private boolean isInputDataEmpty() {
        // Text that is only spaces counts as non-empty, because TextUtils.isEmpty checks length
        // only.
        return TextUtils.isEmpty(mAccountEt.getText().toString()) || TextUtils.isEmpty(mPwdEt.getText().toString());
    }

    /**
     * 清除密码：清除密码输入框的文本
     */
    public void onClickClearPwd() {
        // Clearing fires the text watcher, which disables login and hides this button and the
        // divider.
        mPwdEt.setText("");
    }

    /**
     * 清除手机邮箱：清除手机邮箱输入框的文本
     */
    public void onClickClearPhoneEmail() {
        // Clearing fires the text watcher, which disables login and hides the account clear
        // button.
        mAccountEt.setText("");
    }

    /**
     * 设置是否显示密码
     */
    public void onClickShowHidePwd() {
        // The eye button's selected state records the current mode: selected means the password is
        // shown in plain text.
        if (mShowHidePwdBtn.isSelected()) {
            //设置选择按钮为未选中（密文密码）
            mShowHidePwdBtn.setSelected(false);
            mPwdEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        } else {
            //设置选择按钮为选中（明文密码）
            mShowHidePwdBtn.setSelected(true);
            mPwdEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        }
        // Runs after the input type change so the cursor ends up after the existing password.
        locationEtCur2Last(mPwdEt);// 将光标移动到输入框内容的最后处
    }

    /**
     * 将获得光标定位到最后的方法
     */
    private void locationEtCur2Last(EditText pwdEt) {
        String pwd = pwdEt.getText().toString();
        // With an empty field there is nothing to move past, so no selection is set.
        if (!TextUtils.isEmpty(pwd)) {
            pwdEt.setSelection(pwd.length());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.e("JUMPTEST", "OverSeasLoginActivity onDestroy");
    }
}
