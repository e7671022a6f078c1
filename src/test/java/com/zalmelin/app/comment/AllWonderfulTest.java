package com.zalmelin.app.comment;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonParser;
import com.zalmelin.app.R;
import com.zalmelin.app.activity.AllWonderfulActivity;
import com.zalmelin.app.activity.CommentListActivity;
import com.zalmelin.app.start.StartTestBase;
import com.zalmelin.app.utils.JumpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;

/**
 * A book with more than three hot comments: its comment list shows three and a row to all of them (C9), which
 * opens the page of all hot comments, titled with their count, with the fourth listed; a comment is written there.
 */
public class AllWonderfulTest extends StartTestBase {

    @Test
    public void theRowToAllHotCommentsListsThemAll() throws Exception {
        JsonParser json = new JsonParser();
        server.getStore().list("books").add(json.parse("{\"bid\":\"b501\",\"name\":\"北方的雪\",\"book_type\":1,\"review_count\":4}"));
        for (int i = 1; i <= 4; i++) {
            server.getStore().list("comments").add(json.parse("{\"id\":" + i + ",\"bid\":\"b501\",\"content\":\"好评" + i
                    + "\",\"nice\":1,\"createTime\":1700000000,\"userInfo\":{\"uid\":9,\"nickname\":\"雪人\"}}"));
        }
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        JumpUtils.gotoCommentListActivity(from, "b501", 1);
        CommentListActivity list = Robolectric.buildActivity(CommentListActivity.class, nextStarted(from)).setup().get();
        // both of the list's requests answered (its loading dialog is gone): the rows are bound for good
        waitFor("the list loaded", () -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
        waitFor("the row to all hot comments", () -> {
            list.mRecyclerView.scrollToPosition(3);
            return CommentDetailTest.find(list.mRecyclerView, R.id.rl_bottom_text) != null;
        });
        tap(CommentDetailTest.find(list.mRecyclerView, R.id.rl_bottom_text));
        AllWonderfulActivity all = Robolectric.buildActivity(AllWonderfulActivity.class, nextStarted(list)).setup().get();
        waitFor("the hot comments", () -> all.findViewById(R.id.recycler_view) != null
                && all.titlebar_title_tv.getText().toString().equals("精彩马克和评论(4)"));
        withText(all.findViewById(R.id.recycler_view), "好评4");

        storeUser();
        server.getStore().list("users").add(json.parse("{\"uid\":7,\"token\":\"t7\",\"nickname\":\"reader\"}"));
        tap(all.findViewById(R.id.et_send));
        View dialog = commentBox(all);
        ((EditText) dialog.findViewById(R.id.content_et)).setText("我也觉得好");
        tap(dialog.findViewById(R.id.send));
        waitFor("the comment posted", () -> server.getStore().list("comments").size() == 5);
        assertEquals("b501", server.getStore().list("comments").get(4).getAsJsonObject().get("bid").getAsString());
    }
}
