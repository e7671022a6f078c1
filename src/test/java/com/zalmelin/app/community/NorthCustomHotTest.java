/*
 * Seeds a signed-in reader with no shelf books and one book whose chapter has a comment with an
 * excerpt. It then starts the launch screen and waits for it to store ISNEWUSER as 1. The home
 * screen is built from the launch screen's second started intent, and the north tab must show the
 * excerpt in its tv_mark view.
 */
package com.zalmelin.app.community;

import android.content.Intent;
import android.view.View;

import com.google.gson.JsonParser;
import com.zalmelin.app.R;
import com.zalmelin.app.activity.HomeActivity;
import com.zalmelin.app.start.StartTestBase;
import com.zalmelin.app.usersystem.activity.LaunchActivity;
import com.zalmelin.app.utils.SharedPreferencesUtils;
import com.zalmelin.stub.server.Store;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

/**
 * A reader with no book on the shelf is told at the start that they are new, and the north-circle hot page then
 * lists the custom rows: each marked book with its top mark.
 */
public class NorthCustomHotTest extends StartTestBase {

    @Test
    public void newReaderGetsTheCustomList() throws Exception {
        storeUser();
        Store store = server.getStore();
        JsonParser json = new JsonParser();
        // The store's "pond_enable" object gets key "1" set to true before any screen starts.
        store.object("pond_enable").addProperty("1", true);
        store.list("users").add(json.parse("{\"uid\":\"7\",\"token\":\"t7\",\"nickname\":\"reader\"}"));
        store.list("books").add(json.parse("{\"bid\":\"b501\",\"name\":\"北方的雪\",\"book_type\":1}"));
        store.list("chapters").add(json.parse("{\"bid\":\"b501\",\"cid\":\"c1\",\"sort\":\"3\",\"name\":\"雪夜\"}"));
        // The excerpt, not the comment's content, is the text the custom row must show.
        store.list("comments").add(json.parse("{\"id\":1,\"bid\":\"b501\",\"cid\":\"c1\",\"content\":\"写得真好\","
                + "\"excerpt\":\"雪落无声\",\"createTime\":1704135845,\"userInfo\":{\"uid\":\"8\",\"nickname\":\"读者\"}}"));
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // -1 is the default when the key is missing, so the wait passes only once 1 has been
        // written.
        waitFor("the new-reader flag", () -> SharedPreferencesUtils.getInt("ISNEWUSER", -1) == 1);
        // The first intent the launch screen started is passed over; the home screen is built from
        // the second.
        nextStarted(launch);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, nextStarted(launch)).setup().get();
        // Tag "0" is the north tab's fragment on the home screen.
        final View north = home.getSupportFragmentManager().findFragmentByTag("0").getView();
        waitFor("the custom row", () -> shownTexts(north).contains("雪落无声"));
        // withText returns the view showing the text, so its id proves the excerpt sits in the
        // mark view.
        assertEquals(R.id.tv_mark, withText(north, "雪落无声").getId());
    }
}
