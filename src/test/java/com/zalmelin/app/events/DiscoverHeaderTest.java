/*
 * Checks the two entry points at the top of the 推荐 page's feed. @Before seeds one book, a find
 * group listing it, one game and a shelf entry made now by the reader. It then opens the second
 * home tab and its second page, and keeps the home activity and the feed list in fields for the
 * tests. One test follows the game centre to a game's web page, and two check the rankings, one
 * reached through the header and one built directly.
 */
package com.zalmelin.app.events;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonParser;
import com.zalmelin.app.R;
import com.zalmelin.app.activity.GamesActivity;
import com.zalmelin.app.activity.HomeActivity;
import com.zalmelin.app.activity.HotWeekActivity;
import com.zalmelin.app.activity.HotWeekBaseActivity;
import com.zalmelin.app.activity.WebActivity;
import com.zalmelin.app.data.model.HotWeek;
import com.zalmelin.app.fragment.RecommendFragment;
import com.zalmelin.app.home.HomeScreen;
import com.zalmelin.app.start.StartTestBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * The home tab's 推荐 header: the game centre with the stored games, one opened in the web page; and the book rankings,
 * the week's most shelved book first.
 */
public class DiscoverHeaderTest extends StartTestBase {

    private HomeActivity home;
    private RecyclerView feed;

    @Before
    public void openDiscoverHeader() throws Exception {
        storeUser();
        JsonParser json = new JsonParser();
        server.getStore().list("users").add(json.parse("{\"uid\":\"7\",\"token\":\"t7\",\"nickname\":\"reader\"}"));
        server.getStore().list("books").add(json.parse("{\"bid\":\"b1\",\"name\":\"北方的雪\",\"book_type\":1,\"author\":{\"uid\":\"9\",\"name\":\"作者\"}}"));
        server.getStore().list("find_groups").add(json.parse("{\"keyid\":\"1\",\"name\":\"本周推荐\",\"remark\":\"\","
                + "\"create_date\":\"2026-12-01\",\"items\":[{\"bid\":\"b1\",\"content\":\"雪\"}]}"));
        server.getStore().list("games").add(json.parse("{\"img\":\"\",\"url\":\"https://games.example/snow\"}"));
        // The shelf time is the current time in seconds, so the book falls inside this week's
        // ranking.
        server.getStore().list("shelf").add(json.parse("{\"uid\":7,\"bid\":\"b1\",\"time\":" + System.currentTimeMillis() / 1000 + "}"));
        home = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("doNoLogin", true)).setup().get();
        tap(HomeScreen.tab(home, 1));
        tap(HomeScreen.page(home, 1));
        frames();
        waitFor("the discover header", () -> {
            // The feed lives in a child fragment of the fragment tagged "1"; only a
            // RecommendFragment that already has a view is searched.
            for (Fragment f : home.getSupportFragmentManager().findFragmentByTag("1").getChildFragmentManager().getFragments()) {
                if (f instanceof RecommendFragment && f.getView() != null) {
                    feed = (RecyclerView) f.getView().findViewById(R.id.recycler_view);
                }
            }
            // The header counts as loaded once the feed's first row holds the game centre entry,
            // ll_yxcj; every test starts from that row.
            return feed != null && feed.getChildCount() > 0 && feed.getChildAt(0).findViewById(R.id.ll_yxcj) != null;
        });
    }

    @Test
    public void headerOpensGamesAndAGamesPage() throws Exception {
        tap(feed.getChildAt(0).findViewById(R.id.ll_yxcj));
        GamesActivity games = Robolectric.buildActivity(GamesActivity.class, nextStarted(home)).setup().get();
        final RecyclerView list = (RecyclerView) games.findViewById(R.id.recycler_view);
        waitFor("the game", () -> list.getChildCount() > 0 && list.getChildAt(0).findViewById(R.id.background_image) != null);
        tap(list.getChildAt(0).findViewById(R.id.background_image));
        Intent page = nextStarted(games);
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        // The web page gets the stored game's url, unchanged, under key_intent_url.
        assertEquals("https://games.example/snow", page.getStringExtra("key_intent_url"));
    }

    @Test
    public void headerOpensTheRankings() throws Exception {
        // b2 is shelved 20 * 86400 seconds, twenty days, before now, so the week view must leave
        // it out, yet the month view reached through month_view must show it.
        server.getStore().list("books").add(new JsonParser().parse("{\"bid\":\"b2\",\"name\":\"南方的雨\",\"book_type\":1}"));
        server.getStore().list("shelf").add(new JsonParser().parse("{\"uid\":7,\"bid\":\"b2\",\"time\":"
                + (System.currentTimeMillis() / 1000 - 20 * 86400) + "}"));
        // ll_hdzq, in the same header row, opens the rankings.
        tap(feed.getChildAt(0).findViewById(R.id.ll_hdzq));
        final HotWeekBaseActivity ranks = Robolectric.buildActivity(HotWeekBaseActivity.class, nextStarted(home)).setup().get();
        waitFor("the most shelved book", () -> texts(ranks.getWindow().getDecorView()).contains("北方的雪"));
        assertFalse(texts(ranks.getWindow().getDecorView()).contains("南方的雨"));
        tap(ranks.findViewById(R.id.month_view));
        waitFor("the month's shelved books", () -> texts(ranks.getWindow().getDecorView()).contains("南方的雨"));
    }

    @Test
    public void hotWeekScreenShowsTheRankingsBooks() throws Exception {
        // One HotWeek entry is passed under "list" as a parcelable list; the screen built from it
        // must still show the book shelved in @Before.
        ArrayList<HotWeek> weeks = new ArrayList<>();
        weeks.add(new HotWeek("关注", "follow", "关注榜"));
        final HotWeekActivity ranks = Robolectric.buildActivity(HotWeekActivity.class,
                new Intent().putParcelableArrayListExtra("list", weeks)).setup().get();
        waitFor("the most shelved book", () -> texts(ranks.getWindow().getDecorView()).contains("北方的雪"));
    }
}
