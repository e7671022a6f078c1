/*
 * Tests a recharge through Alipay that comes back unpaid. The user has 120 coins, the table has
 * one tier of 30, and a first-pay activity adds 300 to it. The charge button on the me tab opens a
 * dialog, and its tiers and offer are awaited. Alipay stays disabled until a tier is chosen. After
 * choosing, the dialog closes and one order is stored; the coins stay at 120 and only the reward
 * toast shows. toastShown is also used by other tests.
 */
package com.zalmelin.app.wallet;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalmelin.app.R;
import com.zalmelin.app.activity.HomeActivity;
import com.zalmelin.app.start.StartTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Recharging from the me tab's recharge button with Alipay, whose stand-in answers unpaid: the order stays unpaid and
 * the balance as it was; Alipay before a tier is chosen sends nothing.
 */
public class RechargeUnpaidTest extends StartTestBase {

    @Test
    public void alipayRechargeAnsweredUnpaidLeavesBalance() throws Exception {
        storeUser();
        server.getStore().list("users").add(new JsonParser().parse(
                "{\"uid\":7,\"token\":\"t7\",\"nickname\":\"reader\",\"user_coin\":\"120\"}"));
        server.getStore().list("recharge_table").add(new JsonParser().parse(
                "{\"tier\":\"30\",\"coin\":\"3000\",\"price\":\"30\",\"fish\":0,\"plus_coin\":\"0\"}"));
        server.getStore().list("recharge_activities").add(new JsonParser().parse(
                "{\"tier\":30,\"plusCoin\":300,\"activityTypeStr\":\"首充\",\"activityRechargeId\":4}"));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("doNoLogin", true)).setup().get();
        View me = meTabView(home);
        tap(me.findViewById(R.id.tv_charge));
        final Dialog dialog = ShadowDialog.getLatestDialog();
        final RecyclerView tiers = (RecyclerView) dialog.findViewById(R.id.recycler_view);
        waitFor("the recharge tiers", () -> tiers.getChildCount() > 0);
        // first_pay must become VISIBLE before the tier rows are checked for their bonus.
        waitFor("the first-pay offer", () -> dialog.findViewById(R.id.first_pay).getVisibility() == View.VISIBLE);
        // the dialog loads its tiers twice (on create and on show); the offer's bonus shows once both have answered
        waitFor("the tier's bonus", () -> texts(tiers).contains("+300"));
        // The deadline keeps the wait going at least 1500 ms. The +300 must still be there at the
        // end, so a late second load cannot let the test pass early.
        final long settled = System.currentTimeMillis() + 1500;
        waitFor("the tiers settled", () -> System.currentTimeMillis() > settled && texts(tiers).contains("+300"));
        // Alipay before a tier is chosen takes no tap
        assertTrue(!dialog.findViewById(R.id.layout_alipay).isEnabled());
        // Before a tier is picked the dialog stays open and the orders list is empty.
        assertTrue(dialog.isShowing() && server.getStore().list("orders").size() == 0);
        // The only seeded tier is the first row.
        tap(tiers.getChildAt(0));
        tap(dialog.findViewById(R.id.layout_alipay));
        // The dialog closing marks the order as checked after the payment attempt.
        waitFor("the order checked after paying", () -> !dialog.isShowing());

        JsonObject order = server.getStore().list("orders").get(0).getAsJsonObject();
        assertEquals("30", order.get("tier").getAsString());
        // The order carries status "1" and takes activityRechargeId 4 from the seeded activity.
        assertEquals("1", order.get("status").getAsString());
        assertEquals("4", order.get("activityRechargeId").getAsString());
        assertEquals("120", server.getStore().find("users", "uid", "7").get("user_coin").getAsString());
        // The reward toast must show, and the success toast must not.
        assertTrue(toastShown(home.getString(R.string.reward_already)));
        assertTrue(!toastShown(home.getString(R.string.recharge_success)));
    }

    /** Whether a toast showed the text, as a plain toast or in a toast's own layout. */
    static boolean toastShown(String text) {
        // ShadowToast.showedToast covers toasts given plain text; toasts() covers those with their
        // own layout.
        return ShadowToast.showedToast(text) || toasts().contains(text);
    }

    private static String toasts() {
        StringBuilder texts = new StringBuilder();
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            // Toasts whose view is not a ViewGroup have no children to read and are skipped.
            if (!(toast.getView() instanceof ViewGroup)) {
                continue;
            }
            ViewGroup layout = (ViewGroup) toast.getView();
            // Only direct TextView children are read, each followed by a newline. contains then
            // matches any substring of the joined text.
            for (int i = 0; i < layout.getChildCount(); i++) {
                View child = layout.getChildAt(i);
                if (child instanceof TextView) {
                    texts.append(((TextView) child).getText()).append('\n');
                }
            }
        }
        return texts.toString();
    }
}
