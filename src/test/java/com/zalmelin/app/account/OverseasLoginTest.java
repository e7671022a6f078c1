/*
 * Checks login with an international number. The test stores two areas and a user whose number
 * carries the +44 code. It then goes from the login screen to the phone login and on to the
 * overseas login form. It picks the second country on a wheel in the area chooser, passes the
 * chooser's result back by hand, and logs in. The asserts check that the chosen code moves from
 * the wheel to the form's label and then into a login the server accepts.
 */
package com.zalmelin.app.account;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.engine.library.common.tools.CommonTools;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalmelin.app.R;
import com.zalmelin.app.activity.AreaChoseActivity;
import com.zalmelin.app.data.dao.UserDao;
import com.zalmelin.app.usersystem.activity.LoginActivity;
import com.zalmelin.app.usersystem.activity.OverSeasLoginActivity;
import com.zalmelin.app.usersystem.activity.PhoneLoginActivity;
import com.zalmelin.app.view.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Logging in with an international number: the country list comes from the stand-in's areas, the
 * chosen code goes back to the login form and is sent with the number.
 */
public class OverseasLoginTest extends AccountTestBase {

    @Test
    public void logsInWithTheChosenCountryCode() throws Exception {
        JsonParser json = new JsonParser();
        // The area order matters: the form starts on the first area (code "1"), and the wheel is
        // moved one row to reach the second.
        server.getStore().list("areas").add(json.parse("{\"name\": \"美国\", \"international_code\": \"1\"}"));
        server.getStore().list("areas").add(json.parse("{\"name\": \"英国\", \"international_code\": \"44\"}"));
        JsonObject user = new JsonObject();
        user.addProperty("uid", 10002);
        user.addProperty("username", "2075550100");
        // The stored user's code includes the plus sign, matching the "+44" that the label shows
        // after the pick.
        user.addProperty("international_code", "+44");
        user.addProperty("password", CommonTools.getSignature("secret44"));
        server.getStore().list("users").add(user);

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(login.findViewById(R.id.iv_login));
        PhoneLoginActivity phone = Robolectric.buildActivity(PhoneLoginActivity.class, nextStarted(login)).setup().get();
        tap(phone.findViewById(R.id.tv_overseas_login));
        Intent intent = nextStarted(phone);
        ActivityController<OverSeasLoginActivity> overseas = Robolectric.buildActivity(OverSeasLoginActivity.class, intent).setup();
        TextView country = (TextView) overseas.get().findViewById(R.id.tv_select_country);
        // the label shows the code that a login sends
        assertEquals("+1", country.getText().toString());
        tap(country);
        intent = nextStarted(overseas.get());
        assertEquals(AreaChoseActivity.class.getName(), intent.getComponent().getClassName());
        AreaChoseActivity chooser = Robolectric.buildActivity(AreaChoseActivity.class, intent).setup().get();
        WheelView wheel = (WheelView) chooser.findViewById(R.id.wheelView);
        ViewGroup names = (ViewGroup) wheel.getChildAt(0);
        // The country rows load asynchronously; more than two children means at least the first
        // country row (child 2) exists.
        waitFor("the country list", () -> wheel.isShown() && names.getChildCount() > 2);
        // the wheel starts at the label's country; the user swipes it one row on
        assertEquals("美国", ((TextView) names.getChildAt(2)).getText().toString());
        assertEquals("英国", ((TextView) names.getChildAt(3)).getText().toString());
        // Swiping up by one row's height moves the selection from 美国 to 英国, and its code "44"
        // becomes the choice.
        swipeUp(wheel, names.getChildAt(0).getHeight());
        tap(chooser.findViewById(R.id.tv_complete));
        // Robolectric does not deliver activity results between separately built activities, so
        // the chooser's result intent is handed to the form as a RESULT_OK reply to the chooser's
        // request.
        shadowOf(overseas.get()).receiveResult(intent, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
        // The label now shows the picked code, and the same value is sent with the number at
        // login.
        assertEquals("+44", country.getText().toString());

        ((EditText) overseas.get().findViewById(R.id.account)).setText("2075550100");
        ((EditText) overseas.get().findViewById(R.id.password)).setText("secret44");
        tap(overseas.get().findViewById(R.id.checkbox));
        tap(overseas.get().findViewById(R.id.login));
        waitFor("the login", UserDao::isLogin);
        // Login is matched on both the number and the code, so the user stored with "+44" (uid
        // 10002) is the one logged in.
        assertEquals(10002, UserDao.getCurrentUserId());
        // A successful login writes a token onto the stored user object, which this same
        // JsonObject reference can see.
        assertTrue(user.has("token"));
    }
}
