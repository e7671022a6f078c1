/*
 * Drives registration one screen at a time under Robolectric. Each step builds an Activity from
 * the Intent that the previous screen started (via nextStarted), fills and taps its views, and
 * asserts which class the next Intent targets, so the steps must run in this order. Replies come
 * from the test server, whose store the tests both seed and read back. Each server effect is
 * polled with waitFor, because the requests finish after the tap returns. Verification codes are
 * read out of the store and typed back in, and stored passwords are checked against
 * CommonTools.getSignature of the typed text.
 */
package com.zalmelin.app.account;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.engine.library.common.tools.CommonTools;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalmelin.app.R;
import com.zalmelin.app.activity.ChangePasswordActivity;
import com.zalmelin.app.activity.CheckPhoneActivity;
import com.zalmelin.app.activity.HomeActivity;
import com.zalmelin.app.activity.SubGuideActivity;
import com.zalmelin.app.data.dao.UserDao;
import com.zalmelin.app.usersystem.activity.LoginActivity;
import com.zalmelin.app.usersystem.activity.PhoneLoginActivity;
import com.zalmelin.app.usersystem.activity.UserSystemActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Registering with a phone number from the start, with the start command's account.json: the logged-out
 * home screen opens the login, the code is sent to the phone, then a password; the stand-in stores the new account,
 * the app holds its user, and the first login goes through the subscription guide, whose picks the stand-in keeps
 * as the user's subscriptions, to the home screen. A number that has an account already is offered the login, and the agreement must be ticked.
 */
public class RegisterTest extends AccountTestBase {

    @Test
    public void aNewUserRegistersPassesTheGuideAndReachesHome() throws Exception {
        // The account data is loaded into the store before any screen is built, so the first
        // requests already see it.
        loadData("stubs/server/account.json");
        // The home screen is set up without a logged-in user; the Intent it starts is the login
        // screen's, which the next line builds.
        Intent intent = nextStarted(Robolectric.buildActivity(HomeActivity.class).setup().get());
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class, intent).setup();
        tap(login.get().findViewById(R.id.iv_register));
        intent = nextStarted(login.get());
        // Tapping iv_register on the login screen must lead to CheckPhoneActivity; the type of
        // this Intent is checked before the screen is built from it.
        assertEquals(CheckPhoneActivity.class.getName(), intent.getComponent().getClassName());
        CheckPhoneActivity check = Robolectric.buildActivity(CheckPhoneActivity.class, intent).setup().get();
        ((EditText) check.findViewById(R.id.et_phonenumber)).setText("13600000006");
        tap(check.findViewById(R.id.tv_getcode));
        // The code only exists once the send request has reached the server; reading it earlier
        // would yield null and type nothing.
        waitFor("the code", () -> server.getStore().codeFor("register", "13600000006") != null);
        ((EditText) check.findViewById(R.id.et_code)).setText(server.getStore().codeFor("register", "13600000006"));
        // The first tap on nextBtn happens before the agreement checkbox is ticked, so it must be
        // refused with the agreement toast and must start no screen.
        tap(check.findViewById(R.id.nextBtn));
        assertEquals("请阅读并同意用户协议和隐私政策", toast());
        tap(check.findViewById(R.id.checkbox));
        nextTakesATap(check);
        tap(check.findViewById(R.id.nextBtn));

