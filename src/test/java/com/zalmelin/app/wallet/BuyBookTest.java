/*
 * Tests buying a whole book through a fixed-price offer. openDetail seeds a history record and a
 * discount for b601, opens the shelf and marks chapters 61 and 62 as paid at 30 each. It sets the
 * user's coins, then reaches the detail page through the history list and passes its guide.
 * payDialog taps the buy text in the offer banner and waits for the balance. The tests check the
 * coin change and the purchase record, a top-up dialog when coins fall short, and that a no-prompt
 * choice on the download page's offer dialog is stored and kept on return.
 */
package com.zalmelin.app.wallet;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalmelin.app.R;
import com.zalmelin.app.activity.MyBookShelfHistoryActivity;
import com.zalmelin.app.activity.PublishBookDetailActivity;
import com.zalmelin.app.activity.download.BookDownLoadActivity;
import com.zalmelin.app.dialog.SimpleDialog;
import com.zalmelin.app.reading.ReaderStart;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Buying a whole book at its offer's fixed price, from the book's detail page reached through the reading history;
 * with too few coins the pay dialog offers a top-up instead. The offer's dialog on the download page, once told 不再提示,
 * stays away on the next visit.
 */
public class BuyBookTest extends ReaderStart {

    private PublishBookDetailActivity openDetail(String coins) throws Exception {
        // The history record puts b601 in the list reached from the me tab, where exactly one row
        // is awaited.
        server.getStore().list("history").add(new JsonParser().parse("{\"uid\":7,\"bid\":\"b601\",\"cid\":\"\",\"time\":1}"));
        // The discount's fixedPrice of 40 is what the pay dialog must show. It is below the 60 the
        // two chapters cost at 30 each.
        server.getStore().list("book_discounts").add(new JsonParser().parse("{\"bid\":\"b601\",\"discountStatus\":1,"
                + "\"remainingTime\":7200,\"discount\":{\"discountId\":3,\"discountType\":5,\"fixedPrice\":40}}"));
        openShelf();
        // find must return chapters 61 and 62, so this runs after openShelf and edits the stored
        // records in place.
        for (String cid : new String[]{"61", "62"}) {
            JsonObject chapter = server.getStore().find("chapters", "cid", cid);
            chapter.addProperty("pay", 1);
            chapter.addProperty("price", 30);
        }
        // The coins are stored as a string: 100 covers the 40 price, while 10 used by another test
        // does not.
        server.getStore().find("users", "uid", "7").addProperty("user_coin", coins);
        MyBookShelfHistoryActivity history = historyFromMeTab();
        final RecyclerView list = (RecyclerView) history.findViewById(R.id.recycler_view);
        waitFor("the book in the history", () -> list.getChildCount() == 1);
        tap(list.getChildAt(0).findViewById(R.id.rl_bookinfo_publish));
        final PublishBookDetailActivity detail = Robolectric.buildActivity(PublishBookDetailActivity.class, nextStarted(history)).setup().get();
        // The banner must be shown before passGuide and before payDialog looks inside it.
        waitFor("the offer's banner", () -> detail.findViewById(R.id.activity) != null && detail.findViewById(R.id.activity).isShown());
        passGuide(detail);
        return detail;
    }

    /** The pay dialog that the offer's buy button opens, once it shows the balance. */
    private static Dialog payDialog(PublishBookDetailActivity detail) throws Exception {
        ViewGroup banner = (ViewGroup) detail.findViewById(R.id.activity);
        View buy = null;
        // Every child is checked, so the last TextView with the buy text wins. If none matches,
        // buy stays null and the assertion fails.
        for (int i = 0; i < banner.getChildCount(); i++) {
            View child = banner.getChildAt(i);
            if (child instanceof TextView && detail.getString(R.string.book_activity_buy).equals(((TextView) child).getText().toString())) {
                buy = child;
            }
        }
        assertTrue(buy != null && buy.isShown());
        tap(buy);
        final Dialog dialog = ShadowDialog.getLatestDialog();
        // The wait ends only once the balance text holds 白熊币, so the dialog has its data before
        // its buttons are used.
        waitFor("the balance in the pay dialog", () -> ((TextView) dialog.findViewById(R.id.user_coin)).getText().toString().contains("白熊币"));
        return dialog;
    }

