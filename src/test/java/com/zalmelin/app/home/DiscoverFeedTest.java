/*
 * Seeds a reader, an editor, book b1, a recommended list 1 holding b1, and one discover group
 * whose items name b1 and list 1. openByTabs reaches the feed by tapping the home tab and then its
 * 推荐 page title. waitForGroups looks for a RecommendFragment among the child fragments of the
 * fragment tagged "1", keeps its recycler in feed, and returns only once a row shows 冬天的书. The
 * last test starts HomeActivity with index 1 and makes no taps, then expects the same feed with
 * the pager on page 1.
 */
package com.zalmelin.app.home;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.app.bookend.activity.BookListRecommendActivity;
import com.app.bookend.activity.BookendDetailActivity;
import com.google.gson.JsonParser;
import com.zalmelin.app.R;
import com.zalmelin.app.activity.HomeActivity;
import com.zalmelin.app.fragment.RecommendFragment;
import com.zalmelin.app.start.StartTestBase;
import com.zalmelin.stub.server.Store;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

/**
 * The home tab's 推荐 page: the banner header and the stored discover groups with their books and book lists; a
 * book-list card opens that list, and the header's 书单 button opens the recommended, hot and new book lists. The
 * page asked for at start (intent extra index=1, as the recomm/found links give) loads once its view is made.
 */
public class DiscoverFeedTest extends StartTestBase {

    private HomeActivity home;
    /**
     * Null until waitForGroups finds the RecommendFragment's view; the tests read it and tap it
     * afterwards.
     */
    private RecyclerView feed;

    @Before
    public void storeFeed() throws Exception {
        storeUser();
        Store store = server.getStore();
        JsonParser json = new JsonParser();
        store.list("users").add(json.parse("{\"uid\":\"7\",\"token\":\"t7\",\"nickname\":\"reader\"}"));
        store.list("users").add(json.parse("{\"uid\":\"8\",\"nickname\":\"editor\"}"));
        store.list("books").add(json.parse("{\"bid\":\"b1\",\"name\":\"北方的雪\",\"book_type\":1,\"author\":{\"uid\":\"9\",\"name\":\"作者\"}}"));
        // The header test expects this list, marked recommend 1, on the recommended book lists
        // screen.
        store.list("book_lists").add(json.parse("{\"favid\":\"1\",\"uid\":\"8\",\"name\":\"冬天的书\",\"issecret\":0,\"recommend\":1}"));
        store.list("book_list_books").add(json.parse("{\"favid\":\"1\",\"bid\":\"b1\",\"desc\":\"\",\"sort\":1}"));
        // The first item names a book (bid) and the second a book list (favid), giving the two
        // titles the first test checks, in that order.
        store.list("find_groups").add(json.parse("{\"keyid\":\"1\",\"name\":\"本周推荐\",\"remark\":\"\",\"create_date\":\"2026-12-01\","
                + "\"items\":[{\"bid\":\"b1\",\"content\":\"雪\"},{\"favid\":\"1\",\"content\":\"\"}]}"));
    }

    private void openByTabs() throws Exception {
        home = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("doNoLogin", true)).setup().get();
        tap(HomeScreen.tab(home, 1));
        tap(HomeScreen.page(home, 1));
        frames();
        waitForGroups();
    }

    private void waitForGroups() throws Exception {
        waitFor("the discover groups", () -> {
            // The loop runs again on each check, because the RecommendFragment may have no view
            // yet; when it has one, feed is set from it.
            for (Fragment f : home.getSupportFragmentManager().findFragmentByTag("1").getChildFragmentManager().getFragments()) {
                if (f instanceof RecommendFragment && f.getView() != null) {
                    feed = (RecyclerView) f.getView().findViewById(R.id.recycler_view);
                }
            }
            // feed alone is not enough: the wait also needs the group's rows to show the list's
            // title.
            return feed != null && MyBookListTest.shown(feed, R.id.title).contains("冬天的书");
        });
    }

    @Test
    public void bookListCardOpensTheList() throws Exception {
        openByTabs();
        assertEquals(View.VISIBLE, feed.getVisibility());
        // One line per row title, with the book before the list, as in the group's items.
        assertEquals("北方的雪\n冬天的书\n", MyBookListTest.shown(feed, R.id.title));
        for (int i = 0; i < feed.getChildCount(); i++) {
            // Rows that hold a num view are tapped; the intent checked next shows that the tap
            // opened list 1.
            if (feed.getChildAt(i).findViewById(R.id.num) != null) {
                tap(feed.getChildAt(i));
            }
        }
        Intent detail = nextStarted(home);
        assertEquals(BookendDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1", detail.getStringExtra("favId"));
    }

    @Test
    public void headerOpensTheRecommendedBookLists() throws Exception {
        openByTabs();
        // Row 0 is the banner header, which holds the 书单 button.
        tap(feed.getChildAt(0).findViewById(R.id.ll_booklist));
        final BookListRecommendActivity lists = Robolectric.buildActivity(BookListRecommendActivity.class, nextStarted(home))
                .setup().get();
        waitFor("the recommended list", () -> {
            RecyclerView shown = (RecyclerView) lists.findViewById(R.id.rv_result);
            // The list view may not exist yet, so null is checked before its rows are read.
            return shown != null && MyBookListTest.shown(shown, R.id.tv_booklist_name).contains("冬天的书");
        });
    }

    @Test
    public void pageAskedForAtStartLoadsOnceItsViewIsMade() throws Exception {
        // index 1 asks for the 推荐 page at start, in place of the two taps.
        home = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("doNoLogin", true).putExtra("index", 1))
                .setup().get();
        waitForGroups();
        // The pager inside the home tab fragment shows item 1.
        assertEquals(1, ((ViewPager) home.getSupportFragmentManager().findFragmentByTag("1").getView()
                .findViewById(R.id.viewpager)).getCurrentItem());
    }
}
