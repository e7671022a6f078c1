/*
 * Walks the phone-binding path across three screens: the account security page opens the phone
 * check form, which asks the server for a "bind" code and then opens the password form. The test
 * reads the code straight from the server's store instead of receiving it, so it waits until the
 * code exists before typing it. It ends by checking the stored user, the closing of both forms and
 * the last toast.
 */
package com.zalmelin.app.account;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import com.engine.library.common.tools.CommonTools;
import com.zalmelin.app.R;
import com.zalmelin.app.activity.ChangePasswordActivity;
import com.zalmelin.app.activity.CheckPhoneActivity;
import com.zalmelin.app.usersystem.activity.UserSystemActivity;
import com.zalmelin.app.usersystem.fragment.UserAccountFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

/**
 * Binding a phone from the account security page: me tab, settings, account security, the phone row;
 * the code sent to the phone, then a password for an account without one; the stand-in stores both, and the
 * phone form closes with the password screen.
 */
public class BindPhoneTest extends AccountTestBase {

    /**
     * Each screen is built from the intent that the previous screen started, so the screens run in
     * the same order as on a device.
     */
    @Test
    public void bindsAPhoneAndSetsThePassword() throws Exception {
        storeUsers();
        UserSystemActivity system = openAccountSecurity();
        // The account security page is a fragment hosted in the user system screen's R.id.fragment
        // container, not a screen of its own.
        Fragment account = system.getSupportFragmentManager().findFragmentById(R.id.fragment);
        assertEquals(UserAccountFragment.class, account.getClass());
        tap(account.getView().findViewById(R.id.ll_phone));

        Intent intent = nextStarted(system);
        assertEquals(CheckPhoneActivity.class.getName(), intent.getComponent().getClassName());
        CheckPhoneActivity check = Robolectric.buildActivity(CheckPhoneActivity.class, intent).setup().get();
        ((EditText) check.findViewById(R.id.et_phonenumber)).setText("13900000009");
        tap(check.findViewById(R.id.tv_getcode));
        // The code is sent asynchronously, so it must be in the store under the "bind" purpose and
        // this number before it can be read.
        waitFor("the code", () -> server.getStore().codeFor("bind", "13900000009") != null);
        ((EditText) check.findViewById(R.id.et_code)).setText(server.getStore().codeFor("bind", "13900000009"));
        tap(check.findViewById(R.id.nextBtn));

        intent = nextStarted(check);
        assertEquals(ChangePasswordActivity.class.getName(), intent.getComponent().getClassName());
        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class, intent).setup().get();
        ((EditText) change.findViewById(R.id.et_password)).setText("secret9");
        tap(change.findViewById(R.id.tv_complete));
        waitFor("the bound phone", () -> reader.has("phone"));
        assertEquals("13900000009", reader.get("phone").getAsString());
        // The store keeps CommonTools.getSignature of the password rather than the typed text, so
        // the test compares against the same signature of "secret9".
        assertEquals(CommonTools.getSignature("secret9"), reader.get("password").getAsString());
        // Binding closes the password form and the phone check form behind it, so both must be
        // finishing.
        waitFor("both screens closing", () -> change.isFinishing() && check.isFinishing());
        assertEquals("绑定成功", toast());
    }
}
