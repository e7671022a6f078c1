/*
 * Checks the 我的订阅 feed of the second home tab and what opens from it. @Before seeds a tag
 * subscription (tag t4) for the reader, a book b1 tagged t4 whose author is uid 8, an untagged
 * book b2, a shelf entry by uid 8 and a comment on b1 by uid 9. It then opens the tab and keeps
 * the subscription list in a field once b1 shows. The tests follow the first row's more link to
 * the column and its shield reminder, page through the column by dragging, and open b1's heat
 * list.
 */
package com.zalmelin.app.events;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.JsonParser;
import com.zalmelin.app.R;
import com.zalmelin.app.activity.BileiActivity;
import com.zalmelin.app.activity.BookDetailsActivity;
import com.zalmelin.app.activity.ColumnWorksActivity;
import com.zalmelin.app.activity.HomeActivity;
import com.zalmelin.app.activity.HotListActivity;
import com.zalmelin.app.fragment.ColumnBookFragment;
import com.zalmelin.app.home.HomeScreen;
import com.zalmelin.app.start.StartTestBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The home tab's 我的订阅: a subscribed tag's "more" opens the column with the tag's books; a book of the feed opens
 * its page, whose heat opens the hot list of who shelved it and who reviewed it.
 */
public class SubscribedColumnTest extends StartTestBase {

    private HomeActivity home;
    private RecyclerView feed;

