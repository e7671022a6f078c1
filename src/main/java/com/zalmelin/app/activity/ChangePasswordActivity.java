/*
 * Lets a user set a password after a code step, then sends it as a password reset, a registration
 * or a phone binding, chosen by the "type" intent extra. initView reads the account, code, country
 * code and type from the launching intent. Listeners keep the complete button enabled only while
 * the field holds text, toggle masking, and use translate_password both as the hint and as the
 * error line. The complete click checks the length, then submitPassword picks one request. Reset
 * and bind finish this screen after a short delay; register opens LoginActivity instead.
 */
package com.zalmelin.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.data.api.MemberApi;
import com.zalmelin.app.data.interfaces.OnDataRequestListener;
import com.zalmelin.app.data.model.User;
import com.zalmelin.app.interfac.MyTextWatcher;
import com.zalmelin.app.net.ResultMessage;
import com.zalmelin.app.net.ion.IonNetInterface;
import com.zalmelin.app.net.logapi.CommonApi;
import com.zalmelin.app.net.request.RequestListner;
import com.zalmelin.app.skinloader.SkinManager;
import com.zalmelin.app.usersystem.activity.LoginActivity;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.utils.CommonEvent;
import com.zalmelin.app.utils.PhpRequestPeremUtils;
import com.engine.library.common.tools.CommonTools;

import de.greenrobot.event.EventBus;

public class ChangePasswordActivity extends BaseActivity {
    private TextView titlebar_title_tv;
    private ImageButton titlebar_left_ib;
    private EditText et_password;
    private ImageView iv_deletecode;
    private ImageButton iv_look;//查看密码
    private TextView tv_complete;
    private TextView tv_text;
    private TextView tv_line;
    private View titlebar_line_tv;
    private View top_bar_line;
    private TextView translate_password;
    /**
     * Flipped by each iv_look click before onClickShowHidePwd reads it; false means the text is
     * masked.
     */
    private boolean lookPassWord = false;//默认隐藏密码
    /**
     * These defaults hold only when there is no intent; initView otherwise overwrites all four
     * with the extras, and a missing extra becomes null.
     */
    private String account = "";
    private String type = "reset";
    private String code = "";
    private String international_code = "+86";
    @Override
    protected void initContentView(final Bundle savedInstanceState) {
        setContentView(R.layout.activity_changepassword);
        initView();
        initListener();
    }

