/*
 * Drives the Alipay binding flow end to end. A user with a balance of 66.5 and a verified auth
 * record is seeded, and the me tab opens. The test then moves to the income page, the cash-out
 * page and the binding page, building each one from the intent the previous activity started. On
 * the binding page it sends a code, reads that code back from the server store and types it. It
 * then gives a real name and commits. It expects a failure toast, no alipay field on the user, and
 * the sent code still held by the store.
 */
package com.zalmelin.app.wallet;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalmelin.app.R;
import com.zalmelin.app.activity.HomeActivity;
import com.zalmelin.app.start.StartTestBase;
import com.zalmelin.app.view.ui.AliBindActivity;
import com.zalmelin.app.view.ui.CashActivity;
import com.zalmelin.app.view.ui.MyIncomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Binding an Alipay account for cash-out, from the income's cash-out page: the phone code is sent and typed, the
 * real name given, and Alipay's authorisation, which the stand-in answers cancelled, leaves the account unbound.
 */
public class AlipayBindTest extends StartTestBase {

    @Test
    public void cancelledAuthorisationLeavesTheAccountUnbound() throws Exception {
        storeUser();
        // The current_amount of 66.5 is the text the me tab and the income page are polled for, so
        // it must match those waits.
        server.getStore().list("users").add(new JsonParser().parse("{\"uid\":\"7\",\"token\":\"t7\",\"nickname\":\"reader\","
                + "\"phone\":\"13800000000\",\"total_amount\":\"80\",\"current_amount\":\"66.5\",\"can_withdrawal\":true}"));
        // The auths list gets a verified entry for the same uid 7 as the user record above.
        server.getStore().list("auths").add(new JsonParser().parse("{\"uid\":\"7\",\"verified\":\"1\"}"));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("doNoLogin", true)).setup().get();
        View me = meTabView(home);
        final TextView income = (TextView) me.findViewById(R.id.tv_income_cnt);
        waitFor("the income on the me tab", () -> income.getText().toString().contains("66.5"));
        tap(me.findViewById(R.id.ll_income));
        MyIncomeActivity mine = Robolectric.buildActivity(MyIncomeActivity.class, nextStarted(home)).setup().get();
        final RecyclerView records = (RecyclerView) mine.findViewById(R.id.recyclerView);
        waitFor("the income's balance", () -> {
            TextView money = (TextView) records.findViewById(R.id.tv_money);
            return money != null && money.getText().toString().contains("66.5");
        });
        // Tapping the icon description must make tipLay visible. The tip is then tapped before the
        // cash button in the records list is reached.
        tap(mine.findViewById(R.id.layout_icon_desc));
        assertTrue(mine.findViewById(R.id.tipLay).isShown());
        tap(mine.findViewById(R.id.tipLay));
        tap(records.findViewById(R.id.tv_cash));
        final CashActivity cashOut = Robolectric.buildActivity(CashActivity.class, nextStarted(mine)).setup().get();
        // Polls until tv_bind_alipay both exists and shows, since neither is assumed when setup
        // returns.
        waitFor("the bind row", () -> cashOut.findViewById(R.id.tv_bind_alipay) != null && cashOut.findViewById(R.id.tv_bind_alipay).isShown());
        tap(cashOut.findViewById(R.id.tv_bind_alipay));
        final AliBindActivity bind = Robolectric.buildActivity(AliBindActivity.class, nextStarted(cashOut)).setup().get();

        tap(bind.findViewById(R.id.tv_sendcode));
        // The code is looked up by the "alipay" key and the phone 13800000000. That is the seeded
        // user's phone, so the text typed below is exactly the code that was sent.
        waitFor("the code sent", () -> server.getStore().codeFor("alipay", "13800000000") != null);
        waitFor("the code page", () -> bind.findViewById(R.id.et_checkcode) != null);
        ((EditText) bind.findViewById(R.id.et_checkcode)).setText(server.getStore().codeFor("alipay", "13800000000"));
        tap(bind.findViewById(R.id.tv_next));
        // The name field is only looked for after tv_next, so it is awaited before any text goes
        // in.
        waitFor("the name page", () -> bind.findViewById(R.id.et_name) != null);
        ((EditText) bind.findViewById(R.id.et_name)).setText("王五");
        tap(bind.findViewById(R.id.tv_commit));
        // toastShown from RechargeUnpaidTest also reads toasts with their own layout, not only
        // plain text toasts.
        waitFor("the refused binding", () -> RechargeUnpaidTest.toastShown("支付宝授权失败"));
        JsonObject user = server.getStore().find("users", "uid", "7");
        // The refused authorisation must leave the user record without an alipay property. The
        // code for that phone must stay in the store.
        assertFalse(user.has("alipay"));
        assertTrue(server.getStore().codeFor("alipay", "13800000000") != null);
    }
}
