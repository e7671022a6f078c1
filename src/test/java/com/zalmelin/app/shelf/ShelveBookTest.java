package com.zalmelin.app.shelf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalmelin.app.R;
import com.zalmelin.app.activity.HomeActivity;
import com.zalmelin.app.activity.MyBookShelfHistoryActivity;
import com.zalmelin.app.activity.PublishBookDetailActivity;
import com.zalmelin.app.reading.ReaderStart;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

/** Following a book from its page, reached through the reading history, puts it on the bookshelf tab. */
public class ShelveBookTest extends ReaderStart {

    @Test
    public void bookFollowedOnDetailShowsOnShelfTab() throws Exception {
        storeUser();
        // The history record below carries uid 7, which ties it to this user.
        server.getStore().list("users").add(new JsonParser().parse("{\"uid\":7,\"token\":\"t7\",\"nickname\":\"reader\"}"));
        // The book's bid, b501, is what the history record and the shelf check refer to.
        server.getStore().list("books").add(new JsonParser().parse("{\"bid\":\"b501\",\"name\":\"北方的雪\","
                + "\"description\":\"雪落北方\",\"book_type\":1,\"author\":{\"uid\":\"9\",\"name\":\"作者\",\"level\":1}}"));
        // the book, read once, is in the reading history, but not on the shelf
        server.getStore().list("history").add(new JsonParser().parse("{\"uid\":7,\"bid\":\"b501\",\"cid\":\"\",\"time\":1}"));
        // doNoLogin is the extra the launcher puts on home when a user is stored, as LaunchTest
        // shows.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                new Intent().putExtra("doNoLogin", true)).setup().get();
        tap(meTabView(home).findViewById(R.id.rl_history));
        // The history screen is built from the intent the tap started, so it gets whatever extras
        // home put on it.
        MyBookShelfHistoryActivity history = Robolectric.buildActivity(MyBookShelfHistoryActivity.class, nextStarted(home)).setup().get();
        final RecyclerView read = (RecyclerView) history.findViewById(R.id.recycler_view);
        // The list fills only once the server answers, so the row count is polled instead of read
        // at once.
        waitFor("the book in the history", () -> read.getChildCount() == 1);
        tap(read.getChildAt(0).findViewById(R.id.rl_bookinfo_publish));
        final PublishBookDetailActivity detail = Robolectric.buildActivity(PublishBookDetailActivity.class, nextStarted(history))
                .setup().get();
        // The follow button is looked up only after it exists, since the page builds it once the
        // book's data arrives.
        waitFor("the book's follow button", () -> detail.findViewById(R.id.tv_follow_book) != null);
        passGuide(detail);
        // a book with no chapter yet is read from its first
        assertEquals("从第1章开始阅读", ((TextView) detail.findViewById(R.id.tv_gotoread)).getText().toString());
        tap(detail.findViewById(R.id.tv_follow_book));
        // The button being enabled again is taken as the sign the follow was answered; reading the
        // store before that could find the shelf empty.
        waitFor("the follow answered", () -> detail.findViewById(R.id.tv_follow_book).isEnabled());
        // get(0) throws if the shelf list is still empty.
        JsonObject shelved = server.getStore().list("shelf").get(0).getAsJsonObject();
        assertEquals("b501", shelved.get("bid").getAsString());

        // The tab bar's first child is the row of tabs; index 2 is the bookshelf tab, the order
        // HomeTabsTest checks.
        tap(((ViewGroup) ((ViewGroup) home.findViewById(R.id.home_tab_bar)).getChildAt(0)).getChildAt(2));
        // The fragment's tag "2" matches the tab's position in the row.
        final RecyclerView shelf = (RecyclerView) home.getSupportFragmentManager().findFragmentByTag("2").getView()
                .findViewById(R.id.recycler_view);
        waitFor("the book on the shelf", () -> shelf.getVisibility() == View.VISIBLE && titles(shelf).contains("北方的雪"));
    }

    /**
     * Joins the book_title text of each row the RecyclerView holds, one per line, and skips rows
     * without a TextView at that id. The caller's contains check then finds a title among them.
     */
    private static String titles(RecyclerView shelf) {
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < shelf.getChildCount(); i++) {
            View title = shelf.getChildAt(i).findViewById(R.id.book_title);
            if (title instanceof TextView) {
                titles.append(((TextView) title).getText()).append('\n');
            }
        }
        return titles.toString();
    }
}
