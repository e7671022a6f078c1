package com.zalmelin.app.start;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.engine.library.common.tools.CommonTools;
import com.google.gson.JsonObject;
import com.zalmelin.app.R;
import com.zalmelin.app.activity.HomeActivity;
import com.zalmelin.app.data.dao.UserDao;
import com.zalmelin.app.usersystem.activity.LoginActivity;
import com.zalmelin.app.usersystem.activity.PhoneLoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LoginTest extends StartTestBase {

    @Test
    public void phoneLoginLeadsToHome() throws Exception {
        JsonObject user = new JsonObject();
        user.addProperty("uid", 10001);
        user.addProperty("username", "13800000000");
        user.addProperty("phone", "13800000000");
        user.addProperty("nickname", "reader");
        // The store keeps CommonTools.getSignature of the password, while the form below is typed
        // the plain text.
        user.addProperty("password", CommonTools.getSignature("secret1"));
        user.addProperty("login_count", 3);
        server.getStore().list("users").add(user);

        // The controller is kept, not just its activity, so that newIntent can be sent to this
        // same login screen later.
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        tap(login.get().findViewById(R.id.iv_login));
        Intent phoneIntent = nextStarted(login.get());
        assertEquals(PhoneLoginActivity.class.getName(), phoneIntent.getComponent().getClassName());

        PhoneLoginActivity phone = Robolectric.buildActivity(PhoneLoginActivity.class, phoneIntent).setup().get();
        ((EditText) phone.findViewById(R.id.account)).setText("13800000000");
        ((EditText) phone.findViewById(R.id.password)).setText("secret1");
        ((CheckBox) phone.findViewById(R.id.checkbox)).setChecked(true);
        tap(phone.findViewById(R.id.login));
        // The phone screen answers by starting LoginActivity, not by setting a result.
        Intent back = nextStarted(phone);
        assertEquals(LoginActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(back.getBooleanExtra("isSuccess", false));
        assertTrue(UserDao.isLogin());
        assertEquals(10001, UserDao.getCurrentUserId());

        // This delivers the success intent to the existing login activity, as a phone would, and
        // that is what makes it start home.
        login.newIntent(back);
        assertEquals(HomeActivity.class.getName(), nextStarted(login.get()).getComponent().getClassName());
    }
}
