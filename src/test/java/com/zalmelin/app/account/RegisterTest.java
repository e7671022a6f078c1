package com.zalmelin.app.account;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.engine.library.common.tools.CommonTools;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalmelin.app.R;
import com.zalmelin.app.activity.ChangePasswordActivity;
import com.zalmelin.app.activity.CheckPhoneActivity;
import com.zalmelin.app.activity.SubGuideActivity;
import com.zalmelin.app.data.dao.UserDao;
import com.zalmelin.app.usersystem.activity.LoginActivity;
import com.zalmelin.app.usersystem.activity.PhoneLoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Registering with a phone number from the login screen (A03-J3): the code sent to the phone, then a password;
 * the stand-in stores the new account, the app holds its user, and the first login goes on to the subscription
 * guide. A number that has an account already is offered the login, and the agreement must be ticked.
 */
public class RegisterTest extends AccountTestBase {

    @Test
    public void registersANewPhoneAndOpensTheGuide() throws Exception {
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        login.get().findViewById(R.id.iv_register).performClick();
        Intent intent = nextStarted(login.get());
        assertEquals(CheckPhoneActivity.class.getName(), intent.getComponent().getClassName());
        CheckPhoneActivity check = Robolectric.buildActivity(CheckPhoneActivity.class, intent).setup().get();
        ((EditText) check.findViewById(R.id.et_phonenumber)).setText("13600000006");
        check.findViewById(R.id.tv_getcode).performClick();
        waitFor("the code", () -> server.getStore().codeFor("register", "13600000006") != null);
        ((EditText) check.findViewById(R.id.et_code)).setText(server.getStore().codeFor("register", "13600000006"));
        check.findViewById(R.id.nextBtn).performClick();
        assertEquals("请阅读并同意用户协议和隐私政策", toast());
        ((CheckBox) check.findViewById(R.id.checkbox)).setChecked(true);
        Thread.sleep(1000);
        check.findViewById(R.id.nextBtn).performClick();

        intent = nextStarted(check);
        assertEquals(ChangePasswordActivity.class.getName(), intent.getComponent().getClassName());
        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class, intent).setup().get();
        ((EditText) change.findViewById(R.id.et_password)).setText("secret6");
        change.findViewById(R.id.tv_complete).performClick();
        waitFor("the new account", () -> server.getStore().find("users", "username", "13600000006") != null);
        JsonObject user = server.getStore().find("users", "username", "13600000006");
        assertEquals(CommonTools.getSignature("secret6"), user.get("password").getAsString());
        waitFor("the login", UserDao::isLogin);
        assertEquals(user.get("uid").getAsInt(), UserDao.getCurrentUserId());
        assertEquals(change.getString(R.string.register_success), toast());

        Intent back = nextStarted(change);
        assertEquals(LoginActivity.class.getName(), back.getComponent().getClassName());
        login.newIntent(back);
        assertEquals(SubGuideActivity.class.getName(), nextStarted(login.get()).getComponent().getClassName());
    }

    @Test
    public void aRegisteredNumberIsOfferedTheLogin() throws Exception {
        server.getStore().list("users").add(new JsonParser().parse("{\"uid\": 10001, \"username\": \"13800000000\"}"));
        CheckPhoneActivity check = Robolectric.buildActivity(CheckPhoneActivity.class,
                new Intent().putExtra("type", "register")).setup().get();
        ((EditText) check.findViewById(R.id.et_phonenumber)).setText("13800000000");
        check.findViewById(R.id.tv_getcode).performClick();
        waitFor("the dialog", () -> ShadowDialog.getLatestDialog() != null);
        assertEquals("该手机号已注册，是否直接去登录?",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString());
        assertNull(server.getStore().codeFor("register", "13800000000"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        Intent intent = nextStarted(check);
        assertEquals(PhoneLoginActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("13800000000", intent.getStringExtra("key-string"));
        assertTrue(check.isFinishing());
    }
}
