/*
 * Robolectric tests that seed the stub server's store, open the book's details page through
 * openBook, then follow each intent it starts into the impressions, reviews or write page. They
 * check both what the screens show and what the store holds afterwards. Every step that depends on
 * a server answer polls with waitFor instead of reading the views at once. Rows beyond the user
 * and the book are added before openBook, so they are in place when the details page is set up.
 */
package com.zalmelin.app.comment;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalmelin.app.R;
import com.zalmelin.app.activity.BookCommentActivity;
import com.zalmelin.app.activity.BookDetailsActivity;
import com.zalmelin.app.activity.WriteCommentActivity;
import com.zalmelin.app.start.StartTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;

/**
 * A book's impressions and reviews, from the book's page: a reader adds the first impression, likes it and,
 * as its writer, deletes it; the page's row to all reviews lists the book's reviews, and a long review is written
 * there, refused while too short.
 */
public class ImpressionTest extends StartTestBase {

    /**
     * Stores the signed-in user, adds a matching user row with uid 7 and token t7 plus the book
     * b501, and sets up the details page for that book. The tests' uid checks and the writer-only
     * delete rely on this uid 7.
     */
    private BookDetailsActivity openBook() throws Exception {
        storeUser();
        JsonParser json = new JsonParser();
        server.getStore().list("users").add(json.parse("{\"uid\":7,\"token\":\"t7\",\"nickname\":\"reader\"}"));
        server.getStore().list("books").add(json.parse("{\"bid\":\"b501\",\"name\":\"北方的雪\",\"type\":1,"
                + "\"author\":{\"uid\":9,\"name\":\"作者\"}}"));
        // The details page reads the book id from the "book_id" extra, so it must match the book
        // row's bid.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), BookDetailsActivity.class).putExtra("book_id", "b501");
        return Robolectric.buildActivity(BookDetailsActivity.class, open).setup().get();
    }

