package com.zalmelin.app.account;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.engine.library.common.tools.CommonTools;
import com.google.gson.JsonParser;
import com.zalmelin.app.R;
import com.zalmelin.app.activity.ChangePasswordActivity;
import com.zalmelin.app.activity.CheckPhoneActivity;
import com.zalmelin.app.data.dao.UserDao;
import com.zalmelin.app.usersystem.activity.UserSystemActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

/**
 * The account security page (me tab, settings, account security) of a reader who logged in with a phone, a
 * password and a bound QQ: the password row changes the password through a code sent to the phone, the
 * QQ switch unbinds QQ on the server stand-in, and binding Weibo or QQ ends where no platform app answers;
 * without a password the unbind is refused.
 */
public class AccountSecurityTest extends AccountTestBase {

    private void storeReaderWithQq() {
        storeUsers();
        reader.addProperty("phone", "13800000007");
        reader.addProperty("password", CommonTools.getSignature("old-secret"));
        reader.add("ssoinfo", new JsonParser().parse("[{\"type\": \"qq\", \"nickname\": \"qq reader\", \"ssoid\": \"q7\"}]"));
        // as the login answered it
        UserDao.updateCurrentUser("{\"token\": \"t7\", \"user_info\": {\"uid\": \"7\", \"nickname\": \"reader\","
                + " \"phone\": \"13800000007\", \"ssoinfo\": [{\"type\": \"qq\", \"nickname\": \"qq reader\", \"ssoid\": \"q7\"}]}}");
    }

    private View accountView(UserSystemActivity system) {
        return system.getSupportFragmentManager().findFragmentById(R.id.fragment).getView();
    }

    @Test
    public void changesThePasswordThroughACodeSentToThePhone() throws Exception {
        storeReaderWithQq();
        UserSystemActivity system = openAccountSecurity();
        View account = accountView(system);
        assertEquals(system.getString(R.string.member_account_modifypwd), text(account, R.id.tv_pwd));
        tap(account.findViewById(R.id.ll_pwd));
        Intent intent = nextStarted(system);
        assertEquals("reset", intent.getStringExtra("type"));
        CheckPhoneActivity check = Robolectric.buildActivity(CheckPhoneActivity.class, intent).setup().get();
        ((EditText) check.findViewById(R.id.et_phonenumber)).setText("13800000007");
        tap(check.findViewById(R.id.tv_getcode));
        waitFor("the code", () -> server.getStore().codeFor("reset", "13800000007") != null);
        ((EditText) check.findViewById(R.id.et_code)).setText(server.getStore().codeFor("reset", "13800000007"));
        tap(check.findViewById(R.id.nextBtn));

        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class, nextStarted(check)).setup().get();
        ((EditText) change.findViewById(R.id.et_password)).setText("new-secret");
        tap(change.findViewById(R.id.tv_complete));
        waitFor("the new password", () -> CommonTools.getSignature("new-secret").equals(reader.get("password").getAsString()));
        waitFor("the closing screen", change::isFinishing);
        assertEquals("修改成功", toast());
    }

    @Test
    public void unbindsQqAndBindsNoPlatformWithoutItsApp() throws Exception {
        storeReaderWithQq();
        View account = accountView(openAccountSecurity());
        assertEquals("qq reader", text(account, R.id.tv_qq));
        tap(account.findViewById(R.id.tb_qq));
        waitFor("the unbound QQ", () -> reader.getAsJsonArray("ssoinfo").size() == 0);
        waitFor("the row redrawn", () -> account.getContext().getString(R.string.member_account_unbind).equals(text(account, R.id.tv_qq)));

        tap(account.findViewById(R.id.tb_sina));
        assertEquals(account.getContext().getString(R.string.member_sina_install), toast());
        tap(account.findViewById(R.id.tb_qq));
        waitFor("the failed QQ sign-in", () -> account.getContext().getString(R.string.member_login_fail).equals(toast()));
        assertEquals(account.getContext().getString(R.string.member_account_unbind), text(account, R.id.tv_qq));
    }

    /** Unbinding would leave no way to log in: without a password the switch is refused and nothing is sent. */
    @Test
    public void anUnbindWithoutAPasswordIsRefused() throws Exception {
        storeReaderWithQq();
        reader.remove("password");
        View account = accountView(openAccountSecurity());
        waitFor("the password state", () -> account.getContext().getString(R.string.member_account_setpwd).equals(text(account, R.id.tv_pwd)));
        tap(account.findViewById(R.id.tb_qq));
        assertEquals(account.getContext().getString(R.string.member_account_setpwd_please), toast());
        assertEquals(1, reader.getAsJsonArray("ssoinfo").size());
    }
}
