/*
 * Covers the me tab's coin wallet and author income, and tests the cash-out amount filter on its
 * own. The end-to-end tests store uid 7 with balances, a verified auth and a bound Alipay nick
 * name. They open HomeActivity without login, then follow each row to the next screen through
 * nextStarted. Along the way they check the extras that are passed and what the store holds after
 * a withdrawal. The filter test runs CashierInputFilter on a bare EditText, with no screen around
 * it.
 */
package com.zalmelin.app.wallet;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.zalmelin.app.R;
import com.zalmelin.app.activity.HomeActivity;
import com.zalmelin.app.bean.UserCoinBean;
import com.zalmelin.app.start.StartTestBase;
import com.zalmelin.app.utils.CashierInputFilter;
import com.zalmelin.app.view.WalletDetailActivity;
import com.zalmelin.app.view.ui.CashActivity;
import com.zalmelin.app.view.ui.CashDetailActivity;
import com.zalmelin.app.view.ui.MyIncomeActivity;
import com.zalmelin.app.view.ui.WalletActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The me tab's coin wallet and author income: the tab shows the income, the wallet row lists the coin history and a
 * record opens its detail; the income row lists the income history, a withdrawal opens its detail, and income
 * is taken out to the bound Alipay account.
 */
public class WalletHistoryTest extends StartTestBase {

    @Test
    public void meTabOpensCoinHistoryAndIncomeHistory() throws Exception {
        storeUser();
        // current_amount 66.5 is what the me tab, the income page and the cash-out form show, and
        // what a withdrawal is taken from.
        server.getStore().list("users").add(new JsonParser().parse("{\"uid\":\"7\",\"token\":\"t7\",\"nickname\":\"reader\","
                + "\"phone\":\"13800000000\",\"user_coin\":\"120\",\"total_amount\":\"80\",\"current_amount\":\"66.5\","
                + "\"can_withdrawal\":true,\"alipay\":{\"nick_name\":\"支付宝用户\"}}"));
        server.getStore().list("auths").add(new JsonParser().parse("{\"uid\":\"7\",\"verified\":\"1\"}"));
        // The coin record's cid 31 must reach the detail screen, and its 50 coins show as +50 in
        // the list.
        server.getStore().list("coin_history").add(new JsonParser().parse("{\"cid\":\"31\",\"uid\":\"7\",\"type\":\"2\","
                + "\"coin\":\"50\",\"status\":\"3\",\"create_time\":\"1700000000\"}"));
        // amid 41 is the record's id, carried to the withdrawal detail as key-id. The record is
        // found by its amount, 13.5.
        server.getStore().list("author_history").add(new JsonParser().parse("{\"amid\":\"41\",\"uid\":\"7\",\"type\":\"2\","
                + "\"amount\":\"13.5\",\"rest_amount\":\"66.5\",\"status\":\"1\",\"create_time\":1700000000}"));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("doNoLogin", true)).setup().get();
        View me = meTabView(home);
        final TextView income = (TextView) me.findViewById(R.id.tv_income_cnt);
        waitFor("the income on the me tab", () -> income.getText().toString().contains("66.5"));

