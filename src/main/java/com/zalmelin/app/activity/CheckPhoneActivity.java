/*
 * Drives a phone-verification screen for three flows, register, reset and bind, picked by the
 * "type" extra, with bind used when that extra is missing. The user enters a number and a code.
 * requestCode asks the server to send a code and, on success, starts a 60-second countdown on the
 * get-code button. The throttled submit button runs checkCode, and what happens on success depends
 * on the type: register and reset open ChangePasswordActivity, while bind stores the number on the
 * current user and then either opens the password screen or ends through bound. The area code
 * starts as "+86" and is replaced by AreaChoseActivity's result; onDestroy undoes the EventBus
 * registration, the click subscription and the timer.
 */
package com.zalmelin.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.booklibrary.reader.spans.LinkSpan;
import com.zalmelin.app.R;
import com.zalmelin.app.data.dao.UserDao;
import com.zalmelin.app.data.model.User;
import com.zalmelin.app.dialog.SimpleDialog;
import com.zalmelin.app.interfac.MyTextWatcher;
import com.zalmelin.app.net.ResultMessage;
import com.zalmelin.app.net.env.UrlAddress;
import com.zalmelin.app.net.ion.IonNetInterface;
import com.zalmelin.app.net.request.RequestListner;
import com.zalmelin.app.plugin.statistics.StatisticsUtil;
import com.zalmelin.app.skinloader.SkinManager;
import com.zalmelin.app.skinloader.utils.ResourceTransformUtils;
import com.zalmelin.app.usersystem.activity.OverSeasLoginActivity;
import com.zalmelin.app.usersystem.activity.PhoneLoginActivity;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.utils.CommonEvent;
import com.zalmelin.app.utils.CountDownTimer;
import com.zalmelin.app.utils.PhpRequestPeremUtils;
import com.engine.library.common.tools.CommonTools;
import com.jakewharton.rxbinding2.view.RxView;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CheckPhoneActivity extends BaseActivity {
    public static final String KEY_ACCOUNT = "account";
    public static final String KEY_CODE = "code";
    public static final String KEY_TYPE = "type";
    /**
     * Intent extra keys; gotoSetPassword and gotoRegister put all four of these into the intent
     * for ChangePasswordActivity.
     */
    public static final String KEY_IDCODE = "international_code";

    /**
     * Allowed values of the "type" extra; initView's and checkCode's branches are selected by
     * comparing against these three.
     */
    public static final String TYPE_REGISTER = "register";
    public static final String TYPE_RESET = "reset";
    public static final String TYPE_BIND = "bind";

    /**
     * 检测用户是否设置过密码
     * 0:没有设置过密码；1:设置过密码
     */
    public static final String HASNOPASSWORD = "0";
    /**
     * checkCode compares the server response only against HASNOPASSWORD; any other non-empty
     * response is treated as already having a password.
     */
    public static final String HASPASSWORD = "1";

    private CountDownTimer cdt = null;
    private EditText et_phonenumber;
    private ImageButton titlebar_left_ib;
    private ImageView iv_deletenumber, iv_deletecode;
    private TextView tv_submit, tv_getcode;
    private CheckBox checkBox;
    private EditText et_code;
    private TextView titlebar_title_tv, tv_chosenumber;
    private View titlebar_line_tv, top_bar_line;
    private TextView translate_account, translate_code;
    private String type = "";//验证类型
    /**
     * Seconds shown on the get-code button: timeCheck sets it back to 60 and each timer tick
     * subtracts one.
     */
    private static int count = 60;
    /**
     * Area code sent with every request; onActivityResult replaces it with the chooser's result.
     */
    private String international_code = "+86";
    private final int REQUESTCODE = 901;

    /**
     * Subscription to submit-button clicks, kept so onDestroy can dispose it.
     */
    private Disposable dispoasble;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_checkphone);
        // Registered before the views exist and unregistered in onDestroy; onEventMainThread is
        // the receiver.
        EventBus.getDefault().register(this);
        initView();
        initListener();
    }

    private void initView() {
        tv_submit = findViewById(R.id.nextBtn);
        checkBox = findViewById(R.id.checkbox);
        et_phonenumber = findViewById(R.id.et_phonenumber);
        top_bar_line = findViewById(R.id.top_bar_line);
        titlebar_line_tv = findViewById(R.id.titlebar_line_tv);
        titlebar_left_ib = findViewById(R.id.titlebar_left_ib);
        titlebar_title_tv = findViewById(R.id.titlebar_title_tv);
        iv_deletenumber = findViewById(R.id.iv_deletenumber);
        et_code = findViewById(R.id.et_code);
        iv_deletecode = findViewById(R.id.iv_deletecode);
        tv_getcode = findViewById(R.id.tv_getcode);
        tv_chosenumber = findViewById(R.id.tv_chosenumber);
        translate_account = findViewById(R.id.translate_account);
        translate_code = findViewById(R.id.translate_code);

        titlebar_line_tv.setVisibility(View.GONE);
        type = getIntent().getStringExtra(KEY_TYPE);
        TextView textView = findViewById(R.id.agreement_tv);
        SpannableString spannableString = new SpannableString(textView.getText());
        // The spans cover characters 7–13 and 14–20 of the layout's agreement text, so editing
        // that string resource moves which words become links.
        spannableString.setSpan(new LinkSpan(30, UrlAddress.atIp("http://banner.example/agreements.html"), ResourceTransformUtils.getColor(R.color.color_2e9fff)), 7, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new LinkSpan(30, UrlAddress.atIp("http://banner.example/privacy_policy.html"), ResourceTransformUtils.getColor(R.color.color_2e9fff)), 14, 20, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
        // Without LinkMovementMethod, taps on the text would not reach the LinkSpan click
        // handling.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        // Only the digits 0–9 and '.' can be typed into the number and code fields.
        et_phonenumber.setKeyListener(DigitsKeyListener.getInstance("1234567890."));
        et_code.setKeyListener(DigitsKeyListener.getInstance("1234567890."));

        if (TextUtils.isEmpty(type)) {
            type = TYPE_BIND;
        }
        // ll_auto holds the agreement checkbox and is shown only for register; the submit handler
        // uses its visibility to decide whether the box must be ticked.
        if (type.equals(TYPE_REGISTER)) {
            titlebar_title_tv.setText("手机号验证");
            findViewById(R.id.ll_auto).setVisibility(View.VISIBLE);
            tv_submit.setText("下一步");
        } else if (type.equals(TYPE_RESET)) {
            titlebar_title_tv.setText("手机号验证");
            tv_submit.setText("下一步");
            findViewById(R.id.ll_auto).setVisibility(View.GONE);
        } else if (type.equals(TYPE_BIND)) {
            titlebar_title_tv.setText("手机号绑定");
            tv_submit.setText("提交");
            findViewById(R.id.ll_auto).setVisibility(View.GONE);
        }
    }

    private void initListener() {

        titlebar_left_ib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        //清空手机号
        iv_deletenumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (et_phonenumber == null) {
                    return;
                }
                et_phonenumber.setText("");
            }
        });

        //清空验证码
        iv_deletecode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (et_code == null) {
                    return;
                }
                et_code.setText("");
            }
        });

        tv_getcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestCode();
            }
        });

        tv_chosenumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CheckPhoneActivity.this, AreaChoseActivity.class);
                // The current area code text goes to the chooser; the reply comes back as "key-id"
                // under REQUESTCODE in onActivityResult.
                intent.putExtra("key-string", tv_chosenumber.getText());
                startActivityForResult(intent, REQUESTCODE);
            }
        });

        // throttleFirst lets the first click in each one-second window through and drops the rest,
        // so a double tap sends only one check request.
        dispoasble = RxView.clicks(tv_submit).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object object) throws Exception {
                // Only in register mode, where the agreement row is visible, must the checkbox be
                // ticked before the code is checked.
                if (findViewById(R.id.ll_auto).getVisibility() == View.VISIBLE) {
                    if (!checkBox.isChecked()) {
                        CommonTools.showToast(CheckPhoneActivity.this, "请阅读并同意用户协议和隐私政策", false);
                        return;
                    }
                }

                checkCode();
            }
        });
        getTextWatcher(et_phonenumber);
        getTextWatcher(et_code);
        getAccountIsFocus();
        getPwdIsFocus();
    }

    /**
     * Puts the server's failure message in the code field's label in red; handleTextChange
     * restores the normal label on the next edit of the code field.
     */
    private void setError(String errorCode){
        translate_code.setText(errorCode);
        translate_code.setTextColor(getResources().getColor(R.color.red_fa7088));
    }

    protected void getAccountIsFocus() {
        et_phonenumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                isOnFocus(et_phonenumber, hasFocus);
                //获取焦点的时候 当账号不为空的时候不设计动画。
                if (!TextUtils.isEmpty(et_phonenumber.getText())) {
                    return;
                }
                AppUtils.propertyValuesHolder(translate_account, hasFocus);
            }
        });
    }

    protected void getPwdIsFocus() {
        et_code.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                isOnFocus(et_code, hasFocus);
                //获取焦点的时候 当验证码不为空的时候不设计动画。
                if (!TextUtils.isEmpty(et_code.getText())) {
                    return;
                }
                AppUtils.propertyValuesHolder(translate_code, hasFocus);
            }
        });
    }

    /**
     * The clear icon for a field shows only while that field has focus and holds text.
     */
    protected void isOnFocus(EditText et, boolean hasFocus) {
        if (et.equals(et_phonenumber)) {
            if (hasFocus && !TextUtils.isEmpty(et_phonenumber.getText().toString())) {
                iv_deletenumber.setVisibility(View.VISIBLE);
            } else {
                iv_deletenumber.setVisibility(View.GONE);
            }
        } else if (et.equals(et_code)) {
            if (hasFocus && !TextUtils.isEmpty(et_code.getText().toString())) {
                iv_deletecode.setVisibility(View.VISIBLE);
            } else {
                iv_deletecode.setVisibility(View.GONE);
            }
        }
    }

    protected void getTextWatcher(final EditText et) {
        et.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                handleTextChange(et);
            }
        });
    }

    /**
     * Submit is enabled only when both fields are non-empty. For example, number "13812345678"
     * with an empty code leaves it disabled and grey, and typing one code digit enables it with
     * the blue background. The isEnabled checks make the skin change only on transitions.
     */
    protected void handleTextChange(EditText et) {
        //未填写手机号或验证码 禁用提交按钮
        if (isInputDataEmpty()) {
            if (tv_submit.isEnabled()) {
                tv_submit.setEnabled(false);
                SkinManager.with(tv_submit).addViewAttrs("background",
                        R.drawable.shape_big_round_grey_blue)
                        .applySkin(true);

            }
        } else {
            if (!tv_submit.isEnabled()) {
                tv_submit.setEnabled(true);
                SkinManager.with(tv_submit).addViewAttrs("background",
                        R.drawable.selector_btn_blue_round)
                        .applySkin(true);
            }
        }
        if (et.equals(et_phonenumber)) {
            if (TextUtils.isEmpty(et_phonenumber.getText().toString())) {
                iv_deletenumber.setVisibility(View.GONE);
            } else {
                iv_deletenumber.setVisibility(View.VISIBLE);
            }
        } else if (et.equals(et_code)) {
            //重置验证码提示
            translate_code.setText("验证码");
            translate_code.setTextColor(getResources().getColor(R.color.gray_A8B0B5));
            if (TextUtils.isEmpty(et_code.getText().toString())) {
                iv_deletecode.setVisibility(View.GONE);
            } else {
                iv_deletecode.setVisibility(View.VISIBLE);
            }
        }
    }

    private boolean isInputDataEmpty() {
        return (TextUtils.isEmpty(et_phonenumber.getText().toString()) ||
                TextUtils.isEmpty(et_code.getText().toString()));
    }

    //校验验证码
    private void checkCode() {
        // Values are trimmed; if any required value is empty, checkCode returns without any
        // message.
        String phonenumber = et_phonenumber.getText().toString().trim();
        final String code = et_code.getText().toString().trim();
        if (TextUtils.isEmpty(phonenumber) || TextUtils.isEmpty(code) || TextUtils.isEmpty(type) || TextUtils.isEmpty(international_code)) {
            return;
        }
        IonNetInterface.get().doRequest(PhpRequestPeremUtils.checkCode(phonenumber, code, type, international_code), new RequestListner<String>(String.class) {

            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public boolean onSuccess(String response) throws Exception {
                // An empty response does nothing and still reports success. The fields are read
                // again here, so they reflect the text at response time.
                if (!TextUtils.isEmpty(response)) {
                    if (TextUtils.isEmpty(type)) {
                        return true;
                    }
                    String phonenumber = et_phonenumber.getText().toString().trim();
                    String code = et_code.getText().toString().trim();
                    if (type.equals(TYPE_REGISTER)) {
                        StatisticsUtil.onEvent(CheckPhoneActivity.this, "signin_sendcode_success", "点击下一步时提交验证码成功");
                        gotoRegister(phonenumber, code);
                    } else if (type.equals(TYPE_RESET)) {
                        gotoSetPassword(phonenumber, code);
                    } else if (type.equals(TYPE_BIND)) {
                        upDateCurrentUser(phonenumber);
                        // Response "0" means no password has been set, so a bind goes on to the
                        // password screen. Otherwise the user sees a toast and bound runs 1000 ms
                        // later.
                        if (response.equals(HASNOPASSWORD)) {
                            gotoSetPassword(phonenumber, code);
                        } else {
                            showToast("绑定成功", true);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    bound();
                                }
                            }, 1000);
                        }
                    }
                }
                return true;
            }

            @Override
            public void onEnd(ResultMessage resultMessage) {
                super.onEnd(resultMessage);
                // The loading dialog is dismissed on both success and failure; only failures write
                // the message into the code label.
                dismissLoadingDialog();
                if (!resultMessage.isSuccess()) {
                    setError(resultMessage.getMessage());
                }
            }
        });
    }

    /**
     * Loads the stored current user, changes only the phone, and writes the user back.
     */
    private void upDateCurrentUser(String phonenumber) {
        User user = UserDao.getCurrentUser();
        user.setPhone(phonenumber);
        UserDao.updateCurrentUser(user);
    }

    /**
     * 跳转 设置密码页面
     *
     * @param phonenumber 用户手机号
     * @param code        验证码
     */
    private void gotoSetPassword(String phonenumber, String code) {
        Intent intent = new Intent(this, ChangePasswordActivity.class);
        intent.putExtra(KEY_TYPE, type);
        intent.putExtra(KEY_CODE, code);
        intent.putExtra(KEY_ACCOUNT, phonenumber);
        intent.putExtra(KEY_IDCODE, international_code);
        startActivity(intent);
        // In bind mode this screen stays open under the password screen, so it can still receive
        // the CHECK_PHONE_SUCCESS event and call bound.
        if (!type.equals(TYPE_BIND)) {
            finish();
        }
    }

    /**
     * Sends the same four extras as gotoSetPassword but always closes this screen.
     */
    private void gotoRegister(String phonenumber, String code) {
        Intent intent = new Intent(this, ChangePasswordActivity.class);
        intent.putExtra(KEY_TYPE, type);
        intent.putExtra(KEY_CODE, code);
        intent.putExtra(KEY_ACCOUNT, phonenumber);
        intent.putExtra(KEY_IDCODE, international_code);
        startActivity(intent);
        finish();
    }

    //请求获取验证码
    private void requestCode() {
        String phonenumber = et_phonenumber.getText().toString().trim();
        if (TextUtils.isEmpty(phonenumber)) {
            showToast("请输入手机号", false);
            return;
        }
        //请求期间不允许再次点击
        tv_getcode.setClickable(false);
        if (TextUtils.isEmpty(phonenumber) || TextUtils.isEmpty(type) || TextUtils.isEmpty(international_code)) {
            return;
        }
        IonNetInterface.get().doRequest(PhpRequestPeremUtils.requestCode(phonenumber, type, international_code), new RequestListner<String>(String.class) {
            @Override
            public void onEnd(ResultMessage resultMessage) {
                super.onEnd(resultMessage);
                // Once the activity is finishing, its views are no longer updated.
                if (isFinishing()) {
                    return;
                }
                if (!resultMessage.isSuccess()) {
                    tv_getcode.setClickable(true);
                    // State -7 opens the login dialog only in register mode; every other failure
                    // shows the server message as a toast.
                    if (resultMessage.getState() == -7) {
                        if (type.equals(TYPE_REGISTER)) {
                            showDialog();
                        } else {
                            showToast(resultMessage.getMessage(), false);
                        }
                    } else {
                        showToast(resultMessage.getMessage(), false);
                    }
                    return;
                }
                timeCheck();
            }
        });
    }

    private void showDialog() {
        SimpleDialog dialog = new SimpleDialog(CheckPhoneActivity.this);
        dialog.setTitle("手机号已注册")
                .setContent("该手机号已注册，是否直接去登录?")
                .setPositiveButton(getString(R.string.confirm), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Area code "+86" leads to the phone login; any other code leads to the
                        // overseas login. Both receive the trimmed number, and this screen closes
                        // afterwards.
                        if (tv_chosenumber.getText().equals("+86")) {
                            goToLogin();
                        } else {
                            goToOverSeasLogin();
                        }
                        finish();
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
        // The dialog is created fresh on each call, so the check only stops a second show of this
        // instance.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    private void goToLogin() {
        Intent intent = new Intent(this, PhoneLoginActivity.class);
        intent.putExtra("key-string", et_phonenumber.getText().toString().trim());
        startActivity(intent);
    }

    private void goToOverSeasLogin() {
        Intent intent = new Intent(this, OverSeasLoginActivity.class);
        intent.putExtra("international_code", tv_chosenumber.getText());
        intent.putExtra("key-string", et_phonenumber.getText().toString().trim());
        startActivity(intent);
    }

    /**
     * 60s倒计时
     */
    private void timeCheck() {
        // The timer runs 60000 ms in 1000 ms ticks, and each tick shows the decremented count,
        // e.g. "59s". If called again, the existing timer is cancelled and restarted rather than
        // recreated.
        count = 60;
        tv_getcode.setClickable(false);
        tv_getcode.setTextColor(getResources().getColor(R.color.text_707376));
        if (cdt == null) {
            cdt = new CountDownTimer(60 * 1000, 1000) {
                @Override
                public void onTick(long time) {
                    count--;
                    tv_getcode.setText(count + "s");
                }

                @Override
                public void onFinish() {
                    tv_getcode.setText("重新发送");
                    tv_getcode.setClickable(true);
                    tv_getcode.setTextColor(getResources().getColor(R.color.blue_2e9ffff));
                }
            };
        } else {
            cdt.cancel();
        }
        cdt.start();
    }

    /**
     * The whole string must match: 11 characters starting with "1". For example, "13812345678"
     * matches and "12812345678" does not.
     */
    private boolean checkOutNumber(String str) {
        String MOBILE = "^[1][3,4,5,7,8][0-9]{9}$";
        Pattern p = Pattern.compile(MOBILE);
        Matcher m = p.matcher(str);
        return m.matches();
    }

    @Subscribe
    public void onEventMainThread(CommonEvent event) {
        if (event.type.equals("CHECK_PHONE_SUCCESS")) {
            bound();
        }
    }

    /**
     * The phone is bound: a bind started from the real-name row (action=auth) goes on to the verification.
     */
    private void bound() {
        if ("auth".equals(getIntent().getStringExtra("action"))) {
            startActivity(new Intent(this, AuthIDCardWebInfoActivity.class).putExtra("action", "auth"));
        }
        // The screen closes whether or not the verification screen was started.
        finish();
    }

    @Override
    protected void onDestroy() {
        // Cleanup releases the EventBus registration, the click subscription and the countdown, so
        // none of them can reach this activity after it is destroyed.
        EventBus.getDefault().unregister(this);
        if(dispoasble != null && !dispoasble.isDisposed()){
            dispoasble.dispose();
        }
        if (cdt != null) {
            cdt.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // No data arrives when the chooser returns without a result, and the current area code is
        // then kept; resultCode is not checked.
        if (data != null) {
            if (requestCode == REQUESTCODE) {
                international_code = data.getStringExtra("key-id");
                tv_chosenumber.setText(international_code);
            }
        }
    }
}
