/*
 * Drives a book's detail page in Robolectric and checks the reward, fish-feeding and fan-rank
 * screens it opens against the store behind the test server. openDetail seeds one reward tier and
 * one history entry for uid 7, sets that user's coins and fish, and follows the me tab's reading
 * history into PublishBookDetailActivity. Every test starts from that page. Each screen the page
 * launches is read from nextStarted and then built by hand, so a test must take the launched
 * intent before it builds the next activity. idle waits on wall-clock time rather than on a screen
 * condition.
 */
package com.zalmelin.app.wallet;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalmelin.app.R;
import com.zalmelin.app.activity.CastFeedFishActivity;
import com.zalmelin.app.activity.FishIllustrationActivity;
import com.zalmelin.app.activity.MyBookShelfHistoryActivity;
import com.zalmelin.app.activity.PublishBookDetailActivity;
import com.zalmelin.app.reading.ReaderStart;
import com.zalmelin.app.view.ui.FeedRankActivity;
import com.zalmelin.app.view.ui.RewardActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A book's detail page, reached from the reading history: a gift rewarded to its author, fish fed to it, and its fans
 * ranked.
 */
public class RewardAndFeedTest extends ReaderStart {

    /** The book's detail page, from the me tab's reading history, with the user's coins and fish. */
    private PublishBookDetailActivity openDetail(String coins, int fish) throws Exception {
        // The single tier costs 100 coins, so 250 coins leave 150 after one gift while 50 coins
        // fall short; the gifts grid is expected to hold exactly this one entry.
        server.getStore().list("reward_table").add(new JsonParser().parse("{\"tier\":\"1\",\"title\":\"棒棒糖\",\"coin\":\"100\"}"));
        // The history row ties uid 7 to book b601, the id that every later screen must receive in
        // its extras.
        server.getStore().list("history").add(new JsonParser().parse("{\"uid\":7,\"bid\":\"b601\",\"cid\":\"\",\"time\":1}"));
        openShelf();
        // The stored user object is changed in place, and the tests read the same object back
        // later to see the server's updates, such as coins falling from 250 to 150.
        JsonObject user = server.getStore().find("users", "uid", "7");
        user.addProperty("user_coin", coins);
        user.addProperty("fish", fish);
        MyBookShelfHistoryActivity history = historyFromMeTab();
        final RecyclerView list = (RecyclerView) history.findViewById(R.id.recycler_view);
        // The history holds only the b601 entry, so the list's one child is the row to tap.
        waitFor("the book in the history", () -> list.getChildCount() == 1);
        tap(list.getChildAt(0).findViewById(R.id.rl_bookinfo_publish));
        // nextStarted(history) returns the intent that the row's tap launched, so the detail page
        // gets the extras the app put there.
        final PublishBookDetailActivity detail = Robolectric.buildActivity(PublishBookDetailActivity.class, nextStarted(history)).setup().get();
        // the block shows before the book's reward switch has come and joined its buttons
        waitFor("the reward block", () -> detail.findViewById(R.id.tv_toreward) != null && detail.findViewById(R.id.tv_toreward).isShown()
                && detail.findViewById(R.id.tv_toreward).hasOnClickListeners() && detail.findViewById(R.id.tv_tofeed).hasOnClickListeners());
        // passGuide runs only once the reward and feed buttons both have listeners, so the first
        // tap that follows reaches a wired button.
        passGuide(detail);
        return detail;
    }

