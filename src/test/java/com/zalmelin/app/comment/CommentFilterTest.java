package com.zalmelin.app.comment;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonParser;
import com.zalmelin.app.R;
import com.zalmelin.app.activity.CommentListActivity;
import com.zalmelin.app.start.StartTestBase;
import com.zalmelin.app.utils.JumpUtils;
import com.zalmelin.stub.server.Store;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * C1: a serial's comments, filtered by the chapter chooser under the title: the comments on the whole book (their
 * count on the chooser's row), then those on a chapter (only chapters with comments are offered).
 */
public class CommentFilterTest extends StartTestBase {

    @Test
    public void theChapterChooserFiltersTheComments() throws Exception {
        Store store = server.getStore();
        JsonParser json = new JsonParser();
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
        waitFor("both comments", () -> shown(list.mRecyclerView).contains("整本好看")
                && shown(list.mRecyclerView).contains("初雪这章好"));
        final RecyclerView chapters = (RecyclerView) list.findViewById(R.id.recyclerView);

        // all comments, the whole book's (counted), and the one chapter with comments
        choose(list, chapters, 1);
        assertTrue(CommentDetailTest.texts(chapters), CommentDetailTest.texts(chapters)
                .contains(list.getString(R.string.comments_reviewallbook) + "  (1)\n"));
        waitFor("the whole book's comment alone", () -> !shown(list.mRecyclerView).contains("初雪这章好")
                && shown(list.mRecyclerView).contains("整本好看"));
        choose(list, chapters, 2);
        waitFor("the chapter's comment alone", () -> !shown(list.mRecyclerView).contains("整本好看")
                && shown(list.mRecyclerView).contains("初雪这章好"));
        assertFalse(CommentDetailTest.texts(chapters).contains("雪停"));
    }

    /** The texts of all the list's rows, laid out at once. */
    private static String shown(RecyclerView rows) {
        rows.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1000, 10000);
        return CommentDetailTest.texts(rows);
    }

    /** Opens the chooser and taps its row at the position. */
    private static void choose(CommentListActivity list, RecyclerView chapters, int position) throws Exception {
        // the chooser is set up once the book's chapters have come
        waitFor("the chooser's rows", () -> chapters.getAdapter() != null && chapters.getAdapter().getItemCount() == 3);
        list.findViewById(R.id.rl_tabchapter).performClick();
        assertEquals(View.VISIBLE, list.findViewById(R.id.rl_checkreview).getVisibility());
        chapters.measure(0, 0);
        chapters.layout(0, 0, 1000, 1000);
        chapters.getLayoutManager().findViewByPosition(position).performClick();
        assertEquals(View.GONE, list.findViewById(R.id.rl_checkreview).getVisibility());
    }
}