    private void initView() {
        titlebar_left_ib = (ImageButton) findViewById(R.id.titlebar_left_ib);
        titlebar_title_tv = (TextView) findViewById(R.id.titlebar_title_tv);
        et_password = (EditText) findViewById(R.id.et_password);
        iv_deletecode = (ImageView) findViewById(R.id.iv_deletecode);
        iv_look = (ImageButton) findViewById(R.id.iv_look);
        tv_complete = (TextView) findViewById(R.id.tv_complete);
        tv_line = (TextView) findViewById(R.id.tv_line);
        titlebar_line_tv = findViewById(R.id.titlebar_line_tv);
        top_bar_line = findViewById(R.id.top_bar_line);

        tv_text = (TextView) findViewById(R.id.tv_text);
        translate_password = (TextView) findViewById(R.id.translate_password);

        et_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        top_bar_line.setVisibility(View.GONE);
        titlebar_line_tv.setVisibility(View.GONE);

        titlebar_title_tv.setText("设置密码");
        Intent intent = getIntent();
        if(intent != null){
            type = intent.getStringExtra("type");
            code = intent.getStringExtra("code");
            international_code = intent.getStringExtra("international_code");
            account = intent.getStringExtra("account");
            // tv_text is shown only for types other than "reset" and "register", such as "bind";
            // an empty or missing type leaves its layout visibility unchanged.
            if (!TextUtils.isEmpty(type)) {
                if (type.equals("reset")) {
                    tv_text.setVisibility(View.GONE);
                } else if (type.equals("register")) {
                    tv_text.setVisibility(View.GONE);
                } else {
                    tv_text.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void initListener() {
        titlebar_left_ib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        iv_deletecode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (et_password == null) {
                    return;
                }
                et_password.setText("");
            }
        });
        iv_look.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lookPassWord) {
                    lookPassWord = false;
                } else {
                    lookPassWord = true;
                }
                onClickShowHidePwd();
            }
        });
        tv_complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This checks the trimmed length, matching what each submit method sends.
                if (et_password.getText().toString().trim().length() < 6) {
                    setError("密码至少需要6位");
                } else {
                    submitPassword();
                }
            }
        });
        // Both listeners call handleTextChange, so the button state and icons follow typing as
        // well as focus.
        getPwdIsFocus();
        //设置监听
        getTextWatcher(et_password);
    }

    protected void getPwdIsFocus() {
        et_password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                isOnFocus(et_password, hasFocus);
                // With text present only the delete icon and divider are updated; the label
                // animation and button refresh run only while the field is empty.
                if (!TextUtils.isEmpty(et_password.getText())) return;
                AppUtils.propertyValuesHolder(translate_password, hasFocus);
                handleTextChange(et_password);
            }
        });
    }
    /**
     * The delete icon and divider are visible only when the field is focused and not empty; losing
     * focus always hides them.
     */
    protected void isOnFocus(EditText et, boolean hasFocus) {
        if (et.equals(et_password)) {
            if (hasFocus) {
                if (TextUtils.isEmpty(et_password.getText().toString())) {
                    iv_deletecode.setVisibility(View.INVISIBLE);
                    tv_line.setVisibility(View.INVISIBLE);
                } else {
                    iv_deletecode.setVisibility(View.VISIBLE);
                    tv_line.setVisibility(View.VISIBLE);
                }
            } else {
                iv_deletecode.setVisibility(View.INVISIBLE);
                tv_line.setVisibility(View.INVISIBLE);
            }
        }
    }
    protected void getTextWatcher(final EditText editText) {
        editText.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                handleTextChange(editText);
            }
        });
    }
    protected void handleTextChange(EditText et) {
        // The enabled state and background change only on a state change, so the skin is not
        // reapplied on every keystroke.
        if (isInputDataEmpty()) //验证输入框是否为空
        {
            if (tv_complete.isEnabled()) {
                tv_complete.setEnabled(false); //按钮设置为不可用
                tv_complete.setBackgroundResource(R.drawable.shape_big_round_grey_blue); //设置按钮背景
            }
        } else {
            if (!tv_complete.isEnabled()) {
                tv_complete.setEnabled(true);
                SkinManager.with(tv_complete)
                        .addViewAttrs("background", R.drawable.selector_btn_blue_round)
                        .applySkin(false);
            }
        }
        if (et.equals(et_password)) {
            // Any edit restores the grey hint, clearing a red error left by setError.
            translate_password.setText("输入密码，支持英文和数字");
            translate_password.setTextColor(getResources().getColor(R.color.gray_A8B0B5));
            // iv_look is hidden along with the delete icon while the field is empty, so masking
            // can only be toggled once there is text.
            if (TextUtils.isEmpty(et_password.getText().toString())) {
                iv_deletecode.setVisibility(View.INVISIBLE);
                iv_look.setVisibility(View.INVISIBLE);
                tv_line.setVisibility(View.INVISIBLE);
            } else {
                iv_deletecode.setVisibility(View.VISIBLE);
                iv_look.setVisibility(View.VISIBLE);
                tv_line.setVisibility(View.VISIBLE);
            }
        }
    }
    /**
     * This check is untrimmed: six spaces enable the button, but the trimmed length is then 0 and
     * the click shows the length error instead of submitting.
     */
    private boolean isInputDataEmpty() {
        return TextUtils.isEmpty(et_password.getText().toString());
    }
    /**
     * Reuses the hint label for errors; the next text change turns it back into the grey hint.
     */
    private void setError(String text) {
        translate_password.setText(text);
        translate_password.setTextColor(getResources().getColor(R.color.red_fa7088));
    }

    /**
     * A type other than these three sends nothing and shows nothing.
     */
    private void submitPassword() {
        if (type.equals("reset")) {
            reSetPassword();
        } else if (type.equals("register")) {
            register();
        } else if (type.equals("bind")) {
            bindPhone();
        }
    }

    /**
     * Sends nothing, with no message, unless account, trimmed password, country code and code are
     * all non-empty.
     */
    private void bindPhone() {
        String password = et_password.getText().toString().trim();
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password) && !TextUtils.isEmpty(international_code) && !TextUtils.isEmpty(code)) {
            IonNetInterface.get().doRequest(PhpRequestPeremUtils.bindPhone(account, code, password, international_code), new RequestListner<String>(String.class) {
                @Override
                public void onEnd(ResultMessage resultMessage) {
                    super.onEnd(resultMessage);
                    if(!resultMessage.isSuccess()){
                        // The server's message goes to the red label, and the screen stays open
                        // for another try.
                        setError(resultMessage.getMessage());
                    }else{
                        showToast("绑定成功", true);
                        // CheckPhoneActivity waits under this screen for this event to close
                        EventBus.getDefault().post(new CommonEvent("CHECK_PHONE_SUCCESS"));
                        // Finishes about one second after the success toast and event are posted.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, 998);
                    }
                }
            });
        }
    }

    /**
     * Has the same all-four-non-empty guard as bindPhone. Note the argument order here is
     * (account, password, code, country code), while bindPhone passes code before password.
     */
    private void reSetPassword(){
        String password = et_password.getText().toString().trim();
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)&& !TextUtils.isEmpty(international_code) && !TextUtils.isEmpty(code)) {
            IonNetInterface.get().doRequest(PhpRequestPeremUtils.submitPassword(account, password, code, international_code), new RequestListner<String>(String.class) {
                @Override
                public void onEnd(ResultMessage resultMessage) {
                    super.onEnd(resultMessage);
                    if(!resultMessage.isSuccess()){
                        setError(resultMessage.getMessage());
                    }else{
                        showToast("修改成功", true);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, 998);
                    }
                }
            });
        }
    }
    /**
     * Registers through MemberApi instead of IonNetInterface, passing an empty string as the
     * second argument. It has the same guard as the other submit methods.
     */
    private void register(){
        String password = et_password.getText().toString().trim();
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password) && !TextUtils.isEmpty(international_code) && !TextUtils.isEmpty(code)) {
            new MemberApi().register(account, "", password, code, international_code, new OnDataRequestListener<User>() {
                @Override
                public void onRequestDataSuccess(User data) {
                    handleRegisterSuccess(data);
                }

                @Override
                public void onRequestDataFailed(int errorCode, String errMsg) {
                    // A failure keeps the user on this screen and shows errMsg in the red label.
                    setError(errMsg);
                }

                @Override
                public void done() {

                }
            });
        }
    }

    /**
     * A null user is ignored silently, with no toast and no navigation.
     */
    private void handleRegisterSuccess(User user) {
        if (user == null) {
            return;
        }
        // CommonApi.initIsNewUser runs before the toast and before the delayed jump to
        // LoginActivity.
        CommonApi.initIsNewUser();
        CommonTools.showToast(this, getString(R.string.register_success), true);
        dismissLoadingDialog();
        // Waits 1000 ms after the toast, then opens login with isFirstLogin set to true.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                registerSuccess(true);
            }
        },1000);
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP clears the activities above an existing LoginActivity in the task,
     * this one included, so this method does not call finish.
     */
    private void registerSuccess(boolean isFirstLogion) {
        Intent intent = new Intent(ChangePasswordActivity.this, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // LoginActivity reads these two extras as the keys "isFirstLogin" and "isSuccess".
        intent.putExtra("isFirstLogin", isFirstLogion);
        intent.putExtra("isSuccess", true);
        startActivity(intent);
    }

    /**
     * Reads lookPassWord after the click has flipped it. False sets the masked type and deselects
     * iv_look, true sets the visible type and selects it.
     */
    public void onClickShowHidePwd() {
        if (!lookPassWord) {
            iv_look.setSelected(false);
            et_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else {
            iv_look.setSelected(true);
            et_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        }
        // Puts the cursor back at the end of the text after the input type change.
        locationEtCur2Last(et_password);
    }
    /**
     * 输入框的光标移动到最后
     *
     * @param et
     */
    private void locationEtCur2Last(EditText et) {
        String content = et.getText().toString();
        // An empty field is skipped, so setSelection is never called on empty text.
        if (!TextUtils.isEmpty(content)) {
            et.setSelection(content.length());
        }
    }
}
