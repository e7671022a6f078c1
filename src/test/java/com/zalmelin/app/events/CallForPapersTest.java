/*
 * Exercises the calls-for-papers screens, each test starting from the writing page's events row
 * and building every next screen from the intent the previous tap started. One test follows a
 * running event through its list, detail, prize list, book entry and link copy. Two follow an
 * ended event's prize card, once for book winners and once for a winning comment. Each test first
 * seeds the server store's users, books, activities and winner records, so every assertion reads
 * back what that data should produce. The events helper picks the list of whichever tab is
 * visible.
 */
package com.zalmelin.app.events;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalmelin.app.R;
import com.zalmelin.app.activity.ActivitesDetailActivity;
import com.zalmelin.app.activity.AwardsActivity;
import com.zalmelin.app.activity.BookDetailActivity;
import com.zalmelin.app.activity.CallPapersActivity;
import com.zalmelin.app.activity.JoinAcActivity;
import com.zalmelin.app.activity.JoinBookActivity;
import com.zalmelin.app.activity.ShovelActivity;
import com.zalmelin.app.dialog.SimpleDialog;
import com.zalmelin.app.fragment.ActiviteStartFragment;
import com.zalmelin.app.net.env.UrlAddress;
import com.zalmelin.app.start.StartTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Calls for papers, from the writing page's events row: the running events listed, one's detail, its prizes, a book
 * of mine entered in it, and its link copied.
 */
public class CallForPapersTest extends StartTestBase {

    @Test
    public void listedEventOpensAndTakesMyBook() throws Exception {
        storeUser();
        JsonParser json = new JsonParser();
        server.getStore().list("users").add(json.parse("{\"uid\":\"7\",\"token\":\"t7\",\"nickname\":\"reader\"}"));
        server.getStore().list("books").add(json.parse("{\"bid\":\"b21\",\"uid\":\"7\",\"name\":\"雪原\",\"book_name\":\"雪原\"}"));
        // end_time is the current time in seconds plus 86400 * 3, three days ahead, so the event
        // is still running whenever the test runs.
        server.getStore().list("activities").add(json.parse("{\"acid\":\"5\",\"name\":\"冬日征文\",\"type\":\"0\",\"complete\":\"0\","
                + "\"description\":\"写冬天\",\"end_time\":\"" + (System.currentTimeMillis() / 1000 + 86400 * 3) + "\","
                + "\"prizes\":[{\"acpid\":\"51\",\"name\":\"一等奖\",\"number\":\"1\",\"prize\":\"1000\",\"winner_type\":\"book\"}]}"));
        // complete is 1 here, and the assertions below require this event to stay out of the
        // running list.
        server.getStore().list("activities").add(json.parse("{\"acid\":\"6\",\"name\":\"秋日征文\",\"type\":\"0\",\"complete\":\"1\"}"));

        ShovelActivity shovel = Robolectric.buildActivity(ShovelActivity.class).setup().get();
        tap(shovel.findViewById(R.id.layout_activity));
        CallPapersActivity papers = Robolectric.buildActivity(CallPapersActivity.class, nextStarted(shovel)).setup().get();
        final RecyclerView list = events(papers);
        waitFor("the running event", () -> texts(list).contains("冬日征文"));
        assertTrue(!texts(list).contains("秋日征文"));
        // Waiting 1.5 seconds of wall time gives any late load the chance to add rows, so the
        // count of 1 below means the finished event was really left out and not merely not loaded
        // yet.
        final long settled = System.currentTimeMillis() + 1500;
        waitFor("the list settled", () -> System.currentTimeMillis() > settled);
        assertEquals(1, list.getAdapter().getItemCount());
        tap(list, "冬日征文");
        Intent open = nextStarted(papers);
        // The event's acid travels as the string "5", as stored, not as an int.
        assertEquals("5", open.getStringExtra("acid"));

        final ActivitesDetailActivity detail = Robolectric.buildActivity(ActivitesDetailActivity.class, open).setup().get();
        waitFor("the event's detail", () -> "写冬天".equals(((TextView) detail.findViewById(R.id.content)).getText().toString()));
        tap(detail.findViewById(R.id.layout_check_prize));
        Intent prizes = nextStarted(detail);
        assertEquals(AwardsActivity.class.getName(), prizes.getComponent().getClassName());
        // The one stored prize reaches the prize screen inside the intent, as a parcelable list of
        // size 1.
        assertEquals(1, prizes.getParcelableArrayListExtra("prizes").size());
        AwardsActivity awards = Robolectric.buildActivity(AwardsActivity.class, prizes).setup().get();
        // The row text joins the prize name, a space, its number and 名, giving 一等奖 1名 for number
        // 1.
        assertTrue(texts(awards.findViewById(R.id.recycler_view)).contains("一等奖 1名"));

        // The join and share steps go back to the same detail screen, which stays built after the
        // prize screen opens.
        tap(detail.findViewById(R.id.join_view));
        Intent join = nextStarted(detail);
        assertEquals("5", join.getStringExtra("acid"));
        JoinAcActivity joinAc = Robolectric.buildActivity(JoinAcActivity.class, join).setup().get();
        final RecyclerView books = (RecyclerView) joinAc.findViewById(R.id.recycler_view);
        waitFor("my books", () -> texts(books).contains("雪原"));
        // The book row is chosen first and then release sends the entry; the server store's
        // activity_joins is polled until it holds exactly one record.
        tap(books, "雪原");
        tap(joinAc.findViewById(R.id.release));
        waitFor("the book entered", () -> server.getStore().list("activity_joins").size() == 1);
        JsonObject entry = server.getStore().list("activity_joins").get(0).getAsJsonObject();
        assertEquals("b21", entry.get("bid").getAsString());
        // The entry carries the chosen book and this event, matching b21 and acid 5 as seeded
        // above.
        assertEquals("5", entry.get("acid").getAsString());
        waitFor("the offer to fill in a QQ number", () -> ShadowDialog.getLatestDialog() instanceof SimpleDialog
                && ShadowDialog.getLatestDialog().isShowing());
        // The offer is answered with 再看看 before the title bar's share button is tapped.
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "再看看");

