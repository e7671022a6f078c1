package com.zalmelin.app.wallet;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.zalmelin.app.R;
import com.zalmelin.app.activity.AutoBuyActivity;
import com.zalmelin.app.activity.HomeActivity;
import com.zalmelin.app.activity.SettingActivity;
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
        server.getStore().list("books").add(json.parse("{\"bid\":\"b31\",\"name\":\"长夜\",\"chapterCount\":12,\"author\":{\"uid\":9,\"name\":\"作者\"}}"));
        server.getStore().list("auto_pay").add(json.parse("{\"uid\":\"7\",\"bid\":\"b31\"}"));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("doNoLogin", true)).setup().get();
        View me = meTabView(home);
        me.findViewById(R.id.rl_setting).performClick();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, nextStarted(home)).setup().get();
        setting.findViewById(R.id.auto_buy_setting).performClick();
        AutoBuyActivity autoBuy = Robolectric.buildActivity(AutoBuyActivity.class, nextStarted(setting)).setup().get();
        final RecyclerView books = (RecyclerView) autoBuy.findViewById(R.id.recycler_view);
        waitFor("the auto-buy book", () -> texts(books).contains("长夜"));

        books.getChildAt(0).findViewById(R.id.del).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertEquals(1, server.getStore().list("auto_pay").size());
        ask.findViewById(R.id.btn_ok).performClick();
        waitFor("the book taken off", () -> server.getStore().list("auto_pay").size() == 0);
        waitFor("the list emptied", () -> !texts(books).contains("长夜"));
    }

    /** Every text that the list's laid-out rows show. */
    public static String texts(View view) {
        if (view instanceof RecyclerView) {
            view.measure(0, 0);
            view.layout(0, 0, 1000, 4000);
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder texts = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts.toString();
    }
}
