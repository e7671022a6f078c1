package com.zalmelin.app.wallet;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.booklibrary.view.PageImageView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalmelin.app.R;
import com.zalmelin.app.activity.BatchDownloadActivity;
import com.zalmelin.app.activity.BookReadActivity;
import com.zalmelin.app.activity.DownloadBookActivity;
import com.zalmelin.app.data.db.BookChapterDao;
import com.zalmelin.app.reading.ReaderStart;
import com.zalmelin.app.view.ui.WalletDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Buying a paid chapter on the reader's pay page, with auto-buy checked: the page shows none of the chapter's text
 * before; the coins go and the chapter opens with its text. With too few coins the buy button offers a top-up. The
 * shelf's batch download prices and buys the paid chapters that are ticked.
 */
public class BuyChapterTest extends ReaderStart {

    private ViewPager pages;

    /** The buy button of the shelved book's first chapter, paid at 30 coins, for a user with the coins. */
    private View payPage(String coins) throws Exception {
        openShelf();
        JsonObject chapter = server.getStore().find("chapters", "cid", "61");
        chapter.addProperty("pay", 1);
        chapter.addProperty("price", 30);
        server.getStore().find("users", "uid", "7").addProperty("user_coin", coins);
        tap(shelf.getChildAt(0));
        DownloadBookActivity loading = Robolectric.buildActivity(DownloadBookActivity.class, nextStarted(home)).setup().get();
        BookReadActivity reader = Robolectric.buildActivity(BookReadActivity.class, nextStarted(loading)).setup().visible().get();
        pages = (ViewPager) reader.findViewById(R.id.view_pager);
        waitFor("the chapters' pages", () -> pages.getAdapter() != null && pages.getAdapter().getCount() == 3);
        // a swipe from the copyright page to the chapter's
        turnPage(reader);
        final View[] buy = new View[1];
        // and once the page's loading bar has gone from over it
        waitFor("the pay page's buy button, once the balance is in", () -> {
            buy[0] = shown(pages, R.id.btn_buy);
            return buy[0] != null && buy[0].isEnabled() && unreachable(buy[0]) == null
                    && unreachable(((View) buy[0].getParent()).findViewById(R.id.ll_auto)) == null;
        });
        assertFalse(pageText(pages), pageText(pages).contains("第一夜的雨"));
        return buy[0];
    }

    @Test
    public void paidChapterBoughtFromTheReadersPayPage() throws Exception {
        View buy = payPage("100");
        final JsonObject user = server.getStore().find("users", "uid", "7");
        tap(((View) buy.getParent()).findViewById(R.id.ll_auto));
        tap(buy);
        waitFor("the chapter bought", () -> "70".equals(user.get("user_coin").getAsString()));
        JsonObject purchase = server.getStore().find("coin_history", "type", "6");
        assertEquals("7", purchase.get("uid").getAsString());
        assertEquals("[\"61\"]", purchase.get("cids").toString());
        assertEquals("b601", server.getStore().list("auto_pay").get(0).getAsJsonObject().get("bid").getAsString());
        waitFor("the pay page gone", () -> shown(pages, R.id.btn_buy) == null);
        waitFor("the chapter's text", () -> pages.isShown() && pageText(pages).contains("第一夜的雨"));
        // on the bought chapter's page, not the book's title page
        PageImageView page = shownPage(pages);
        assertTrue(page.getPage() != null && "一".equals(page.getPage().chapter.getName()));
    }

    /** Opened at the chapter of the reading record, the reader pages on into the next, paid chapter's pay page. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void readerOpenedAtTheRecordedChapterPagesOnToThePayPage() throws Exception {
        server.getStore().list("history").add(new JsonParser().parse("{\"uid\":7,\"bid\":\"b601\",\"cid\":\"61\",\"time\":2}"));
        openShelf();
        JsonObject chapter = server.getStore().find("chapters", "cid", "62");
        chapter.addProperty("pay", 1);
        chapter.addProperty("price", 30);
        BookReadActivity reader = readShelvedBook();
        pages = (ViewPager) reader.findViewById(R.id.view_pager);
        waitFor("the recorded chapter's page", () -> pages.isShown() && pages.getCurrentItem() == 1);
        assertEquals("一", shownPage(pages).getPage().chapter.getName());
        turnPage(reader);
        waitFor("the paid chapter's pay page", () -> shown(pages, R.id.btn_buy) != null);
    }

    @Test
    public void tooFewCoinsOpenTheRecharge() throws Exception {
        View buy = payPage("10");
        tap(buy);
        assertTrue(ShadowDialog.getLatestDialog() instanceof WalletDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("10", server.getStore().find("users", "uid", "7").get("user_coin").getAsString());
        assertEquals(null, server.getStore().find("coin_history", "type", "6"));
    }

    @Test
    public void paidChapterBoughtInTheShelfsBatchDownload() throws Exception {
        server.getStore().list("history").add(new JsonParser().parse("{\"uid\":7,\"bid\":\"b601\",\"cid\":\"62\",\"time\":1}"));
        openShelf();
        JsonObject chapter = server.getStore().find("chapters", "cid", "62");
        chapter.addProperty("pay", 1);
        chapter.addProperty("price", 30);
        final JsonObject user = server.getStore().find("users", "uid", "7");
        user.addProperty("user_coin", "100");
        // the row's cloud, for a book with a chapter not bought, opens the batch download
        tap(shelf.getChildAt(0).findViewById(R.id.layout_could));
        Intent intent = nextStarted(home);
        assertEquals(BatchDownloadActivity.class.getName(), intent.getComponent().getClassName());
        final BatchDownloadActivity batch = Robolectric.buildActivity(BatchDownloadActivity.class, intent).setup().get();
        final RecyclerView groups = (RecyclerView) batch.findViewById(R.id.recycler_view);
        waitFor("the chapters' group", () -> groups.getChildCount() == 1);
        tap(groups.getChildAt(0).findViewById(R.id.check_state));
        final TextView price = (TextView) batch.findViewById(R.id.price);
        waitFor("the paid chapter's price", () -> "30白熊币".equals(price.getText().toString())
                && "pay".equals(batch.findViewById(R.id.submit).getTag()));
        tap(batch.findViewById(R.id.submit));
        waitFor("the chapter bought", () -> "70".equals(user.get("user_coin").getAsString()));
        waitFor("the download done", batch::isFinishing);
        assertEquals(2, new BookChapterDao(batch).findDownLoadChapterByBookId("b601").size());
        // back on the shelf, the row reads on from the reading record
        shadowOf(home).receiveResult(intent, Activity.RESULT_CANCELED, null);
        final TextView info = (TextView) shelf.getChildAt(0).findViewById(R.id.read_info);
        waitFor("the row's place", () -> info.getText().toString().equals("读到第2章丨更新到第2章"));
    }

    /** The view with the id in the pager's pages that shows, if any. */
    private static View shown(ViewGroup pages, int id) {
        for (int i = 0; i < pages.getChildCount(); i++) {
            View v = pages.getChildAt(i).findViewById(id);
            if (v != null && v.isShown() && ((View) v.getParent()).findViewById(R.id.ll_buy_chapter).isShown()) {
                return v;
            }
        }
        return null;
    }
}
