/*
 * Checks, against the stub server's store, that the home screen's fragment under tag "0" lists a
 * seeded comment row and a seeded subscription name, and that liking that row is saved and
 * counted. The store is filled before HomeActivity is built. The comment row is found by its
 * excerpt, and a tap on its iv_like must add one comment_likes record and show a count of 1.
 */
package com.zalmelin.app.community;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.zalmelin.app.R;
import com.zalmelin.app.activity.HomeActivity;
import com.zalmelin.app.start.StartTestBase;
import com.zalmelin.stub.server.Store;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

/**
 * With the server's north-circle switch on, the north-circle tab opens on its hot page, which lists a mark on a
 * book and, in the row of chips, a tag that the reader follows; the mark's like button likes it.
 */
public class NorthHotTest extends StartTestBase {

    @Test
    public void hotMarkIsListedAndLiked() throws Exception {
        storeUser();
        Store store = server.getStore();
        JsonParser json = new JsonParser();
        store.object("pond_enable").addProperty("1", true);
        store.list("users").add(json.parse("{\"uid\":\"7\",\"token\":\"t7\",\"nickname\":\"reader\"}"));
        store.list("users").add(json.parse("{\"uid\":\"8\",\"nickname\":\"读者\",\"sex\":\"F\"}"));
        store.list("books").add(json.parse("{\"bid\":\"b501\",\"name\":\"北方的雪\",\"book_type\":1}"));
        store.list("chapters").add(json.parse("{\"bid\":\"b501\",\"cid\":\"c1\",\"sort\":\"3\",\"name\":\"雪夜\"}"));
        // The row is found later by this comment's excerpt, not by its content. Its bid and cid
        // tie it to the book and chapter seeded just above.
        store.list("comments").add(json.parse("{\"id\":1,\"bid\":\"b501\",\"cid\":\"c1\",\"content\":\"写得真好\","
                + "\"excerpt\":\"雪落无声\",\"createTime\":1704135845,\"userInfo\":{\"uid\":\"8\",\"nickname\":\"读者\"}}"));
        store.list("subscriptions").add(json.parse("{\"uid\":\"7\",\"sbid\":\"1\",\"sub_type\":\"role\",\"roid\":\"r1\","
                + "\"name\":\"白狐\"}"));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("doNoLogin", true)).setup().get();
        final View north = home.getSupportFragmentManager().findFragmentByTag("0").getView();
        waitFor("the hot mark and the followed tag", () -> shownTexts(north).contains("雪落无声")
                && shownTexts(north).contains("白狐"));
        // Shown.row lifts the matched text view up to its list row, so the row's own book_name and
        // iv_like views can be reached.
        View row = Shown.row(withText(north, "雪落无声"));
        // The book name is expected with one space on each side, so comparing against the bare
        // name would fail.
        assertEquals(" 北方的雪 ", ((TextView) row.findViewById(R.id.book_name)).getText().toString());
        tap(row.findViewById(R.id.iv_like));
        // The row is looked up again by its excerpt instead of reusing row, so the count is read
        // from whatever view shows that comment after the like.
        waitFor("the like stored and counted", () -> store.list("comment_likes").size() == 1
                && "1".equals(((TextView) Shown.row(withText(north, "雪落无声")).findViewById(R.id.tv_likecnt)).getText().toString()));
    }
}
