/*
 * Checks two guarded paths of the reading screens, each starting from ReaderStart's shelf of user
 * 7 and book b601. In the first, a chapter marked for audit is tapped in the contents list; the
 * app must show a toast and start no activity. In the second, downloads are set to Wi-Fi only
 * while the phone is on mobile data; tapping a downloaded book must first show WifiDialog, and its
 * cancel button must still lead into BookReadActivity for that book. latestToast reads a toast's
 * text whether or not the toast has its own view.
 */
package com.zalmelin.app.reading;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonParser;
import com.zalmelin.app.R;
import com.zalmelin.app.activity.ContentsActivity;
import com.zalmelin.app.activity.BookReadActivity;
import com.zalmelin.app.activity.MyBookShelfHistoryActivity;
import com.zalmelin.app.activity.PublishBookDetailActivity;
import com.zalmelin.app.dialog.WifiDialog;
import com.zalmelin.app.manager.SettingManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The mistakes that the reading screens check for. */
public class ReadingMistakesTest extends ReaderStart {

    @Test
    public void chapterUnderAuditIsNotOpenedFromTheContents() throws Exception {
        // The history row goes in before openShelf, so the me tab's history already lists the book
        // when it is opened.
        server.getStore().list("history").add(new JsonParser().parse("{\"uid\":7,\"bid\":\"b601\",\"cid\":\"\",\"time\":1}"));
        openShelf();
        // The third chapter is added only after the shelf has loaded, so the contents list fetched
        // later counts three chapters (checked below). Its audit flag of 1 is what should block
        // it.
        server.getStore().list("chapters").add(new JsonParser().parse(
                "{\"bid\":\"b601\",\"cid\":\"63\",\"sort\":3,\"name\":\"审核中\",\"content\":\"\",\"audit\":1}"));
        MyBookShelfHistoryActivity history = historyFromMeTab();
        final RecyclerView list = (RecyclerView) history.findViewById(R.id.recycler_view);
        waitFor("the book in the history", () -> list.getChildCount() == 1);
        // This part of the history row opens the book page, whose started intent is then built
        // into a live PublishBookDetailActivity.
        tap(list.getChildAt(0).findViewById(R.id.rl_bookinfo_publish));
        final PublishBookDetailActivity detail = Robolectric.buildActivity(PublishBookDetailActivity.class, nextStarted(history)).setup().get();
        waitFor("the book's header", () -> detail.findViewById(R.id.tv_allchapters) != null);
        // The page binds its buttons again on each answer, so the contents button is tapped only
        // after those answers are in and the guide has been tapped away.
        passGuide(detail);
        tap(detail.findViewById(R.id.tv_allchapters));
        ContentsActivity contents = Robolectric.buildActivity(ContentsActivity.class, nextStarted(detail)).setup().get();
        final ListView chapters = (ListView) contents.findViewById(R.id.list_view);
        waitFor("the chapters", () -> chapters.getAdapter() != null && chapters.getAdapter().getCount() == 3);
        // The tap goes to the row that shows the audited chapter's name, found anywhere in the
        // contents window.
        tap(contents.getWindow().getDecorView(), "审核中");
        assertEquals(contents.getString(R.string.chapter_examine), latestToast());
        // An empty started-activity queue shows that the audited chapter was refused and not just
        // opened late.
        assertNull(shadowOf(contents).getNextStartedActivity());
    }

    @Test
    public void offWifiWithWifiOnlyDownloadsTheShelfAsksBeforeReading() throws Exception {
        openShelf();
        // The download control on the shelf row is tapped first, because the Wi-Fi question
        // concerns a book that has already been downloaded.
        tap(shelf.getChildAt(0).findViewById(R.id.layout_could));
        waitFor("the book downloaded", () -> shelf.getChildAt(0).findViewById(R.id.download_finish).isShown());
        // the reader has set downloads to Wi-Fi only, and the phone is on mobile data
        SettingManager.setDownloadInWifi(home, true);
        // Every network the shadow reports is rewritten: Wi-Fi becomes disconnected, and every
        // other network is named MOBILE and marked connected.
        for (NetworkInfo network : ((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo()) {
            boolean wifi = network.getType() == ConnectivityManager.TYPE_WIFI;
            ReflectionHelpers.setField(network, "mTypeName", wifi ? "WIFI" : "MOBILE");
            shadowOf(network).setConnectionStatus(wifi ? NetworkInfo.State.DISCONNECTED : NetworkInfo.State.CONNECTED);
        }
        tap(shelf.getChildAt(0));
        assertTrue(ShadowDialog.getLatestDialog() instanceof WifiDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The reader must not start while the dialog is still waiting for an answer.
        assertNull(shadowOf(home).getNextStartedActivity());
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel));
        // Cancelling the dialog still opens the reader, and the intent carries the shelved book's
        // id.
        Intent read = nextStarted(home);
        assertEquals(BookReadActivity.class.getName(), read.getComponent().getClassName());
        assertEquals("b601", read.getStringExtra("key_book_id"));
    }

    /** The text of the latest toast, also of the app's toasts that show an icon beside their text. */
    static String latestToast() {
        // Toasts with their own view keep the text in the view's last child. For example, an icon
        // in child 0 and text in child 1 gives a child count of 2, so index 1 is read. A null
        // toast, or one without a ViewGroup view, falls back to the shadow's plain text.
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast.getView() instanceof ViewGroup) {
            ViewGroup view = (ViewGroup) toast.getView();
            return ((TextView) view.getChildAt(view.getChildCount() - 1)).getText().toString();
        }
        return ShadowToast.getTextOfLatestToast();
    }
}
