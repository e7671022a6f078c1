/*
 * Seeds a book written by reader 7 and a fish_feeds record from user 8 on that book, then builds
 * the fish-feed screen from its view link. The row is found by the feeder's nickname, and sibling
 * views in it are read for the name and the amount.
 */
package com.zalmelin.app.message;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.zalmelin.app.R;
import com.zalmelin.app.activity.MessageFeedFishActivity;
import com.zalmelin.app.community.Shown;
import com.zalmelin.app.start.StartTestBase;
import com.zalmelin.stub.server.Store;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

/** The fish-feed notices, which the "feed" link opens, list who fed fish to the reader's book. */
public class FishFeedTest extends StartTestBase {

    @Test
    public void fishFedToMyBookIsListed() throws Exception {
        storeUser();
        Store store = server.getStore();
        JsonParser json = new JsonParser();
        store.list("users").add(json.parse("{\"uid\":7,\"token\":\"t7\",\"nickname\":\"reader\"}"));
        store.list("users").add(json.parse("{\"uid\":8,\"nickname\":\"fan\",\"sex\":\"F\"}"));
        // The author uid 7 makes this the reader's book, so feeds on it are the reader's notices.
        store.list("books").add(json.parse("{\"bid\":\"b801\",\"name\":\"我的书\",\"book_type\":1,\"author\":{\"uid\":7}}"));
        // The record has count 2 and fish 10; the row must show "+10", so the amount shown comes
        // from fish and not from count.
        store.list("fish_feeds").add(json.parse("{\"uid\":8,\"bid\":\"b801\",\"count\":2,\"fish\":10,\"day\":\"2026-01-02\"}"));
        MessageFeedFishActivity feeds = Robolectric.buildActivity(MessageFeedFishActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("zalmelin://www.zalmelin.com/feed"))).setup().get();
        final View screen = feeds.getWindow().getDecorView();
        waitFor("the feed", () -> shownTexts(screen).contains("fan"));
        // Shown.row gives the row holding the nickname text; the other fields are read from that
        // row.
        View row = Shown.row(withText(screen, "fan"));
        assertEquals("fan", ((TextView) row.findViewById(R.id.user_name)).getText().toString());
        assertEquals("+10", ((TextView) row.findViewById(R.id.fish_count)).getText().toString());
    }
}
