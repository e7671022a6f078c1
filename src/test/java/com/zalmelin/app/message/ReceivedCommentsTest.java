/*
 * Seeds a comment from user 8 on the reader's book b801 and a top-level reply from 8 on the
 * reader's post, then builds the received-comments screen from its view link. It waits for the
 * book comment's text and checks that the book's name is in tv_book_name and that the book item
 * comes before the post item. A tap on the comment must start the book comment detail with its id
 * as the string extra rwid.
 */
package com.zalmelin.app.message;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.google.gson.JsonParser;
import com.zalmelin.app.R;
import com.zalmelin.app.activity.BookCommentDetailActivity;
import com.zalmelin.app.activity.MessageBookCommentActivity;
import com.zalmelin.app.community.Shown;
import com.zalmelin.app.start.StartTestBase;
import com.zalmelin.stub.server.Store;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The received-comments screen, which the "review" link opens, lists the comments on the reader's book and
 * post, newest first; a book comment opens its detail.
 */
public class ReceivedCommentsTest extends StartTestBase {

    @Test
    public void commentsOnMyBookAndPostAreListed() throws Exception {
        storeUser();
        Store store = server.getStore();
        JsonParser json = new JsonParser();
        store.list("users").add(json.parse("{\"uid\":7,\"token\":\"t7\",\"nickname\":\"reader\"}"));
        store.list("users").add(json.parse("{\"uid\":8,\"nickname\":\"fan\"}"));
        store.list("books").add(json.parse("{\"bid\":\"b801\",\"name\":\"我的书\",\"book_type\":1,\"author\":{\"uid\":7}}"));
        // createTime 1704135845 is greater than the post reply's 1704000000, so newest first puts
        // this book comment on top.
        store.list("comments").add(json.parse("{\"id\":5,\"bid\":\"b801\",\"content\":\"好看\",\"createTime\":1704135845,"
                + "\"userInfo\":{\"uid\":8,\"nickname\":\"fan\"}}"));
        store.list("posts").add(json.parse("{\"postId\":1,\"uid\":7,\"title\":\"雪夜随笔\"}"));
        store.list("replies").add(json.parse("{\"replyId\":2,\"postId\":1,\"uid\":8,\"replyContent\":\"同感\","
                + "\"parentReplyId\":0,\"createTime\":1704000000}"));
        MessageBookCommentActivity comments = Robolectric.buildActivity(MessageBookCommentActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("zalmelin://www.zalmelin.com/review"))).setup().get();
        final View screen = comments.getWindow().getDecorView();
        waitFor("the two comments", () -> shownTexts(screen).contains("好看"));
        assertEquals(R.id.tv_book_name, withText(screen, "我的书").getId());
        // Shown.before checks the order on screen, which is the newest-first rule applied to the
        // two createTimes.
        assertTrue(Shown.before(screen, "我的书", "雪夜随笔"));
        tap(screen, "好看");
        Intent open = nextStarted(comments);
        assertEquals(BookCommentDetailActivity.class.getName(), open.getComponent().getClassName());
        // The comment's numeric id 5 arrives as the string "5".
        assertEquals("5", open.getStringExtra("rwid"));
    }
}