    @Test
    public void theFirstImpressionIsAddedLikedAndDeleted() throws Exception {
        BookDetailsActivity detail = openBook();
        // The entry row is polled until shown because the page fills in only after the book's data
        // has come back.
        waitFor("the book's page", () -> detail.findViewById(R.id.to_impression).isShown());
        tap(detail.findViewById(R.id.to_impression));
        // nextStarted gives the intent the tap started, so the impressions page is built with the
        // extras the details page chose.
        BookCommentActivity impressions = Robolectric.buildActivity(BookCommentActivity.class, nextStarted(detail))
                .setup().get();
        // the book has none yet: the page says so once its list has answered
        waitFor("the impression box and the empty list", () -> impressions.findViewById(R.id.et_impression) != null
                && impressions.findViewById(R.id.no_data_ll).isShown());
        ((EditText) impressions.findViewById(R.id.et_impression)).setText("冷冽");
        tap(impressions.findViewById(R.id.btn_send));
        // Exactly one stored row proves the send went through once. Its bid and uid are checked
        // against the opened book and the signed-in reader.
        waitFor("the impression stored", () -> server.getStore().list("impressions").size() == 1);
        JsonObject stored = server.getStore().list("impressions").get(0).getAsJsonObject();
        assertEquals("b501", stored.get("bid").getAsString());
        // getAsString compares the uid as text, so the check holds whether the server stored it as
        // a number or a string.
        assertEquals("7", stored.get("uid").getAsString());
        View tags = impressions.findViewById(R.id.fl_impression_list);
        waitFor("the impression listed", () -> texts(tags).contains("冷冽"));

        // Tapping the count sends the like. The store must then hold one favour row, and the same
        // view must show the new count of 1.
        tap(tags.findViewById(R.id.fav_ll_count));
        waitFor("the like stored", () -> server.getStore().list("impression_favors").size() == 1);
        waitFor("the like counted", () -> texts(tags.findViewById(R.id.fav_ll_count)).contains("1"));
        // Tapping the tag's text opens a confirm dialog. btn_ok on the latest shown dialog
        // confirms the delete, which the store's empty list then proves.
        tap(tags.findViewById(R.id.fav_tv_content));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok));
        waitFor("the impression deleted", () -> server.getStore().list("impressions").size() == 0);
        waitFor("the tag gone", () -> !texts(tags).contains("冷冽"));
    }

    /**
     * The seeded impression has uid 7, the signed-in reader, so this reader may delete it. With no
     * impression left the page must switch to its empty view.
     */
    @Test
    public void deletingTheOnlyImpressionShowsTheEmptyList() throws Exception {
        server.getStore().list("impressions").add(new JsonParser().parse("{\"ipid\":\"1\",\"bid\":\"b501\","
                + "\"content\":\"冷冽\",\"uid\":7,\"nickname\":\"reader\"}"));
        BookDetailsActivity detail = openBook();
        // impression_all is shown only once the book's impression has loaded, so the test waits
        // for it before tapping.
        waitFor("the book's impression", () -> detail.findViewById(R.id.impression_all).isShown());
        tap(detail.findViewById(R.id.impression_all));
        BookCommentActivity impressions = Robolectric.buildActivity(BookCommentActivity.class, nextStarted(detail))
                .setup().get();
        waitFor("the impression list", () -> impressions.findViewById(R.id.fl_impression_list) != null);
        View tags = impressions.findViewById(R.id.fl_impression_list);
        waitFor("the impression listed", () -> texts(tags).contains("冷冽"));
        tap(tags.findViewById(R.id.fav_tv_content));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok));
        waitFor("the impression deleted", () -> server.getStore().list("impressions").size() == 0);
        waitFor("the empty list", () -> impressions.findViewById(R.id.no_data_ll).isShown());
    }

    @Test
    public void theReviewsAreListedAndALongReviewIsWritten() throws Exception {
        // One seeded review gives the list a known row to find and makes the stored count start at
        // 1.
        server.getStore().list("comments").add(new JsonParser().parse("{\"id\":1,\"bid\":\"b501\",\"content\":\"雪写得真好\","
                + "\"nice\":1,\"createTime\":1700000000,\"userInfo\":{\"uid\":8,\"nickname\":\"雪人\"}}"));
        BookDetailsActivity detail = openBook();
        waitFor("the book's review", () -> detail.findViewById(R.id.comment_all).isShown());
        tap(detail.findViewById(R.id.comment_all));
        BookCommentActivity reviews = Robolectric.buildActivity(BookCommentActivity.class, nextStarted(detail))
                .setup().get();
        waitFor("the review listed", () -> texts(reviews.findViewById(R.id.viewpager)).contains("雪写得真好"));

        tap(reviews.findViewById(R.id.titlebar_right_tv));
        WriteCommentActivity write = Robolectric.buildActivity(WriteCommentActivity.class, nextStarted(reviews))
                .setup().get();
        ((EditText) write.findViewById(R.id.content_et)).setText("太短");
        // The two-character text is refused. The toast must carry the app's too-short notice, and
        // nothing is sent.
        tap(write.findViewById(R.id.titlebar_right_tv));
        assertEquals(write.getString(R.string.notice_conent_to_less), CommentDetailTest.toast());
        String review = "北方的雪写得冷冽又安静，像一场不会停的冬天。";
        ((EditText) write.findViewById(R.id.content_et)).setText(review);
        tap(write.findViewById(R.id.titlebar_right_tv));
        // A count of 2 means the seeded review plus the new one. Index 1 is the row added last,
        // whose content must be the full text.
        waitFor("the review stored", () -> server.getStore().list("comments").size() == 2);
        assertEquals(review, server.getStore().list("comments").get(1).getAsJsonObject().get("content").getAsString());
        // The write page finishes itself after a successful send.
        waitFor("the write page closed", write::isFinishing);
    }
}