    @Before
    public void openSubscriptions() throws Exception {
        storeUser();
        JsonParser json = new JsonParser();
        server.getStore().list("users").add(json.parse("{\"uid\":\"7\",\"token\":\"t7\",\"nickname\":\"reader\"}"));
        // Users 8 and 9 carry the nicknames that the column and the hot list are expected to show,
        // shelver and critic.
        server.getStore().list("users").add(json.parse("{\"uid\":\"8\",\"nickname\":\"shelver\",\"sex\":\"F\"}"));
        server.getStore().list("subscriptions").add(json.parse("{\"uid\":\"7\",\"sbid\":\"2\",\"sub_type\":\"tag\",\"tid\":\"t4\",\"name\":\"雨\"}"));
        server.getStore().list("books").add(json.parse("{\"bid\":\"b1\",\"name\":\"南方的雨\",\"book_type\":1,\"author\":{\"uid\":\"8\"},"
                + "\"tags\":[{\"id\":\"t4\",\"name\":\"雨\"}]}"));
        server.getStore().list("books").add(json.parse("{\"bid\":\"b2\",\"name\":\"北方的雪\",\"book_type\":1,\"tags\":[]}"));
        server.getStore().list("shelf").add(json.parse("{\"uid\":\"8\",\"bid\":\"b1\",\"time\":1700000000}"));
        server.getStore().list("comments").add(json.parse("{\"id\":\"1\",\"bid\":\"b1\",\"content\":\"好\",\"createTime\":1700000100,"
                + "\"userInfo\":{\"uid\":\"9\",\"nickname\":\"critic\"}}"));
        server.getStore().list("users").add(json.parse("{\"uid\":\"9\",\"nickname\":\"critic\",\"sex\":\"M\"}"));
        home = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("doNoLogin", true)).setup().get();
        tap(HomeScreen.tab(home, 1));
        // The page view is taken once, after the tab tap; the wait re-reads subscription_rv on
        // each check, since it may not exist yet.
        final View page = home.getSupportFragmentManager().findFragmentByTag("1").getView();
        waitFor("the subscribed tag's books", () -> {
            feed = (RecyclerView) page.findViewById(R.id.subscription_rv);
            return feed != null && texts(feed).contains("南方的雨");
        });
    }

    @Test
    public void moreOpensTheColumnsBooks() throws Exception {
        tap(feed.getChildAt(0).findViewById(R.id.more_tv));
        Intent open = nextStarted(home);
        // getIntExtra defaults to 0, so the started intent must carry 2 under the column's
        // action-type key.
        assertEquals(2, open.getIntExtra(ColumnWorksActivity.KEY_INTENT_ACTION_TYPE, 0));
        final ColumnWorksActivity column = Robolectric.buildActivity(ColumnWorksActivity.class, open).setup().get();
        final RecyclerView[] books = new RecyclerView[1];
        waitFor("the column's book", () -> {
            for (Fragment f : column.getSupportFragmentManager().getFragments()) {
                if (f instanceof ColumnBookFragment && f.getView() != null) {
                    books[0] = (RecyclerView) f.getView().findViewById(R.id.book_rv);
                }
            }
            return books[0] != null && books[0].isShown() && texts(books[0]).contains("南方的雨");
        });
        // The column shows only t4's books, so b2, which has no tags, is absent, and b1's row
        // shows its author's nickname, shelver.
        assertTrue(!texts(books[0]).contains("北方的雪") && texts(books[0]).contains("shelver"));
        tap(books[0], "南方的雨");
        assertEquals("b1", nextStarted(column).getStringExtra("book_id"));

        // the first tap on the shield, with no shields set, offers to set them
        tap(column.findViewById(R.id.titlebar_right_ib));
        waitFor("the shield reminder", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok));
        assertEquals(BileiActivity.class.getName(), nextStarted(column).getComponent().getClassName());
    }

    @Test
    public void theColumnLoadsItsNextPageAtItsEnd() throws Exception {
        JsonParser json = new JsonParser();
        // Twenty more t4 books, r1 to r20, make 21 in the column together with b1. Names are
        // zero-padded (i = 7 gives 雨夜07), so no name is the start of another, as 雨夜1 would be of
        // 雨夜10.
        for (int i = 1; i <= 20; i++) {
            server.getStore().list("books").add(json.parse("{\"bid\":\"r" + i + "\",\"name\":\"雨夜" + (i < 10 ? "0" : "") + i
                    + "\",\"book_type\":1,\"author\":{\"uid\":\"8\"},\"tags\":[{\"id\":\"t4\",\"name\":\"雨\"}]}"));
        }
        tap(feed.getChildAt(0).findViewById(R.id.more_tv));
        final ColumnWorksActivity column = Robolectric.buildActivity(ColumnWorksActivity.class, nextStarted(home)).setup().get();
        final RecyclerView[] books = new RecyclerView[1];
        waitFor("the column's first page", () -> {
            for (Fragment f : column.getSupportFragmentManager().getFragments()) {
                if (f instanceof ColumnBookFragment && f.getView() != null) {
                    books[0] = (RecyclerView) f.getView().findViewById(R.id.book_rv);
                }
            }
            // The first page holds 20 of the 21 books, which leaves one book for the next page.
            return books[0] != null && books[0].isShown() && books[0].getAdapter().getItemCount() == 20;
        });
        // a finger draws the list up until its end shows, and the next page joins it
        View root = books[0].getRootView();
        // The gesture runs down the list's middle in window coordinates, from 80% to 20% of its
        // height, which draws the rows upward.
        int[] at = new int[2];
        books[0].getLocationInWindow(at);
        float x = at[0] + books[0].getWidth() / 2f;
        float from = at[1] + books[0].getHeight() * 0.8f;
        float to = at[1] + books[0].getHeight() * 0.2f;
        for (int drag = 0; drag < 40 && !texts(books[0]).contains("雨夜20"); drag++) {
            long down = SystemClock.uptimeMillis();
            for (int i = 0; i <= 10; i++) {
                // Each drag is eleven events, 30 ms apart: DOWN at i = 0, UP at i = 10 and MOVE in
                // between. At i = 5 the y position is halfway, from + (to - from) * 5 / 10.
                int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
                MotionEvent event = MotionEvent.obtain(down, down + i * 30, action, x, from + (to - from) * i / 10, 0);
                // Each event is dispatched from the root view, so the touch reaches the list by
                // the normal hit path; recycle returns each event to its pool.
                root.dispatchTouchEvent(event);
                event.recycle();
            }
            // Half a second of main-looper time lets the scroll, and any page request it triggers,
            // run before the next check.
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        }
        waitFor("the next page", () -> books[0].getAdapter().getItemCount() == 21);
        assertTrue(texts(books[0]).contains("雨夜20"));
    }

    @Test
    public void booksHeatOpensItsHotList() throws Exception {
        // item_book_rv inside the first subscription row holds that tag's books, and its first
        // child is the one tapped.
        RecyclerView books = (RecyclerView) feed.getChildAt(0).findViewById(R.id.item_book_rv);
        tap(books.getChildAt(0));
        BookDetailsActivity detail = Robolectric.buildActivity(BookDetailsActivity.class, nextStarted(home)).setup().get();
        final View heat = detail.findViewById(R.id.bookdetail_below_bookhot);
        // The wait needs the heat enabled and showing 2, which comes from b1's one shelf entry
        // plus its one comment.
        waitFor("the book's heat", () -> heat.isEnabled() && texts(heat).contains("2"));
        tap(heat);
        Intent open = nextStarted(detail);
        // The hot list is opened for b1 under the key id, not book_id.
        assertEquals("b1", open.getStringExtra("id"));
        final HotListActivity hot = Robolectric.buildActivity(HotListActivity.class, open).setup().get();
        final RecyclerView list = (RecyclerView) hot.findViewById(R.id.recycler_view);
        waitFor("who made it hot", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        String shown = texts(list);
        assertTrue(shown, shown.contains("critic") && shown.contains("shelver"));
        // The comment's createTime is 100 greater than the shelf entry's time, and its writer,
        // critic, must be listed above shelver.
        assertTrue(shown, shown.indexOf("critic") < shown.indexOf("shelver"));
    }
}
