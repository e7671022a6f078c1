package com.zalmelin.app.comment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalmelin.app.activity.CommentListActivity;
import com.zalmelin.app.data.api.CommentApi;
import com.zalmelin.app.data.interfaces.OnDataRequestListener;
import com.zalmelin.app.start.StartTestBase;
import com.zalmelin.app.utils.JumpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;

/**
 * A reader comments on a book, as CommentListActivity's send does, and the comment is listed when
 * JumpUtils.gotoCommentListActivity opens the book's comments.
 */
public class BookCommentTest extends StartTestBase {

    @Test
    public void postedCommentIsListed() throws Exception {
        storeUser();
        server.getStore().list("users").add(new JsonParser().parse("{\"uid\":7,\"token\":\"t7\",\"nickname\":\"reader\"}"));
        server.getStore().list("books").add(new JsonParser().parse("{\"bid\":\"b501\",\"name\":\"北方的雪\","
                + "\"book_type\":1,\"review_count\":1,\"author\":{\"uid\":\"9\",\"name\":\"作者\",\"level\":1}}"));

        final AtomicReference<String> answer = new AtomicReference<>();
        new CommentApi().requestDoBookComment("b501", "雪写得真好", "", new OnDataRequestListener<String>() {
            @Override
            public void onRequestDataSuccess(String response) {
                answer.set(response);
            }

            @Override
            public void onRequestDataFailed(int state, String error) {
                answer.set("failed " + state + " " + error);
            }

            @Override
            public void done() {
            }
        });
        waitFor("the comment posted", () -> answer.get() != null);
        JsonObject stored = server.getStore().list("comments").get(0).getAsJsonObject();
        assertEquals("b501", stored.get("bid").getAsString());
        assertEquals("reader", stored.getAsJsonObject("userInfo").get("nickname").getAsString());

        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        JumpUtils.gotoCommentListActivity(from, "b501", 1);
        final CommentListActivity list = Robolectric.buildActivity(CommentListActivity.class, nextStarted(from))
                .setup().get();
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