    /** Natively drawn, the screens' windows show as on a phone, and the reward screen's poster flipper runs. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void giftAndFishGoToTheBook() throws Exception {
        // 250 coins cover one 100-coin gift and leave 150.
        final PublishBookDetailActivity detail = openDetail("250", 12);
        JsonObject user = server.getStore().find("users", "uid", "7");
        tap(detail.findViewById(R.id.tv_toreward));
        // The reward screen is keyed by key-id, the feed screen by bookId and the rank screen by
        // bid; each must carry b601.
        Intent open = nextStarted(detail);
        assertEquals("b601", open.getStringExtra("key-id"));
        RewardActivity reward = Robolectric.buildActivity(RewardActivity.class, open).setup().get();
        final long opened = SystemClock.uptimeMillis();
        final ViewGroup gifts = (ViewGroup) reward.findViewById(R.id.layout_gif_content);
        waitFor("the gifts", () -> gifts.getChildCount() == 1);
        assertEquals("棒棒糖", ((TextView) gifts.getChildAt(0).findViewById(R.id.gif_name)).getText().toString());
        idle(1500);
        // no one has given the book a gift yet: the screen stays past its empty flipper's first turn (3 s)
        waitFor("the flipper's first turn", () -> SystemClock.uptimeMillis() > opened + 3500);
        // A gift has to be selected before send has anything to charge.
        tap(gifts.getChildAt(0));
        tap(reward.findViewById(R.id.send));
        waitFor("the gift sent", () -> server.getStore().list("rewards").size() == 1);
        // 250 − 100 = 150 is written back to the stored user.
        assertEquals("150", user.get("user_coin").getAsString());
        assertEquals("b601", server.getStore().list("rewards").get(0).getAsJsonObject().get("bid").getAsString());
        // Opening the reward screen a second time loads its givers anew, so the flipper now names
        // the giver, reader.
        tap(detail.findViewById(R.id.tv_toreward));
        final RewardActivity again = Robolectric.buildActivity(RewardActivity.class, nextStarted(detail)).setup().get();
        waitFor("the giver on the reward screen", () -> texts(again.findViewById(R.id.view_flipper)).contains("reader"));

        tap(detail.findViewById(R.id.tv_tofeed));
        open = nextStarted(detail);
        assertEquals("b601", open.getStringExtra("bookId"));
        final CastFeedFishActivity feed = Robolectric.buildActivity(CastFeedFishActivity.class, open).setup().get();
        // until its daily answer the page counts the stored user's fish, none
        waitFor("the reader's fish", () -> ReflectionHelpers.<Integer>getField(feed, "mRestFish") == 12);
        // Two taps on the bill icon make the count of 2 checked in the stored feed.
        tap(feed.findViewById(R.id.iv_bill));
        tap(feed.findViewById(R.id.iv_bill));
        tap(feed.findViewById(R.id.layout_sure));
        waitFor("the fish fed", () -> server.getStore().list("fish_feeds").size() == 1);
        assertEquals(2, server.getStore().list("fish_feeds").get(0).getAsJsonObject().get("count").getAsInt());
        assertEquals(2, user.get("fish").getAsInt());
        // The feed page finishes itself once the feed has been stored.
        waitFor("the feed page closed", feed::isFinishing);

        tap(detail.findViewById(R.id.rl_2feedrank));
        open = nextStarted(detail);
        assertEquals("b601", open.getStringExtra("bid"));
        final FeedRankActivity ranks = Robolectric.buildActivity(FeedRankActivity.class, open).setup().get();
        // The rank page searches the whole window because the fan's name can sit outside any one
        // list.
        waitFor("the fans ranked", () -> texts(ranks.getWindow().getDecorView()).contains("reader"));
        // the book page's requests, its recommended book lists among them, were all answered
        for (android.widget.Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            // A toast with no custom view carries no such text, so only toasts that have a view
            // are searched.
            assertTrue(toast.getView() == null || !texts(toast.getView()).contains("not served"));
        }
    }

    @Test
    public void tooFewCoinsAndFishOfferATopUpAndTheFishGuide() throws Exception {
        // 50 coins fall below the tier's 100, so sending has to stop at a dialog.
        final PublishBookDetailActivity detail = openDetail("50", 3);
        tap(detail.findViewById(R.id.tv_toreward));
        RewardActivity reward = Robolectric.buildActivity(RewardActivity.class, nextStarted(detail)).setup().get();
        final ViewGroup gifts = (ViewGroup) reward.findViewById(R.id.layout_gif_content);
        waitFor("the gifts", () -> gifts.getChildCount() == 1);
        idle(1500);
        tap(gifts.getChildAt(0));
        tap(reward.findViewById(R.id.send));
        // The dialog shows, and no reward is stored.
        assertTrue(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, server.getStore().list("rewards").size());
        // The dialog is closed by tapping its text, so that the detail page can take the next tap.
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "下次再说");

        tap(detail.findViewById(R.id.tv_tofeed));
        final CastFeedFishActivity feed = Robolectric.buildActivity(CastFeedFishActivity.class, nextStarted(detail)).setup().get();
        idle(1500);
        tap(feed.findViewById(R.id.iv_bill));
        // With 3 fish, a single bill tap already opens the shortage dialog.
        Dialog shortage = ShadowDialog.getLatestDialog();
        assertTrue(shortage.isShowing());
        tap(shortage.findViewById(R.id.btn_ok));
        // Its OK button leads to FishIllustrationActivity, and nothing is fed.
        assertEquals(FishIllustrationActivity.class.getName(), nextStarted(feed).getComponent().getClassName());
        assertEquals(0, server.getStore().list("fish_feeds").size());
    }

    @Test
    public void backLeavesTheFeedPageBeforeAnyFeed() throws Exception {
        // The feed page is left by back with nothing chosen, and it must finish itself.
        final PublishBookDetailActivity detail = openDetail("50", 3);
        tap(detail.findViewById(R.id.tv_tofeed));
        final CastFeedFishActivity feed = Robolectric.buildActivity(CastFeedFishActivity.class, nextStarted(detail)).setup().get();
        idle(1500);
        pressBack(feed);
        waitFor("the feed page closed", feed::isFinishing);
    }

    /** Lets the screen's answers arrive for the given time, as a user waits before tapping. */
    private static void idle(long millis) throws InterruptedException {
        // The end is measured on wall-clock time, so the wait lasts the given milliseconds however
        // far the looper runs.
        final long end = System.currentTimeMillis() + millis;
        waitFor("a moment", () -> System.currentTimeMillis() > end);
    }
}
