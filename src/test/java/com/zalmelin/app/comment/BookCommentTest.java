package com.zalmelin.app.comment;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalmelin.app.R;
import com.zalmelin.app.activity.CommentListActivity;
import com.zalmelin.app.start.StartTestBase;
import com.zalmelin.app.utils.JumpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * A reader opens the comments of a book that has none yet (JumpUtils.gotoCommentListActivity, as the book's
 * page does): the write dialog opens, its send stays off while the text is empty, the reader sends a comment,
 * and it is stored and listed.
 */
public class BookCommentTest extends StartTestBase {

    @Test
    public void postedCommentIsListed() throws Exception {
        storeUser();
        server.getStore().list("users").add(new JsonParser().parse("{\"uid\":7,\"token\":\"t7\",\"nickname\":\"reader\"}"));
        server.getStore().list("books").add(new JsonParser().parse("{\"bid\":\"b501\",\"name\":\"北方的雪\","
                + "\"book_type\":1,\"review_count\":0,\"author\":{\"uid\":\"9\",\"name\":\"作者\",\"level\":1}}"));

        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        JumpUtils.gotoCommentListActivity(from, "b501", 1);
        final CommentListActivity list = Robolectric.buildActivity(CommentListActivity.class, nextStarted(from))
                .setup().get();
        waitFor("the write dialog", () -> list.getSupportFragmentManager().findFragmentByTag("tag") != null
                && list.getSupportFragmentManager().findFragmentByTag("tag").getView() != null);
        View dialog = list.getSupportFragmentManager().findFragmentByTag("tag").getView();
        ((EditText) dialog.findViewById(R.id.content_et)).setText("");
        assertFalse(dialog.findViewById(R.id.send).isEnabled());
        ((EditText) dialog.findViewById(R.id.content_et)).setText("雪写得真好");
        dialog.findViewById(R.id.send).performClick();
        waitFor("the comment posted", () -> server.getStore().list("comments").size() == 1);
        JsonObject stored = server.getStore().list("comments").get(0).getAsJsonObject();
        assertEquals("b501", stored.get("bid").getAsString());
        assertEquals("reader", stored.getAsJsonObject("userInfo").get("nickname").getAsString());
        waitFor("the comment listed", () -> texts(list.mRecyclerView).contains("雪写得真好"));
    }

    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder texts = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts.toString();
    }
}
