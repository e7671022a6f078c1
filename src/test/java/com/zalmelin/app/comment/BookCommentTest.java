package com.zalmelin.app.comment;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalmelin.app.R;
import com.zalmelin.app.activity.AtUserListActivity;
import com.zalmelin.app.activity.CommentListActivity;
import com.zalmelin.app.start.StartTestBase;
import com.zalmelin.app.utils.JumpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A reader opens the comments of a book that has none yet (JumpUtils.gotoCommentListActivity, as the book's
 * page does): the write dialog opens, its send stays off while the text is empty, the reader sends a comment,
 * and it is stored and listed. The dialog's @ button picks a followed user into the text.
 */
public class BookCommentTest extends StartTestBase {

    /** The comments of a book that has none yet, opened as the book's page opens them: the write dialog shows. */
    private CommentListActivity openEmptyBook() throws Exception {
        storeUser();
        server.getStore().list("users").add(new JsonParser().parse("{\"uid\":7,\"token\":\"t7\",\"nickname\":\"reader\"}"));
        server.getStore().list("books").add(new JsonParser().parse("{\"bid\":\"b501\",\"name\":\"北方的雪\","
                + "\"book_type\":1,\"review_count\":0,\"author\":{\"uid\":\"9\",\"name\":\"作者\",\"level\":1}}"));
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        JumpUtils.gotoCommentListActivity(from, "b501", 1);
        final CommentListActivity list = Robolectric.buildActivity(CommentListActivity.class, nextStarted(from))
                .setup().get();
        commentBox(list);
        return list;
    }

    @Test
    public void postedCommentIsListed() throws Exception {
        final CommentListActivity list = openEmptyBook();
        View dialog = list.getSupportFragmentManager().findFragmentByTag("tag").getView();
        ((EditText) dialog.findViewById(R.id.content_et)).setText("");
        assertFalse(dialog.findViewById(R.id.send).isEnabled());
        ((EditText) dialog.findViewById(R.id.content_et)).setText("雪写得真好");
        tap(dialog.findViewById(R.id.send));
        waitFor("the comment posted", () -> server.getStore().list("comments").size() == 1);
        JsonObject stored = server.getStore().list("comments").get(0).getAsJsonObject();
        assertEquals("b501", stored.get("bid").getAsString());
        assertEquals("reader", stored.getAsJsonObject("userInfo").get("nickname").getAsString());
        waitFor("the comment listed", () -> texts(list.mRecyclerView).contains("雪写得真好"));
    }

    @Test
    public void userPickedInTheWriteDialogIsMentioned() throws Exception {
        server.getStore().list("users").add(new JsonParser().parse("{\"uid\":8,\"nickname\":\"editor\"}"));
        server.getStore().list("follows").add(new JsonParser().parse("{\"uid\":7,\"follow_uid\":8}"));
        CommentListActivity list = openEmptyBook();
        View dialog = list.getSupportFragmentManager().findFragmentByTag("tag").getView();
        tap(dialog.findViewById(R.id.tv_at));
        Intent pick = nextStarted(list);
        Activity picker = Robolectric.buildActivity(AtUserListActivity.class, pick).setup().get();
        final RecyclerView users = (RecyclerView) picker.findViewById(R.id.recycler_view);
        waitFor("the followed user", () -> users.getAdapter().getItemCount() == 1);
        tap(users, "editor");
        shadowOf(list).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertTrue(((EditText) dialog.findViewById(R.id.content_et)).getText().toString().contains("@editor"));
    }
}
