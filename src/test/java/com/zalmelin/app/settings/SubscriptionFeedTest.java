package com.zalmelin.app.settings;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.zalmelin.app.R;
import com.zalmelin.app.activity.BookDetailsActivity;
import com.zalmelin.app.activity.HomeActivity;
import com.zalmelin.app.fragment.MySubscriptionFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The home tab's first page, my subscription feed (U01).
 */
public class SubscriptionFeedTest extends SettingsTestBase {

    @Test
    public void listsTheBooksOfMySubscriptionsAndOpensOne() throws Exception {
        storeReader();
        put("subscriptions", "{\"uid\": \"7\", \"sbid\": \"2\", \"sub_type\": \"tag\", \"tid\": \"t4\", \"name\": \"Rain\"}");
        put("books", "{\"bid\": \"11\", \"name\": \"Sunset Road\", \"book_type\": 1, \"author\": {\"id\": 8, \"name\": \"Sunny\"},"
                + " \"tag\": [{\"tid\": \"t4\", \"name\": \"Rain\"}]}");
        HomeActivity home = homeOnTab(1);
        MySubscriptionFragment feed = fragment(home.getSupportFragmentManager(), MySubscriptionFragment.class);
        RecyclerView list = (RecyclerView) feed.getView().findViewById(R.id.subscription_rv);
        waitFor("the feed's row", () -> list.getChildCount() > 0);
        RecyclerView books = (RecyclerView) list.getChildAt(0).findViewById(R.id.item_book_rv);
        waitFor("the row's book", () -> books.getChildCount() > 0);
        assertTrue(texts(list.getChildAt(0)), texts(list.getChildAt(0)).startsWith("Rain|"));
        assertTrue(texts(books.getChildAt(0)), texts(books.getChildAt(0)).startsWith("Sunset Road|"));

        books.getChildAt(0).performClick();
        Intent detail = nextStarted(home);
        assertEquals(BookDetailsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("11", detail.getStringExtra("book_id"));
    }
}
