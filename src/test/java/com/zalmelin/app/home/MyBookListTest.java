/*
 * Drives the reader from the me tab's rl_booksgroup entry into the book-list screen, then into the
 * create screen, and checks both the server store and the screen. The store must hold the new list
 * under uid 7, the list must show its row, and a tap on that row must start the detail screen with
 * the stored favid. Each screen is built by hand from the intent that nextStarted took from the
 * screen before it, so the steps must run in this order. The static shown helper reads texts out
 * of a RecyclerView row by row, and SubscriptionFeedTest reuses it.
 */
package com.zalmelin.app.home;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.bookend.activity.BookendDetailActivity;
import com.app.bookend.activity.CreateBookendActivity;
import com.app.bookend.activity.MyBookListActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalmelin.app.R;
import com.zalmelin.app.activity.HomeActivity;
import com.zalmelin.app.start.StartTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;

/**
 * The me tab's book lists: my lists open from rl_booksgroup, a new list is made there (name typed, finish) and shows
 * under the created group, and a tap on it opens its detail.
 */
public class MyBookListTest extends StartTestBase {

    @Test
    public void createdListShowsInMyListsAndOpensItsDetail() throws Exception {
        storeUser();
        server.getStore().list("users").add(new JsonParser().parse("{\"uid\":\"7\",\"token\":\"t7\",\"nickname\":\"reader\"}"));
        // The home screen is built with the doNoLogin extra set to true, as in the other
        // home-screen tests here.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("doNoLogin", true)).setup().get();
        View me = meTabView(home);
        tap(me.findViewById(R.id.rl_booksgroup));
        final MyBookListActivity mine = Robolectric.buildActivity(MyBookListActivity.class, nextStarted(home)).setup().get();
        final RecyclerView lists = (RecyclerView) mine.findViewById(R.id.recycler_view);
        // Either the list or its empty view counts as loaded, because this user has no lists yet
        // and either outcome means the first load returned.
        waitFor("my lists loaded", () -> lists.getVisibility() == View.VISIBLE || mine.findViewById(R.id.no_data_rl).getVisibility() == View.VISIBLE);

        tap(mine.findViewById(R.id.titlebar_right_tv));
        CreateBookendActivity create = Robolectric.buildActivity(CreateBookendActivity.class, nextStarted(mine)).setup().get();
        ((EditText) create.findViewById(R.id.bookend_name)).setText("雨天读的书");
        ((EditText) create.findViewById(R.id.bookend_desc)).setText("潮湿的故事");
        tap(create.findViewById(R.id.finish));
        // The count must reach exactly 1; a second save from a double tap would keep this wait
        // from passing.
        waitFor("the list saved", () -> server.getStore().list("book_lists").size() == 1);
        JsonObject saved = server.getStore().list("book_lists").get(0).getAsJsonObject();
        assertEquals("雨天读的书", saved.get("name").getAsString());
        assertEquals("7", saved.get("uid").getAsString());

        waitFor("the new list in my lists", () -> shown(lists, R.id.tv_booklist_name).contains("雨天读的书"));
        // the row shows once the created lists are in, before the followed lists' reply redraws the rows
        waitFor("the loading closed", () -> !ShadowDialog.getLatestDialog().isShowing());
        // The first laid-out child is tapped, and the favid check below proves that it is the new
        // list.
        tap(lists.getChildAt(0).findViewById(R.id.layout_bookend));
        Intent detail = nextStarted(mine);
        assertEquals(BookendDetailActivity.class.getName(), detail.getComponent().getClassName());
        // favid is whatever the store assigned on save, so it is read back from the saved object
        // instead of being written into the test.
        assertEquals(saved.get("favid").getAsString(), detail.getStringExtra("favId"));
    }

    /** The texts of the views with the id in the list's rows, swiping through the rows and back as a finger does. */
    static String shown(RecyclerView list, int id) {
        // Each matching text is followed by a newline; for example, two rows named A and B give
        // "A\nB\n", and a list with no matches gives "".
        StringBuilder texts = new StringBuilder();
        // With no adapter set yet, the count is 0 and the method returns an empty string without
        // scrolling.
        int count = list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
        for (int row = 0; row < count; row++) {
            // A RecyclerView binds only the rows near its viewport, so each position is scrolled
            // into view before it is read.
            list.scrollToPosition(row);
            // Idling the main looper for 20 ms lets the layout pass run, so the holder for this
            // row exists.
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            // This returns null for a row that has still not been laid out; that row is skipped
            // and adds no text.
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(row);
            View v = holder == null ? null : holder.itemView.findViewById(id);
            // Views that are not TextViews, or that are hidden in the row, add nothing.
            if (v instanceof TextView && v.isShown()) {
                texts.append(((TextView) v).getText()).append('\n');
            }
        }
        // Scrolling back to the top lets callers use getChildAt(0) afterwards and expect it to be
        // row 0.
        list.scrollToPosition(0);
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        return texts.toString();
    }
}