        tap(me.findViewById(R.id.ll_zalmelin));
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class, nextStarted(home)).setup().get();
        final RecyclerView coins = (RecyclerView) wallet.findViewById(R.id.recycler_view);
        waitFor("the coin record", () -> texts(coins).contains("+50"));
        // the record's time, stored in seconds, shows as its date
        assertTrue(texts(coins).contains("2023-11-1"));
        // the list's end comes under its last record
        waitFor("the list's end", () -> shownTexts(coins).contains("没有更多了"));
        // Window y positions are compared: the end text's top must lie below the +50 record's top.
        int[] end = new int[2], last = new int[2];
        withText(coins, "没有更多了").getLocationInWindow(end);
        withText(coins, "+50").getLocationInWindow(last);
        assertTrue(end[1] > last[1]);
        // Tapping the record passes the whole UserCoinBean as the key-bean parcelable.
        tap(coins, "+50");
        Intent detail = nextStarted(wallet);
        assertEquals(WalletDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("31", ((UserCoinBean) detail.getParcelableExtra("key-bean")).getCid());
        WalletDetailActivity record = Robolectric.buildActivity(WalletDetailActivity.class, detail).setup().get();
        // The detail is checked right after setup, with no wait, because the record's cid and
        // coins come with the intent.
        assertEquals("31", ((TextView) record.findViewById(R.id.pay_num)).getText().toString());
        assertEquals("50", ((TextView) record.findViewById(R.id.coin_count)).getText().toString());

        tap(me.findViewById(R.id.ll_income));
        MyIncomeActivity mine = Robolectric.buildActivity(MyIncomeActivity.class, nextStarted(home)).setup().get();
        final RecyclerView records = (RecyclerView) mine.findViewById(R.id.recyclerView);
        waitFor("the withdrawal record", () -> texts(records).contains("13.5"));
        // the balance comes from its own request, which may answer after the records
        final TextView balance = (TextView) records.findViewById(R.id.tv_money);
        waitFor("the income's balance", () -> balance.getText().toString().contains("66.5"));
        tap(records, "13.5");
        Intent cash = nextStarted(mine);
        assertEquals("41", cash.getStringExtra("key-id"));
        CashDetailActivity cashDetail = Robolectric.buildActivity(CashDetailActivity.class, cash).setup().get();
        final TextView id = (TextView) cashDetail.findViewById(R.id.tv_cashid);
        waitFor("the withdrawal's detail", () -> "41".equals(id.getText().toString()));

        // The cash button sits in the list's header row, so it is found through the list and not
        // through the activity.
        tap(records.findViewById(R.id.tv_cash));
        CashActivity cashOut = Robolectric.buildActivity(CashActivity.class, nextStarted(mine)).setup().get();
        waitFor("the income to take out", () -> cashOut.findViewById(R.id.tv_confirm2cash) != null);
        ((EditText) cashOut.findViewById(R.id.et_sum)).setText("40");
        assertTrue(cashOut.findViewById(R.id.tv_warning).isShown());
        assertTrue(!cashOut.findViewById(R.id.tv_confirm2cash).isEnabled());
        ((EditText) cashOut.findViewById(R.id.et_sum)).setText("60");
        assertTrue(!cashOut.findViewById(R.id.tv_warning).isShown());
        tap(cashOut.findViewById(R.id.tv_confirm2cash));
        waitFor("the withdrawal stored", () -> server.getStore().list("author_history").size() == 2);
        // 66.5 − 60 = 6.5 is left on the stored user.
        assertEquals("6.5", server.getStore().find("users", "uid", "7").get("current_amount").getAsString());
        Intent done = nextStarted(cashOut);
        assertEquals(CashDetailActivity.class.getName(), done.getComponent().getClassName());
        // Cash-out opens the detail of the newly stored record, the second one in author_history.
        assertEquals(server.getStore().list("author_history").get(1).getAsJsonObject().get("amid").getAsString(),
                done.getStringExtra("key-id"));
    }

    @Test
    public void theCashOutAmountTakesEditsAsTheyWillRead() {
        // No activity is needed: the filter runs inside Editable.replace, which is what typing and
        // pasting go through.
        EditText sum = new EditText(RuntimeEnvironment.getApplication());
        sum.setFilters(new InputFilter[]{new CashierInputFilter()});
        sum.setText("40");
        // a digit typed over the selected amount replaces it
        sum.getText().replace(0, 2, "6");
        assertEquals("6", sum.getText().toString());
        sum.setText("12.3");
        // pasted digits that would make three decimals, or a second point, leave the amount as it was
        sum.getText().replace(4, 4, "45");
        assertEquals("12.3", sum.getText().toString());
        sum.getText().replace(4, 4, "1.5");
        assertEquals("12.3", sum.getText().toString());
    }

    @Test
    public void anAmountAboveTheIncomeIsTakenOutAsTheWholeIncome() throws Exception {
        storeUser();
        // No history is stored here, so after cash-out author_history holds only this withdrawal.
        server.getStore().list("users").add(new JsonParser().parse("{\"uid\":\"7\",\"token\":\"t7\",\"nickname\":\"reader\","
                + "\"phone\":\"13800000000\",\"total_amount\":\"80\",\"current_amount\":\"66.5\","
                + "\"can_withdrawal\":true,\"alipay\":{\"nick_name\":\"支付宝用户\"}}"));
        server.getStore().list("auths").add(new JsonParser().parse("{\"uid\":\"7\",\"verified\":\"1\"}"));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("doNoLogin", true)).setup().get();
        View me = meTabView(home);
        final TextView income = (TextView) me.findViewById(R.id.tv_income_cnt);
        waitFor("the income on the me tab", () -> income.getText().toString().contains("66.5"));
        tap(me.findViewById(R.id.ll_income));
        MyIncomeActivity mine = Robolectric.buildActivity(MyIncomeActivity.class, nextStarted(home)).setup().get();
        final RecyclerView records = (RecyclerView) mine.findViewById(R.id.recyclerView);
        // tv_money sits in a list row that may not be laid out yet, hence the null check inside
        // the wait.
        waitFor("the income's balance", () -> {
            TextView money = (TextView) records.findViewById(R.id.tv_money);
            return money != null && money.getText().toString().contains("66.5");
        });
        tap(records.findViewById(R.id.tv_cash));
        CashActivity cashOut = Robolectric.buildActivity(CashActivity.class, nextStarted(mine)).setup().get();
        waitFor("the income to take out", () -> cashOut.findViewById(R.id.tv_confirm2cash) != null);
        EditText sum = (EditText) cashOut.findViewById(R.id.et_sum);
        sum.setText("200");
        // the amount above the income gives way to the whole income, and that is what is taken out
        assertEquals("66.50", sum.getText().toString());
        tap(cashOut.findViewById(R.id.tv_confirm2cash));
        waitFor("the withdrawal stored", () -> server.getStore().list("author_history").size() == 1);
        // The stored amount keeps the field's two-decimal text, 66.50, and the balance falls to 0.
        assertEquals("66.50", server.getStore().list("author_history").get(0).getAsJsonObject().get("amount").getAsString());
        assertEquals(0, server.getStore().find("users", "uid", "7").get("current_amount").getAsDouble(), 0);
    }
}
