/*
 * Covers the auto-buy list reached from the settings row on the me tab. Each test seeds users,
 * books and auto_pay entries in the server store. It then walks Home, Setting and AutoBuy,
 * building each activity from the intent the previous one started, and waits for the recycler to
 * show the titles. A removal taps a row's del button and confirms with the latest dialog's ok
 * button. The test then waits both for the store's auto_pay list to shrink and for the title to
 * leave the list.
 */
package com.zalmelin.app.wallet;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonParser;
import com.zalmelin.app.R;
import com.zalmelin.app.activity.AutoBuyActivity;
import com.zalmelin.app.activity.HomeActivity;
import com.zalmelin.app.activity.SettingActivity;
import com.zalmelin.app.community.Shown;
import com.zalmelin.app.start.StartTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Auto-buy, from the me tab's settings: the books bought automatically listed, and one taken off after asking. */
public class AutoBuyTest extends StartTestBase {

    @Test
    public void cancelledBookLeavesTheAutoBuyList() throws Exception {
        storeUser();
        JsonParser json = new JsonParser();
        server.getStore().list("users").add(json.parse("{\"uid\":\"7\",\"token\":\"t7\",\"nickname\":\"reader\"}"));
        server.getStore().list("books").add(json.parse("{\"bid\":\"b31\",\"name\":\"长夜\",\"author\":{\"uid\":9,\"name\":\"作者\"}}"));
        // Two chapters with sort 1 and 2 are seeded, so the row can show 第2章, which the wait below
        // requires along with the title.
        server.getStore().list("chapters").add(json.parse("{\"bid\":\"b31\",\"cid\":\"1\",\"sort\":1,\"name\":\"一\"}"));
        server.getStore().list("chapters").add(json.parse("{\"bid\":\"b31\",\"cid\":\"2\",\"sort\":2,\"name\":\"二\"}"));
        server.getStore().list("auto_pay").add(json.parse("{\"uid\":\"7\",\"bid\":\"b31\"}"));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("doNoLogin", true)).setup().get();
        View me = meTabView(home);
        tap(me.findViewById(R.id.rl_setting));
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, nextStarted(home)).setup().get();
        tap(setting.findViewById(R.id.auto_buy_setting));
        AutoBuyActivity autoBuy = Robolectric.buildActivity(AutoBuyActivity.class, nextStarted(setting)).setup().get();
        final RecyclerView books = (RecyclerView) autoBuy.findViewById(R.id.recycler_view);
        waitFor("the auto-buy book", () -> texts(books).contains("长夜") && texts(books).contains("第2章"));

        // With a single book seeded, child 0 is that book's row.
        tap(books.getChildAt(0).findViewById(R.id.del));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        // While the confirm dialog is open the store still holds the entry, so the del tap alone
        // removes nothing.
        assertEquals(1, server.getStore().list("auto_pay").size());
        tap(ask.findViewById(R.id.btn_ok));
        // Both sides are polled: the entry must leave the server's auto_pay list, and the title
        // must leave the recycler's text.
        waitFor("the book taken off", () -> server.getStore().list("auto_pay").size() == 0);
        waitFor("the list emptied", () -> !texts(books).contains("长夜"));
    }

    /** Once the first book is cancelled, the del button of a book further down cancels that book. */
    @Test
    public void laterBookCancelsItselfAfterAnEarlierOneLeaves() throws Exception {
        storeUser();
        JsonParser json = new JsonParser();
        server.getStore().list("users").add(json.parse("{\"uid\":\"7\",\"token\":\"t7\",\"nickname\":\"reader\"}"));
        // Each pair gives a bid and a title. Both go into books and auto_pay, so the list starts
        // with three rows.
        String[][] stored = {{"b31", "长夜"}, {"b32", "春风"}, {"b33", "秋水"}};
        for (String[] book : stored) {
            server.getStore().list("books").add(json.parse("{\"bid\":\"" + book[0] + "\",\"name\":\"" + book[1]
                    + "\",\"author\":{\"uid\":9,\"name\":\"作者\"}}"));
            server.getStore().list("auto_pay").add(json.parse("{\"uid\":\"7\",\"bid\":\"" + book[0] + "\"}"));
        }
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("doNoLogin", true)).setup().get();
        tap(meTabView(home).findViewById(R.id.rl_setting));
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, nextStarted(home)).setup().get();
        tap(setting.findViewById(R.id.auto_buy_setting));
        AutoBuyActivity autoBuy = Robolectric.buildActivity(AutoBuyActivity.class, nextStarted(setting)).setup().get();
        final RecyclerView books = (RecyclerView) autoBuy.findViewById(R.id.recycler_view);
        waitFor("the three books", () -> texts(books).contains("长夜") && texts(books).contains("秋水"));

        // Rows are found by their title rather than by position, because removing a row shifts the
        // positions of the ones below it.
        tap(Shown.row(withText(books, "长夜")).findViewById(R.id.del));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok));
        // A count of 2 confirms that exactly one entry went.
        waitFor("the first book gone", () -> server.getStore().list("auto_pay").size() == 2 && !texts(books).contains("长夜"));

        tap(Shown.row(withText(books, "秋水")).findViewById(R.id.del));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok));
        waitFor("the last book gone", () -> server.getStore().list("auto_pay").size() == 1 && !texts(books).contains("秋水"));
        // With b31 and b33 removed, b32 must be the one left. This shows the del button acted on
        // the tapped row and not on a neighbour at its old position.
        assertEquals("b32", server.getStore().list("auto_pay").get(0).getAsJsonObject().get("bid").getAsString());
        assertTrue(texts(books).contains("春风"));
    }
}
