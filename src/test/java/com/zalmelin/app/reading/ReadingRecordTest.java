package com.zalmelin.app.reading;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalmelin.app.R;
import com.zalmelin.app.activity.MyBookShelfHistoryActivity;
import com.zalmelin.app.activity.PublishBookDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

/**
 * The book page keeps the reader's place: opened from the reading history, it records the book as read again, and
 * when it is opened again it still offers the chapter recorded before, as the history still holds it.
 */
public class ReadingRecordTest extends ReaderStart {

    @Test
    public void bookPageOpenedAgainStillOffersTheRecordedChapter() throws Exception {
        server.getStore().list("history").add(new JsonParser().parse("{\"uid\":7,\"bid\":\"b601\",\"cid\":\"62\",\"time\":1}"));
        openShelf();
        MyBookShelfHistoryActivity history = historyFromMeTab();
        final RecyclerView list = (RecyclerView) history.findViewById(R.id.recycler_view);
        waitFor("the book in the history", () -> list.getChildCount() == 1);
        assertEquals("继续阅读第2章", readOn(history, list));
        waitFor("the page's record", () -> server.getStore().list("history").get(0).getAsJsonObject().get("time").getAsLong() > 1);
        assertEquals("继续阅读第2章", readOn(history, list));
        JsonObject record = server.getStore().list("history").get(0).getAsJsonObject();
        assertEquals("62", record.get("cid").getAsString());
    }

    /** What the book page, opened from the history's row and past its guide, offers to read on; then back. */
    private static String readOn(MyBookShelfHistoryActivity history, RecyclerView list) throws Exception {
        tap(list.getChildAt(0).findViewById(R.id.rl_bookinfo_publish));
        final PublishBookDetailActivity detail = Robolectric.buildActivity(PublishBookDetailActivity.class, nextStarted(history)).setup().get();
        waitFor("the book's header", () -> detail.findViewById(R.id.tv_gotoread) != null);
        passGuide(detail);
        String offered = ((TextView) detail.findViewById(R.id.tv_gotoread)).getText().toString();
        tap(detail.findViewById(R.id.rl_back));
        return offered;
    }
}