    @Test
    public void wholeBookBoughtAtTheFixedPrice() throws Exception {
        PublishBookDetailActivity detail = openDetail("100");
        final Dialog dialog = payDialog(detail);
        assertEquals("40", ((TextView) dialog.findViewById(R.id.discount_price)).getText().toString());
        tap(dialog.findViewById(R.id.btn_buy));
        final JsonObject user = server.getStore().find("users", "uid", "7");
        // 100 − 40 = 60 shows the fixed price was charged; the per-chapter price would have left
        // 100 − 60 = 40.
        waitFor("the book bought", () -> "60".equals(user.get("user_coin").getAsString()));
        // A single type 6 record lists both cids, so one purchase covers the whole book.
        JsonObject purchase = server.getStore().find("coin_history", "type", "6");
        assertEquals("7", purchase.get("uid").getAsString());
        assertEquals("[\"61\",\"62\"]", purchase.get("cids").toString());
        waitFor("the pay dialog closed", () -> !dialog.isShowing());
    }

    @Test
    public void offerToldNotToPromptStaysAwayOnTheNextVisit() throws Exception {
        PublishBookDetailActivity detail = openDetail("100");
        BookDownLoadActivity download = downloadPage(detail);
        // The title bar's right text opens the offer dialog, which is expected to be a
        // SimpleDialog.
        tap(download.findViewById(R.id.titlebar_right_tv));
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer instanceof SimpleDialog && offer.isShowing());
        // btn_cancel is the no-prompt choice, kept as one entry in discount_no_prompts.
        tap(offer.findViewById(R.id.btn_cancel));
        waitFor("the choice kept", () -> server.getStore().list("discount_no_prompts").size() == 1);
        // The back button leaves this page, and downloadPage then builds a fresh one from the
        // detail page.
        tap(download.findViewById(R.id.titlebar_left_ib));
        download = downloadPage(detail);
        tap(download.findViewById(R.id.titlebar_right_tv));
        Dialog latest = ShadowDialog.getLatestDialog();
        // The latest dialog may still be the earlier, dismissed one, so the check only requires
        // that no SimpleDialog is showing.
        assertFalse(latest instanceof SimpleDialog && latest.isShowing());
    }

    /** The download page that the book page's more menu opens, once it lists the chapters. */
    private static BookDownLoadActivity downloadPage(PublishBookDetailActivity detail) throws Exception {
        tap(detail.findViewById(R.id.more_iv));
        // The more menu is a popup window, and its content view holds the rl_download row.
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rl_download));
        final BookDownLoadActivity download = Robolectric.buildActivity(BookDownLoadActivity.class, nextStarted(detail)).setup().get();
        final ExpandableListView groups = (ExpandableListView) download.findViewById(R.id.listview);
        // Waits until the adapter exists and has at least one chapter group.
        waitFor("the chapter groups", () -> groups.getExpandableListAdapter() != null && groups.getExpandableListAdapter().getGroupCount() > 0);
        return download;
    }

    @Test
    public void tooFewCoinsOffersATopUp() throws Exception {
        // 10 coins is below the 40 price, so the buy button cannot complete the purchase.
        PublishBookDetailActivity detail = openDetail("10");
        Dialog dialog = payDialog(detail);
        tap(dialog.findViewById(R.id.btn_buy));
        Dialog topUp = ShadowDialog.getLatestDialog();
        // The top-up must be a different dialog from the pay dialog. The coins stay at 10 and no
        // type 6 record exists.
        assertTrue(topUp != dialog && topUp.isShowing());
        assertEquals("10", server.getStore().find("users", "uid", "7").get("user_coin").getAsString());
        assertNull(server.getStore().find("coin_history", "type", "6"));
    }
}
