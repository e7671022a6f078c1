package com.zalmelin.app.comment;

import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalmelin.app.R;
import com.zalmelin.app.activity.BookCommentActivity;
import com.zalmelin.app.activity.BookDetailsActivity;
import com.zalmelin.app.activity.WriteCommentActivity;
import com.zalmelin.app.start.StartTestBase;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/**
 * A reader adds the first impression of a book (C10): the book's page offers it, the impressions page takes the
 * text, the stand-in stores it and the page lists it; then a long review from the same page, refused while too
 * short.
 */
public class ImpressionTest extends StartTestBase {

    @Test
    public void theFirstImpressionIsAddedAndListed() throws Exception {
        storeUser();
        server.getStore().list("users").add(new JsonParser().parse("{\"uid\":7,\"token\":\"t7\",\"nickname\":\"reader\"}"));
        server.getStore().list("books").add(new JsonParser().parse("{\"bid\":\"b501\",\"name\":\"北方的雪\",\"type\":1}"));
        Intent open = new Intent(RuntimeEnvironment.getApplication(), BookDetailsActivity.class).putExtra("book_id", "b501");
        BookDetailsActivity detail = Robolectric.buildActivity(BookDetailsActivity.class, open).setup().get();
        waitFor("the book's page", () -> detail.findViewById(R.id.to_impression).getVisibility() == View.VISIBLE);
        detail.findViewById(R.id.to_impression).performClick();
        BookCommentActivity impressions = Robolectric.buildActivity(BookCommentActivity.class, nextStarted(detail))
                .setup().get();
        waitFor("the impression box", () -> impressions.findViewById(R.id.et_impression) != null);
        ((EditText) impressions.findViewById(R.id.et_impression)).setText("冷冽");
        impressions.findViewById(R.id.btn_send).performClick();
        waitFor("the impression stored", () -> server.getStore().list("impressions").size() == 1);
        JsonObject stored = server.getStore().list("impressions").get(0).getAsJsonObject();
        assertEquals("b501", stored.get("bid").getAsString());
        assertEquals("7", stored.get("uid").getAsString());
        waitFor("the impression listed", () -> CommentDetailTest.texts(impressions.findViewById(R.id.fl_impression_list)).contains("冷冽"));

        impressions.findViewById(R.id.titlebar_right_tv).performClick();
        WriteCommentActivity write = Robolectric.buildActivity(WriteCommentActivity.class, nextStarted(impressions))
                .setup().get();
        ((EditText) write.findViewById(R.id.content_et)).setText("太短");
        write.findViewById(R.id.titlebar_right_tv).performClick();
        assertEquals(write.getString(R.string.notice_conent_to_less), CommentDetailTest.toast());
        String review = "北方的雪写得冷冽又安静，像一场不会停的冬天。";
        ((EditText) write.findViewById(R.id.content_et)).setText(review);
        write.findViewById(R.id.titlebar_right_tv).performClick();
        waitFor("the review stored", () -> server.getStore().list("comments").size() == 1);
        assertEquals(review, server.getStore().list("comments").get(0).getAsJsonObject().get("content").getAsString());
        waitFor("the write page closed", write::isFinishing);
    }
}
