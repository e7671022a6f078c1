/*
 * Drives offline reading through the app's own screens against the server store that the base
 * class holds. A tap on the first shelf row's cloud downloads the book. The downloads list,
 * reached from the Me tab, then opens the saved chapters or deletes them on a long press.
 * downloadFromTheShelf must run before openDownloads, because openDownloads asserts that the list
 * holds exactly one book. Tests change the store's chapters list before these calls to steer what
 * the download finds.
 */
package com.zalmelin.app.reading;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.zalmelin.app.R;
import com.zalmelin.app.activity.HasDownloadBookActivity;
import com.zalmelin.app.activity.LocalChapterReadActivity;
import com.zalmelin.app.data.db.BookChapterDao;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Iterator;

import static org.junit.Assert.assertEquals;

/** Offline reading: the shelf row's cloud downloads the book, which the Me tab's downloads list, open and delete. */
public class OfflineTest extends ReaderStart {

    private void downloadFromTheShelf() throws Exception {
        openShelf();
        // Only the first row's cloud is tapped, so the book under test must be the shelf's first
        // entry.
        tap(shelf.getChildAt(0).findViewById(R.id.layout_could));
        // Waiting on the finished mark, rather than on the tap returning, keeps openDownloads from
        // reading the list before the download has ended.
        waitFor("the finished mark", () -> shelf.getChildAt(0).findViewById(R.id.download_finish).isShown());
    }

    private HasDownloadBookActivity openDownloads() throws Exception {
        tap(meTabView(home).findViewById(R.id.rl_download));
        // The Me tab's row only fires an intent. The test runner does not start activities itself,
        // so the downloads screen is built from that intent by hand.
        Intent intent = nextStarted(home);
        assertEquals(HasDownloadBookActivity.class.getName(), intent.getComponent().getClassName());
        HasDownloadBookActivity downloads = Robolectric.buildActivity(HasDownloadBookActivity.class, intent).setup().get();
        final RecyclerView list = (RecyclerView) downloads.findViewById(R.id.recyclerview);
        // The adapter knows its one book as soon as the screen is set up, but the row's view
        // appears only after layout, so the child count is waited for rather than asserted.
        assertEquals(1, list.getAdapter().getItemCount());
        waitFor("the downloaded book's row", () -> list.getChildCount() == 1);
        return downloads;
    }

    @Test
    public void cloudDownloadsTheBookForTheDownloadsList() throws Exception {
        downloadFromTheShelf();
        HasDownloadBookActivity downloads = openDownloads();
        RecyclerView list = (RecyclerView) downloads.findViewById(R.id.recyclerview);
        // The info line reports the chapters saved; 2 is the number of chapters the book has when
        // none are added.
        assertEquals("已下载2个章节", ((TextView) list.getChildAt(0).findViewById(R.id.tv_download_info)).getText().toString());

        tap(list.getChildAt(0));
        // The row tap only starts the reader's intent, which is then built into the local reader
        // by hand.
        Intent read = nextStarted(downloads);
        assertEquals(LocalChapterReadActivity.class.getName(), read.getComponent().getClassName());
        final LocalChapterReadActivity reader = Robolectric.buildActivity(LocalChapterReadActivity.class, read).setup().get();
        waitFor("the chapter's text", () -> ((TextView) reader.findViewById(R.id.rich_tv)).getText().toString().contains("第一夜的雨"));
    }

    @Test
    public void downloadedBookIsDeletedOnLongPress() throws Exception {
        downloadFromTheShelf();
        HasDownloadBookActivity downloads = openDownloads();
        longPress(((RecyclerView) downloads.findViewById(R.id.recyclerview)).getChildAt(0));
        // The long press opens a confirm dialog, and only its ok button carries out the delete.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok));
        // Both the screen and the database are checked: the empty view shows, and no downloaded
        // chapters remain stored under the book's id.
        assertEquals(View.VISIBLE, downloads.findViewById(R.id.no_data_rl).getVisibility());
        assertEquals(0, new BookChapterDao(downloads).findDownLoadChapterByBookId("b601").size());
    }

    @Test
    public void chaptersUnderReviewWithoutTextLeaveTheDownloadFinished() throws Exception {
        // two chapters still under review, which the server sends without their text
        server.getStore().list("chapters").add(new JsonParser().parse("{\"bid\":\"b601\",\"cid\":\"63\",\"sort\":3,"
                + "\"name\":\"三\",\"pay\":0,\"paid\":0,\"audit\":1}"));
        server.getStore().list("chapters").add(new JsonParser().parse("{\"bid\":\"b601\",\"cid\":\"64\",\"sort\":4,"
                + "\"name\":\"四\",\"pay\":0,\"paid\":0,\"audit\":1}"));
        // Nothing is asserted after these calls, so the test passes only if the finished mark
        // still appears and openDownloads still finds one book, despite the two chapters that have
        // no text.
        downloadFromTheShelf();
        openDownloads();
    }

    @Test
    public void bookWithoutChaptersShowsTheCloudAgain() throws Exception {
        openShelf();
        // The chapters are cleared under the store's monitor, after the shelf has opened, so the
        // download that follows finds the book with none.
        synchronized (server.getStore()) {
            // Removal goes through the iterator so the list the store hands out is emptied in
            // place.
            for (Iterator<JsonElement> it = server.getStore().list("chapters").iterator(); it.hasNext(); ) {
                it.next();
                it.remove();
            }
        }
        final View row = shelf.getChildAt(0);
        tap(row.findViewById(R.id.layout_could));
        // With nothing to fetch, the row must return to its idle look: the arrow shown again and
        // the loading view gone.
        waitFor("the cloud's arrow back", () -> row.findViewById(R.id.download_arrow).isShown()
                && !row.findViewById(R.id.download_loading).isShown());
    }
}