        // Only the second nextBtn tap, after the checkbox, starts the password screen, so this
        // Intent is ChangePasswordActivity's.
        intent = nextStarted(check);
        assertEquals(ChangePasswordActivity.class.getName(), intent.getComponent().getClassName());
        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class, intent).setup().get();
        ((EditText) change.findViewById(R.id.et_password)).setText("secret6");
        tap(change.findViewById(R.id.tv_complete));
        waitFor("the new account", () -> server.getStore().find("users", "username", "13600000006") != null);
        JsonObject user = server.getStore().find("users", "username", "13600000006");
        // The store holds the signature of the password, not the typed text, so the comparison
        // runs the same CommonTools.getSignature on "secret6".
        assertEquals(CommonTools.getSignature("secret6"), user.get("password").getAsString());
        // The login follows the account's creation as a separate step, so it gets its own wait
        // before the user id is compared with the stored uid.
        waitFor("the login", UserDao::isLogin);
        assertEquals(user.get("uid").getAsInt(), UserDao.getCurrentUserId());
        assertEquals(change.getString(R.string.register_success), toast());

        // the first login opens the guide: kinds of story, then, for those, the pairings
        Intent back = nextStarted(change);
        // After registering, the password screen returns to the login screen. The existing login
        // controller receives that Intent through newIntent, so the same LoginActivity instance
        // goes on to start the guide.
        assertEquals(LoginActivity.class.getName(), back.getComponent().getClassName());
        login.newIntent(back);
        Intent guideIntent = nextStarted(login.get());
        assertEquals(SubGuideActivity.class.getName(), guideIntent.getComponent().getClassName());
        SubGuideActivity guide = Robolectric.buildActivity(SubGuideActivity.class, guideIntent).setup().get();
        View screen = guide.getWindow().getDecorView();
        // The guide fills its labels from a request, so the test waits for one of them to show
        // before tapping.
        waitFor("the kinds of story", () -> shows(screen, "悬疑"));
        // The kinds are tapped as 爱情, then 悬疑, which is the order the stored subscriptions must
        // have further down.
        tap(screen, "爱情");
        tap(screen, "悬疑");
        tap(withText(screen, "下一步"));
        waitFor("the pairings", () -> shows(screen, "BL"));
        tap(screen, "BL");
        tap(withText(screen, "下一步"));
        // The second 下一步, on the pairings page, ends the guide; its finishing is the signal that
        // the picks have been sent.
        waitFor("the guide's end", guide::isFinishing);
        List<String> picked = new ArrayList<>();
        // Every stored subscription must carry the new user's uid; their names are collected in
        // store order and compared with the tap order, 爱情, 悬疑, BL.
        for (JsonElement sub : server.getStore().list("subscriptions")) {
            assertEquals(user.get("uid").getAsString(), sub.getAsJsonObject().get("uid").getAsString());
            picked.add(sub.getAsJsonObject().get("name").getAsString());
        }
        assertEquals(Arrays.asList("爱情", "悬疑", "BL"), picked);

        // Robolectric does not pass an Activity's result back by itself. The guide's result code
        // and Intent are therefore handed to the login screen by hand, which then starts
        // HomeActivity.
        shadowOf(login.get()).receiveResult(guideIntent, shadowOf(guide).getResultCode(), shadowOf(guide).getResultIntent());
        intent = nextStarted(login.get());
        assertEquals(HomeActivity.class.getName(), intent.getComponent().getClassName());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        // the home tab's subscriptions page lists the book that carries a picked kind
        tap(((ViewGroup) ((ViewGroup) home.findViewById(R.id.home_tab_bar)).getChildAt(0)).getChildAt(1));
        waitFor("the subscribed book", () -> shows(home.getWindow().getDecorView(), "雪夜来信"));
    }

    @Test
    public void aRegisteredNumberIsOfferedTheLogin() throws Exception {
        // A user with this number is put in the store before the screen opens, so the code request
        // meets an existing account.
        server.getStore().list("users").add(new JsonParser().parse("{\"uid\": 10001, \"username\": \"13800000000\"}"));
        CheckPhoneActivity check = Robolectric.buildActivity(CheckPhoneActivity.class,
                new Intent().putExtra("type", "register")).setup().get();
        ((EditText) check.findViewById(R.id.et_phonenumber)).setText("13800000000");
        tap(check.findViewById(R.id.tv_getcode));
        // For a registered number, a confirmation dialog appears instead of a code; the next
        // assertion also requires that no code was stored.
        waitFor("the dialog", () -> ShadowDialog.getLatestDialog() != null);
        assertEquals("该手机号已注册，是否直接去登录?",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString());
        assertNull(server.getStore().codeFor("register", "13800000000"));
        // Confirming with btn_ok opens PhoneLoginActivity. The number is carried under the
        // "key-string" extra, and the check screen finishes.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok));
        Intent intent = nextStarted(check);
        assertEquals(PhoneLoginActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("13800000000", intent.getStringExtra("key-string"));
        assertTrue(check.isFinishing());
    }

    /** Logged out, the me tab's login offers 注册: a nickname, a phone number and a password register with that password once the code sent to the phone is given. */
    @Test
    public void theLoginsRegisterFormRegistersWithItsPassword() throws Exception {
        // The doNoLogin extra is set so that the home screen opens in its logged-out state.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                new Intent().putExtra("doNoLogin", true)).setup().get();
        // Child 4 of the tab bar row is the tab that shows personal_info_rl.
        tap(((ViewGroup) ((ViewGroup) home.findViewById(R.id.home_tab_bar)).getChildAt(0)).getChildAt(4));
        // Idling the main looper runs the work posted by the tab switch, so the tab's views exist
        // before personal_info_rl is tapped.
        ShadowLooper.idleMainLooper();
        tap(home.findViewById(R.id.personal_info_rl));
        UserSystemActivity system = Robolectric.buildActivity(UserSystemActivity.class, nextStarted(home)).setup().get();
        // to_sign_up replaces the fragment in R.id.fragment; the looper is idled next so that the
        // replacement's view is created before it is read.
        tap(system.getSupportFragmentManager().findFragmentById(R.id.fragment).getView().findViewById(R.id.to_sign_up));
        ShadowLooper.idleMainLooper();
        View form = system.getSupportFragmentManager().findFragmentById(R.id.fragment).getView();
        ((EditText) form.findViewById(R.id.nick_et)).setText("新读者");
        ((EditText) form.findViewById(R.id.account)).setText("13600000006");
        ((EditText) form.findViewById(R.id.password)).setText("secret6");
        tap(form.findViewById(R.id.sign_up));
        waitFor("the code", () -> server.getStore().codeFor("register", "13600000006") != null);
        // The fragment is looked up again because sending the form swaps in the code-entry
        // fragment, and the form's view no longer holds first_number_tv.
        View verify = system.getSupportFragmentManager().findFragmentById(R.id.fragment).getView();
        ((EditText) verify.findViewById(R.id.first_number_tv)).setText(server.getStore().codeFor("register", "13600000006"));
        tap(verify.findViewById(R.id.finish_register_btn));
        waitFor("the account", () -> server.getStore().find("users", "username", "13600000006") != null);
        JsonObject user = server.getStore().find("users", "username", "13600000006");
        // The stored account must carry the nickname typed into the form as well as the signed
        // password.
        assertEquals("新读者", user.get("nickname").getAsString());
        assertEquals(CommonTools.getSignature("secret6"), user.get("password").getAsString());
    }
}