        tap(detail.findViewById(R.id.titlebar_right_ib));
        PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        tap(share.getContentView().findViewById(R.id.tv_copy));
        ClipboardManager clip = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text is the event's detail path under the v2 base address, with acid=5
        // appended, read from the clipboard's first item.
        assertEquals(UrlAddress.PHP_BASE_V2_URL + "book/activity-detail?acid=5", clip.getPrimaryClip().getItemAt(0).getText().toString());
        // Ties the base address to the test server, so the copied address points at the server
        // these tests run against.
        assertTrue(UrlAddress.PHP_BASE_V2_URL.startsWith(server.getAddress()));
    }

    @Test
    public void endedEventsPrizeListsItsWinners() throws Exception {
        storeUser();
        JsonParser json = new JsonParser();
        server.getStore().list("users").add(json.parse("{\"uid\":\"7\",\"token\":\"t7\",\"nickname\":\"reader\"}"));
        // the first winner's author as stored in the book has no sex; its writer's user record has
        server.getStore().list("users").add(json.parse("{\"uid\":\"8\",\"nickname\":\"作者甲\",\"sex\":\"F\"}"));
        server.getStore().list("books").add(json.parse("{\"bid\":\"b31\",\"uid\":\"8\",\"name\":\"夏夜\",\"book_type\":1,\"book_name\":\"夏夜\","
                + "\"author\":{\"uid\":\"8\",\"name\":\"作者甲\"}}"));
        server.getStore().list("books").add(json.parse("{\"bid\":\"b32\",\"uid\":\"9\",\"name\":\"蝉鸣\",\"book_type\":1,\"book_name\":\"蝉鸣\","
                + "\"author\":{\"uid\":\"9\",\"name\":\"作者乙\",\"sex\":\"F\"}}"));
        // end_time is a fixed value already past, where the running event's lies three days ahead;
        // complete is still 0, and the list is expected to show the event.
        server.getStore().list("activities").add(json.parse("{\"acid\":\"7\",\"name\":\"夏日征文\",\"type\":\"0\",\"complete\":\"0\","
                + "\"description\":\"写夏天\",\"end_time\":\"1700000000\",\"prizes\":[{\"acpid\":\"71\",\"name\":\"一等奖\","
                + "\"number\":\"2\",\"prize\":\"1000\",\"winner_type\":\"book\"}]}"));
        // Both winner records point at prize 71, whose number 2 matches the two winning books.
        server.getStore().list("activity_winners").add(json.parse("{\"acpid\":\"71\",\"bid\":\"b31\"}"));
        server.getStore().list("activity_winners").add(json.parse("{\"acpid\":\"71\",\"bid\":\"b32\"}"));

        ShovelActivity shovel = Robolectric.buildActivity(ShovelActivity.class).setup().get();
        tap(shovel.findViewById(R.id.layout_activity));
        CallPapersActivity papers = Robolectric.buildActivity(CallPapersActivity.class, nextStarted(shovel)).setup().get();
        final RecyclerView list = events(papers);
        waitFor("the ended event", () -> texts(list).contains("夏日征文"));
        tap(list, "夏日征文");
        final ActivitesDetailActivity detail = Robolectric.buildActivity(ActivitesDetailActivity.class, nextStarted(papers)).setup().get();
        // see_all showing marks the prize card as filled in with its winners.
        waitFor("the prize's see-all", () -> detail.findViewById(R.id.see_all) != null && detail.findViewById(R.id.see_all).isShown());
        // the prize's card shows its first winning book and its author
        String prize = shownTexts(detail.findViewById(R.id.layout_prize));
        // The card reads 一等奖 2名 from the prize's number and shows b31, the first winner stored,
        // together with its author's name.
        assertTrue(prize, prize.contains("一等奖 2名") && prize.contains("夏夜") && prize.contains("作者甲"));
        tap(detail.findViewById(R.id.see_all));
        Intent open = nextStarted(detail);
        // The winners screen is opened for prize 71 by its acpid string.
        assertEquals("71", open.getStringExtra("acpid"));
        JoinBookActivity winners = Robolectric.buildActivity(JoinBookActivity.class, open).setup().get();
        final RecyclerView books = (RecyclerView) winners.findViewById(R.id.recycler_view);
        // Two items in the adapter, one per winner record, are required before either title is
        // looked up.
        waitFor("both winning books", () -> books.getAdapter().getItemCount() == 2);
        // each shows as the rows are swiped through
        withText(books, "夏夜");
        withText(books, "蝉鸣");
    }

    @Test
    public void endedEventsReviewPrizeShowsTheReviewedBook() throws Exception {
        storeUser();
        JsonParser json = new JsonParser();
        server.getStore().list("users").add(json.parse("{\"uid\":\"7\",\"token\":\"t7\",\"nickname\":\"reader\"}"));
        server.getStore().list("books").add(json.parse("{\"bid\":\"b31\",\"uid\":\"8\",\"name\":\"夏夜\",\"book_type\":1}"));
        server.getStore().list("comments").add(json.parse("{\"id\":1,\"bid\":\"b31\",\"content\":\"写得真好\","
                + "\"createTime\":1690000000,\"userInfo\":{\"uid\":\"9\",\"nickname\":\"读者乙\"}}"));
        server.getStore().list("activities").add(json.parse("{\"acid\":\"7\",\"name\":\"夏日征文\",\"type\":\"0\",\"complete\":\"0\","
                + "\"description\":\"写夏天\",\"end_time\":\"1700000000\",\"prizes\":[{\"acpid\":\"72\",\"name\":\"最佳书评\","
                + "\"number\":\"1\",\"prize\":\"100\",\"winner_type\":\"review\"}]}"));
        // The winner record names comment 1 by its id instead of a book, which matches the prize's
        // winner_type.
        server.getStore().list("activity_winners").add(json.parse("{\"acpid\":\"72\",\"id\":\"1\"}"));

        ShovelActivity shovel = Robolectric.buildActivity(ShovelActivity.class).setup().get();
        tap(shovel.findViewById(R.id.layout_activity));
        CallPapersActivity papers = Robolectric.buildActivity(CallPapersActivity.class, nextStarted(shovel)).setup().get();
        final RecyclerView list = events(papers);
        waitFor("the ended event", () -> texts(list).contains("夏日征文"));
        tap(list, "夏日征文");
        final ActivitesDetailActivity detail = Robolectric.buildActivity(ActivitesDetailActivity.class, nextStarted(papers)).setup().get();
        // The comment's content showing on the card marks the winner as loaded.
        waitFor("the winning review", () -> shownTexts(detail.findViewById(R.id.layout_prize)).contains("写得真好"));
        // the review's card shows the book it reviews
        String prize = shownTexts(detail.findViewById(R.id.layout_prize));
        // 私密 must not appear anywhere on this comment's card.
        assertTrue(prize, prize.contains("读者乙") && prize.contains("夏夜") && !prize.contains("私密"));
        // The book title on the comment's card is the tap target, and it must open b31's detail.
        tap(detail.findViewById(R.id.layout_prize), "夏夜");
        Intent open = nextStarted(detail);
        assertEquals(BookDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("b31", open.getStringExtra("book_id"));
    }

    /** The list of the calls for papers' tab that shows. */
    private static RecyclerView events(CallPapersActivity papers) {
        // Each ActiviteStartFragment whose user-visible hint is set supplies its list, and the
        // last one found wins; with none visible the result stays null.
        RecyclerView events = null;
        for (Fragment f : papers.getSupportFragmentManager().getFragments()) {
            if (f instanceof ActiviteStartFragment && f.getUserVisibleHint()) {
                events = (RecyclerView) f.getView().findViewById(R.id.recycler_view);
            }
        }
        return events;
    }
}
