package com.zalmelin.app.reading;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.zalmelin.app.R;
import com.zalmelin.app.activity.ChapterDetailActivity;
import com.zalmelin.app.activity.MyBookShelfHistoryActivity;
import com.zalmelin.app.activity.PublishBookDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

/**
 * Reading a chapter online, on from where the reader's record stands: the book's page, opened from the reading
 * history, offers the recorded chapter, and its page shows the name and text of that chapter.
 */
public class ChapterDetailTest extends ReaderStart {

    @Test
    public void continueReadingOpensTheRecordedChapter() throws Exception {
        server.getStore().list("history").add(new JsonParser().parse("{\"uid\":7,\"bid\":\"b601\",\"cid\":\"62\",\"time\":1}"));
        openShelf();
        MyBookShelfHistoryActivity history = historyFromMeTab();
        final RecyclerView list = (RecyclerView) history.findViewById(R.id.recycler_view);
        waitFor("the book in the history", () -> list.getChildCount() == 1);
        tap(list.getChildAt(0).findViewById(R.id.rl_bookinfo_publish));
        final PublishBookDetailActivity detail = Robolectric.buildActivity(PublishBookDetailActivity.class, nextStarted(history)).setup().get();
        waitFor("the book's header", () -> detail.findViewById(R.id.tv_gotoread) != null);
        passGuide(detail);
        TextView readOn = (TextView) detail.findViewById(R.id.tv_gotoread);
        assertEquals("继续阅读第2章", readOn.getText().toString());
        tap(readOn);
        Intent intent = nextStarted(detail);
        assertEquals(ChapterDetailActivity.class.getName(), intent.getComponent().getClassName());

        ChapterDetailActivity chapter = Robolectric.buildActivity(ChapterDetailActivity.class, intent).setup().get();
        // the chapter's works info and its text come by two requests, in either order
        waitFor("the chapter's name and text", () -> chapter.findViewById(R.id.rich_tv) != null
                && ((TextView) chapter.findViewById(R.id.rich_tv)).getText().toString().contains("第二夜的雨")
                && ((TextView) chapter.findViewById(R.id.chaptername)).getText().length() > 0);
        passChapterGuides(chapter);
        assertEquals("第2章 二", ((TextView) chapter.findViewById(R.id.chaptername)).getText().toString());
        assertEquals("第二夜的雨", ((TextView) chapter.findViewById(R.id.rich_tv)).getText().toString().trim());
    }
}
