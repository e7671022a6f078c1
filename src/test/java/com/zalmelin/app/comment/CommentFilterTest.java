package com.zalmelin.app.comment;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.zalmelin.app.R;
import com.zalmelin.app.activity.ChapterChoseActivity;
import com.zalmelin.app.activity.CommentListActivity;
import com.zalmelin.app.start.StartTestBase;
import com.zalmelin.app.utils.JumpUtils;
import com.zalmelin.stub.server.Store;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * C1: a serial's comments, filtered by the chapter chooser under the title: the
 * comments on the whole book (their count on the chooser's row), then those on a chapter (only chapters with
 * comments are offered); the write dialog opened there names that chapter, and its chapter row picks another (C2).
 */
public class CommentFilterTest extends StartTestBase {

    @Test
    public void theChapterChooserFiltersTheComments() throws Exception {
        Store store = server.getStore();
        JsonParser json = new JsonParser();
        storeUser();
        store.list("users").add(json.parse("{\"uid\":7,\"token\":\"t7\",\"nickname\":\"reader\"}"));
        store.list("books").add(json.parse("{\"bid\":\"b501\",\"name\":\"北方的雪\",\"book_type\":1,\"review_count\":2}"));
        store.list("chapters").add(json.parse("{\"bid\":\"b501\",\"cid\":\"51\",\"sort\":1,\"name\":\"初雪\"}"));
        store.list("chapters").add(json.parse("{\"bid\":\"b501\",\"cid\":\"52\",\"sort\":2,\"name\":\"雪停\"}"));
        store.list("comments").add(json.parse("{\"id\":1,\"bid\":\"b501\",\"cid\":\"\",\"content\":\"整本好看\","
                + "\"createTime\":1700000000,\"userInfo\":{\"uid\":9,\"nickname\":\"雪人\"}}"));
        store.list("comments").add(json.parse("{\"id\":2,\"bid\":\"b501\",\"cid\":\"51\",\"content\":\"初雪这章好\","
                + "\"createTime\":1700000100,\"userInfo\":{\"uid\":9,\"nickname\":\"雪人\"}}"));
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        JumpUtils.gotoCommentListActivity(from, "b501", 1);
        final CommentListActivity list = Robolectric.buildActivity(CommentListActivity.class, nextStarted(from))
                .setup().get();
        waitFor("both comments", () -> listed(list.mRecyclerView, "整本好看")
                && listed(list.mRecyclerView, "初雪这章好"));
        final RecyclerView chapters = (RecyclerView) list.findViewById(R.id.recyclerView);

        // all comments, the whole book's (counted), and the one chapter with comments
        String wholeBook = list.getString(R.string.comments_reviewallbook) + "  (1)";
        choose(list, chapters, wholeBook);
        waitFor("the whole book's comment alone", () -> !listed(list.mRecyclerView, "初雪这章好")
                && listed(list.mRecyclerView, "整本好看"));
        assertFalse(texts(chapters).contains("雪停"));
        choose(list, chapters, "初雪");
        waitFor("the chapter's comment alone", () -> !listed(list.mRecyclerView, "整本好看")
                && listed(list.mRecyclerView, "初雪这章好"));

        tap(list.findViewById(R.id.et_send));
        View dialog = commentBox(list);
        TextView chapter = (TextView) dialog.findViewById(R.id.tv_chapterindex);
        assertTrue(chapter.getText().toString(), chapter.getText().toString().endsWith("初雪"));
        tap(dialog.findViewById(R.id.rl_chosechapter));
        Intent pick = nextStarted(list);
        ChapterChoseActivity chooser = Robolectric.buildActivity(ChapterChoseActivity.class, pick).setup().get();
        RecyclerView offered = (RecyclerView) chooser.findViewById(R.id.recyclerView);
        // the whole book, then both chapters
        waitFor("the chapters to pick", () -> offered.getAdapter() != null && offered.getAdapter().getItemCount() == 3);
        tap(offered, "雪停");
        shadowOf(list).receiveResult(pick, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        assertTrue(chapter.getText().toString(), chapter.getText().toString().endsWith("雪停"));
    }

    /** Whether the list shows the words in a row, swiped through as a finger would. */
    static boolean listed(View list, String words) {
        try {
            withText(list, words);
            return true;
        } catch (AssertionError e) {
            return false;
        }
    }

    /** Opens the chooser and taps its row that shows the words. */
    private static void choose(CommentListActivity list, RecyclerView chapters, String words) throws Exception {
        // the chooser is set up once the book's chapters have come
        waitFor("the chooser's rows", () -> chapters.getAdapter() != null && chapters.getAdapter().getItemCount() == 3);
        tap(list.findViewById(R.id.rl_tabchapter));
        assertEquals(View.VISIBLE, list.findViewById(R.id.rl_checkreview).getVisibility());
        tap(chapters, words);
        assertEquals(View.GONE, list.findViewById(R.id.rl_checkreview).getVisibility());
    }
}
