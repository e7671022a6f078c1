/*
 * Seeds a subscription by user 7 to tag t4 and two books, of which only b1 carries t4, and then
 * switches the home screen to tab 1. The subscription RecyclerView is read through
 * MyBookListTest.shown. The outer list must have one row showing the tag's name, and the nested
 * list in that row must show only b1. A tap on that book must start the book detail screen with b1
 * as book_id.
 */
package com.zalmelin.app.home;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonParser;
import com.zalmelin.app.R;
import com.zalmelin.app.activity.BookDetailsActivity;
import com.zalmelin.app.activity.HomeActivity;
import com.zalmelin.app.start.StartTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

/**
 * The home tab opens on 我的订阅: each subscribed tag that has books shows its name and its books; a book opens
 * its detail page.
 */
public class SubscriptionFeedTest extends StartTestBase {

    @Test
    public void subscribedTagShowsItsBooks() throws Exception {
        storeUser();
        JsonParser json = new JsonParser();
        server.getStore().list("users").add(json.parse("{\"uid\":\"7\",\"token\":\"t7\",\"nickname\":\"reader\"}"));
        // The subscription's tid t4 matches the id in b1's tags array; that match is what puts b1
        // under the tag.
        server.getStore().list("subscriptions").add(json.parse("{\"uid\":\"7\",\"sbid\":\"2\",\"sub_type\":\"tag\",\"tid\":\"t4\",\"name\":\"雨\"}"));
        server.getStore().list("books").add(json.parse("{\"bid\":\"b1\",\"name\":\"南方的雨\",\"book_type\":1,\"tags\":[{\"id\":\"t4\",\"name\":\"雨\"}]}"));
        server.getStore().list("books").add(json.parse("{\"bid\":\"b2\",\"name\":\"北方的雪\",\"book_type\":1,\"tags\":[]}"));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("doNoLogin", true)).setup().get();
        tap(HomeScreen.tab(home, 1));
        final View page = home.getSupportFragmentManager().findFragmentByTag("1").getView();
        // The RecyclerView is checked for null first, because the page may not have inflated it
        // yet when the wait starts.
        waitFor("the subscribed tag", () -> page.findViewById(R.id.subscription_rv) != null
                && MyBookListTest.shown((RecyclerView) page.findViewById(R.id.subscription_rv), R.id.column_works_name_tv).length() > 0);
        RecyclerView feed = (RecyclerView) page.findViewById(R.id.subscription_rv);
        // One subscription gives exactly one row in the outer list.
        assertEquals(1, feed.getAdapter().getItemCount());
        assertEquals("雨\n", MyBookListTest.shown(feed, R.id.column_works_name_tv));
        // The nested book list belongs to the outer row, and shown has just scrolled back, so
        // child 0 is row 0.
        RecyclerView books = (RecyclerView) feed.getChildAt(0).findViewById(R.id.item_book_rv);
        waitFor("its book", () -> MyBookListTest.shown(books, R.id.name_tv_vertical).contains("南方的雨"));
        assertEquals("南方的雨\n", MyBookListTest.shown(books, R.id.name_tv_vertical));
        // The first child of the nested list is b1, the only book it shows.
        tap(books.getChildAt(0));
        Intent detail = nextStarted(home);
        assertEquals(BookDetailsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("b1", detail.getStringExtra("book_id"));
    }
}
