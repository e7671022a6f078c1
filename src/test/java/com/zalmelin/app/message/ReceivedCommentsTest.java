package com.zalmelin.app.message;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.zalmelin.app.R;
import com.zalmelin.app.activity.BookCommentDetailActivity;
import com.zalmelin.app.activity.MessageBookCommentActivity;
import com.zalmelin.app.start.StartTestBase;
import com.zalmelin.stub.server.Store;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

/**
 * M07: the received-comments screen, which the "review" link opens, lists the comments on the reader's book and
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
        store.list("comments").add(json.parse("{\"id\":5,\"bid\":\"b801\",\"content\":\"好看\",\"createTime\":1704135845,"
                + "\"userInfo\":{\"uid\":8,\"nickname\":\"fan\"}}"));
        store.list("posts").add(json.parse("{\"postId\":1,\"uid\":7,\"title\":\"雪夜随笔\"}"));
        store.list("replies").add(json.parse("{\"replyId\":2,\"postId\":1,\"uid\":8,\"replyContent\":\"同感\","
                + "\"parentReplyId\":0,\"createTime\":1704000000}"));
        MessageBookCommentActivity comments = Robolectric.buildActivity(MessageBookCommentActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("zalmelin://www.zalmelin.com/review"))).setup().get();
        final RecyclerView list = (RecyclerView) comments.findViewById(R.id.recycler_view);
        waitFor("the two comments", () -> list.getAdapter().getItemCount() == 2);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        View first = list.getLayoutManager().findViewByPosition(0);
        assertEquals("我的书", ((TextView) first.findViewById(R.id.tv_book_name)).getText().toString());
        View second = list.getLayoutManager().findViewByPosition(1);
        assertEquals("雪夜随笔", ((TextView) second.findViewById(R.id.tv_book_name)).getText().toString());
        first.performClick();
        Intent open = nextStarted(comments);
        assertEquals(BookCommentDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("5", open.getStringExtra("rwid"));
    }
}
