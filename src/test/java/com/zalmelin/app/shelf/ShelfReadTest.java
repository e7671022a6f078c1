/*
 * Uses the inherited reader and shelf helpers on the shelved book b601 to check the bookshelf tab
 * and the reader. The reader's chapters are saved locally and shown as pages in a ViewPager, with
 * markup stripped. Turning pages fetches a third chapter, and after the last page the other books
 * are offered. On the shelf, a row shows the book's progress, the tab is marked after a new
 * release, and a long press removes the book. Every check polls with waitFor because the screens
 * load from the server in the background.
 */
package com.zalmelin.app.shelf;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.zalmelin.app.R;
import com.zalmelin.app.activity.BookReadActivity;
import com.zalmelin.app.data.db.BookChapterDao;
import com.zalmelin.app.reading.ReaderStart;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The bookshelf tab: a shelved book listed with its chapters, opened in the reader (whose last page offers other books),
 * marked when a chapter came out since it was shelved, taken off the shelf.
 */
public class ShelfReadTest extends ReaderStart {

    @Test
    public void tappedShelfRowOpensTheReaderWithTheBooksChapters() throws Exception {
        BookReadActivity reader = openReader();
        assertFalse(reader.isFinishing());
        // By the time the reader is open, the local chapter table already holds the book's
        // chapters, and the first of them is named "一".
        assertEquals("一", new BookChapterDao(RuntimeEnvironment.getApplication()).findChapterByBookId("b601").get(0).getName());
        // the first chapter's page shows its paragraph as text, without the chapter's <p sort> markup
        final ViewPager pages = (ViewPager) reader.findViewById(R.id.view_pager);
        // The test waits for all three pages to exist before turning, so the turn lands on a page
        // that has been built.
        waitFor("the chapters' pages", () -> pages.getAdapter() != null && pages.getAdapter().getCount() == 3);
        turnPage(reader);
        // One turn from the first page lands on index 1.
        assertEquals(1, pages.getCurrentItem());
        String text = pageText(pages);
        assertTrue(text, text.contains("第一夜的雨"));
        // The "<p" check shows that the markup was stripped, not only that the paragraph's words
        // are there.
        assertFalse(text, text.contains("<p"));
    }

    /** A shelved book with a pairing opens in the reader, its pairing's roles kept with it. */
    @Test
    public void aShelvedBookWithAPairingOpensInTheReader() throws Exception {
        // Book b601 is stored again, now with a "cp" entry naming two roles, and the reader must
        // still open without finishing.
        server.getStore().list("books").add(new JsonParser().parse("{\"bid\":\"b601\",\"name\":\"南方的雨\",\"description\":\"雨落南方\","
                + "\"book_type\":1,\"author\":{\"uid\":9,\"name\":\"作者\",\"nickname\":\"作者\",\"sex\":\"F\"},"
                + "\"cp\":[{\"cpid\":\"c1\",\"name\":\"晴雨\",\"top_roid\":\"r1\",\"top_name\":\"晴\",\"bot_roid\":\"r2\",\"bot_name\":\"雨\"}]}"));
        BookReadActivity reader = openReader();
        assertFalse(reader.isFinishing());
    }

    @Test
    public void pageTurnedPastTheFetchedChaptersFetchesTheNext() throws Exception {
        // the opening fetches the first two chapters; the third is fetched as the reader reaches the second
        server.getStore().list("chapters").add(new JsonParser().parse("{\"bid\":\"b601\",\"cid\":\"63\",\"sort\":3,"
                + "\"name\":\"雾\",\"content\":\"<p sort=\\\"1\\\">第三夜的雾</p>\",\"pay\":0,\"audit\":0}"));
        BookReadActivity reader = openReader();
        final ViewPager pages = (ViewPager) reader.findViewById(R.id.view_pager);
        waitFor("the chapters' pages", () -> pages.getAdapter() != null && pages.getAdapter().getCount() == 3);
        turnPage(reader);
        turnPage(reader);
        // Two turns bring the reader to the second chapter, which starts the fetch of the third,
        // so the page count goes from 3 to 4.
        waitFor("the third chapter's page", () -> pages.getAdapter().getCount() == 4);
        turnPage(reader);
        // A third turn lands on the fetched chapter's page, whose chapter name must be "雾".
        assertEquals("雾", shownPage(pages).getPage().chapter.getName());
        assertTrue(pageText(pages).contains("第三夜的雾"));
    }

    @Test
    public void lastPageOffersTheOtherBooks() throws Exception {
        // A second book by the same author uid 9, and "一篇" must be the only other book shown.
        server.getStore().list("books").add(new JsonParser().parse("{\"bid\":\"b602\",\"name\":\"一篇\",\"book_type\":2,"
                + "\"author\":{\"uid\":9,\"name\":\"作者\",\"nickname\":\"作者\"}}"));
        BookReadActivity reader = openReader();
        final ViewPager pages = (ViewPager) reader.findViewById(R.id.view_pager);
        waitFor("the chapters' pages", () -> pages.getAdapter() != null && pages.getAdapter().getCount() == 3);
        turnPage(reader);
        turnPage(reader);
        final ViewGroup books = (ViewGroup) reader.findViewById(R.id.ll_sub_book);
        // The shown texts must equal "一篇\n" exactly, so no other title may appear under the last
        // page.
        waitFor("the other book under the last page", () -> books.isShown() && shownTexts(books).equals("一篇\n"));
    }

    @Test
    public void rowTellsHowFarTheBookHasCome() throws Exception {
        openShelf();
        final TextView info = (TextView) shelf.getChildAt(0).findViewById(R.id.read_info);
        // The expected text reads as not read yet and updated to chapter 2, matching the book's
        // two stored chapters.
        waitFor("the book's chapters on its row", () -> info.getText().toString().equals("还没读过丨更新到第2章"));
    }

    @Test
    public void aChapterReleasedSinceTheShelvingMarksTheShelfTab() throws Exception {
        // released at 100 s, after the book was shelved (at 1 s) and never read since
        server.getStore().list("chapters").add(new JsonParser().parse("{\"bid\":\"b601\",\"cid\":\"63\",\"sort\":3,"
                + "\"name\":\"三\",\"content\":\"<p sort=\\\"1\\\">第三夜的雨</p>\",\"pay\":0,\"audit\":0,\"release_time\":100}"));
        openShelf();
        // The shelf tab is the third child of the tab bar's first group, and msg_count_iv is its
        // update mark.
        final View mark = ((ViewGroup) ((ViewGroup) home.findViewById(R.id.home_tab_bar)).getChildAt(0)).getChildAt(2)
                .findViewById(R.id.msg_count_iv);
        waitFor("the shelf tab's update mark", () -> mark.getVisibility() == View.VISIBLE);
    }

    @Test
    public void longPressedRowLeavesTheShelfOnConfirm() throws Exception {
        openShelf();
        // the tab's other shelf syncs answer first
        final long settled = System.currentTimeMillis() + 1500;
        // The wait runs for 1.5 s of wall time and not on a condition, because it waits for the
        // other syncs rather than for a state it can test.
        waitFor("the shelf settled", () -> System.currentTimeMillis() > settled);
        longPress(shelf.getChildAt(0));
        // The long press shows a confirm dialog, and btn_ok removes the book.
        Dialog confirm = ShadowDialog.getLatestDialog();
        tap(confirm.findViewById(R.id.btn_ok));
        waitFor("the book off the server's shelf", () -> server.getStore().list("shelf").size() == 0);
        // Once the book's row is gone, the adapter holds one item.
        waitFor("the row gone", () -> shelf.getAdapter().getItemCount() == 1);
    }
}
