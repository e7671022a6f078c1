/*
 * Checks the reset of a forgotten password, from the login screen through the phone login's
 * forgot-password link. The test stores user 13800000000 with the signature of an old password. It
 * asks for a "reset" code and first enters a code known to be wrong, then the real one. On the
 * password form it tries a too-short password before a valid one. It then checks the stored
 * signature, the closing screen and the toast, and that the code was used up.
 */
package com.zalmelin.app.account;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.engine.library.common.tools.CommonTools;
import com.google.gson.JsonObject;
import com.zalmelin.app.R;
import com.zalmelin.app.activity.ChangePasswordActivity;
import com.zalmelin.app.activity.CheckPhoneActivity;
import com.zalmelin.app.usersystem.activity.LoginActivity;
import com.zalmelin.app.usersystem.activity.PhoneLoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Resetting a forgotten password from the login screen's phone login: the code sent to the phone, then a new password
 * that the server stand-in stores; a wrong code and a short password are told.
 */
public class PasswordTest extends AccountTestBase {

    @Test
    public void resetsTheForgottenPassword() throws Exception {
        JsonObject user = new JsonObject();
        user.addProperty("uid", 10001);
        user.addProperty("username", "13800000000");
        // Passwords are stored as CommonTools.getSignature of the text, so the reset is detected
        // when this field changes to the new password's signature.
        user.addProperty("password", CommonTools.getSignature("old-secret"));
        server.getStore().list("users").add(user);

        LoginActivity start = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(start.findViewById(R.id.iv_login));
        PhoneLoginActivity login = Robolectric.buildActivity(PhoneLoginActivity.class, nextStarted(start)).setup().get();
        tap(login.findViewById(R.id.forget_pwd));
        Intent intent = nextStarted(login);
        assertEquals(CheckPhoneActivity.class.getName(), intent.getComponent().getClassName());
        CheckPhoneActivity check = Robolectric.buildActivity(CheckPhoneActivity.class, intent).setup().get();
        ((EditText) check.findViewById(R.id.et_phonenumber)).setText("13800000000");
        tap(check.findViewById(R.id.tv_getcode));
        // The code is issued asynchronously under the "reset" purpose for this number, so the test
        // waits until the store holds it.
        waitFor("the code", () -> server.getStore().codeFor("reset", "13800000000") != null);
        String code = server.getStore().codeFor("reset", "13800000000");
        ((EditText) check.findViewById(R.id.et_code)).setText("000000".equals(code) ? "111111" : "000000");
        tap(check.findViewById(R.id.nextBtn));
        // A rejected code is shown in the translate_code text on the same form rather than as a
        // toast, and no screen is started.
        waitFor("the wrong code's message", () -> "验证码错误".equals(((TextView) check.findViewById(R.id.translate_code)).getText().toString()));
        ((EditText) check.findViewById(R.id.et_code)).setText(code);
        nextTakesATap(check);
        tap(check.findViewById(R.id.nextBtn));

        intent = nextStarted(check);
        assertEquals(ChangePasswordActivity.class.getName(), intent.getComponent().getClassName());
        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class, intent).setup().get();
        TextView error = (TextView) change.findViewById(R.id.translate_password);
        ((EditText) change.findViewById(R.id.et_password)).setText("new");
        tap(change.findViewById(R.id.tv_complete));
        // "new" has 3 characters, below the 6 that the form needs, so the form shows the error
        // without sending anything.
        assertEquals("密码至少需要6位", error.getText().toString());
        ((EditText) change.findViewById(R.id.et_password)).setText("new-secret");
        tap(change.findViewById(R.id.tv_complete));
        // The reset updates the stored user object in place, so its password field changes to the
        // signature of "new-secret".
        waitFor("the reset", () -> CommonTools.getSignature("new-secret").equals(user.get("password").getAsString()));
        waitFor("the closing screen", change::isFinishing);
        assertEquals("修改成功", toast());
        // Once the reset succeeds, the code for this number and purpose is gone from the store.
        assertTrue(server.getStore().codeFor("reset", "13800000000") == null);
    }
}
