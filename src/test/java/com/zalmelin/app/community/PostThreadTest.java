package com.zalmelin.app.community;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalmelin.app.R;
import com.zalmelin.app.activity.community.AllPostCommentActivity;
import com.zalmelin.app.activity.community.PostCommentDetailActivity;
import com.zalmelin.app.activity.community.PostDetailActivity;
import com.zalmelin.app.start.StartTestBase;
import com.zalmelin.app.view.item.PostReviewItemView;
import com.zalmelin.stub.server.Store;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * C05, C07, C08: the reader likes a comment of a post, opens its thread with the replies under it and answers
 * there; all comments list the newest first.
 */
public class PostThreadTest extends StartTestBase {

    private Store store;

    @Before
    public void postWithACommentAndAReply() {
        storeUser();
        store = server.getStore();
        JsonParser json = new JsonParser();
        store.list("users").add(json.parse("{\"uid\":7,\"token\":\"t7\",\"nickname\":\"reader\"}"));
        store.list("posts").add(json.parse("{\"postId\":1,\"uid\":8,\"nickname\":\"author\",\"title\":\"雪夜随笔\","
                + "\"text\":\"<p>北方下了第一场雪</p>\",\"createTime\":\"2024-01-02 03:04:05\",\"likeCount\":0,"
                + "\"replyCount\":2,\"imageTypes\":[],\"topic\":[]}"));
        store.list("replies").add(json.parse("{\"replyId\":1,\"postId\":1,\"uid\":8,\"nickname\":\"author\","
                + "\"replyContent\":\"欢迎来读\",\"parentReplyId\":0,\"refReplyId\":0,\"createTime\":1704135845,"
                + "\"likeCount\":0,\"orders\":1}"));
        store.list("replies").add(json.parse("{\"replyId\":2,\"postId\":1,\"uid\":9,\"nickname\":\"guest\","
                + "\"replyContent\":\"我也来了\",\"parentReplyId\":1,\"refReplyId\":0,\"createTime\":1704135900,"
                + "\"likeCount\":0,\"orders\":1}"));
    }

    @Test
    public void commentOpensItsThreadTakesALikeAndAnAnswer() throws Exception {
        PostDetailActivity detail = Robolectric.buildActivity(PostDetailActivity.class,
                new Intent().putExtra("pid", 1)).setup().get();
        final RecyclerView body = (RecyclerView) detail.findViewById(R.id.recycler_view);
        final View[] comment = new View[1];
        waitFor("the comment row", () -> {
            for (int i = 0; i < body.getAdapter().getItemCount() && comment[0] == null; i++) {
                body.scrollToPosition(i);
                body.measure(0, 0);
                body.layout(0, 0, 1000, 1600);
                View row = body.getLayoutManager().findViewByPosition(i);
                if (row instanceof PostReviewItemView && PostDetailTest.texts(row).contains("欢迎来读")) {
                    comment[0] = row;
                }
            }
            return comment[0] != null;
        });
        comment[0].findViewById(R.id.iv_like).performClick();
        waitFor("the comment's like stored", () -> store.list("likes").size() == 1);
        assertEquals("1", store.list("likes").get(0).getAsJsonObject().get("type").getAsString());
        assertEquals(1, store.list("replies").get(0).getAsJsonObject().get("likeCount").getAsInt());
        comment[0].performClick();

        Intent open = nextStarted(detail);
        assertEquals(1, open.getIntExtra("rid", 0));
        PostCommentDetailActivity thread = Robolectric.buildActivity(PostCommentDetailActivity.class, open)
                .setup().get();
        final RecyclerView replies = (RecyclerView) thread.findViewById(R.id.recyclerView);
        waitFor("the comment and its reply", () -> {
            String shown = PostDetailTest.scrolled(replies);
            return shown.contains("欢迎来读") && shown.contains("我也来了");
        });

        ((EditText) thread.findViewById(R.id.et_send)).setText("同感");
        thread.findViewById(R.id.iv_send).performClick();
        waitFor("the answer stored", () -> store.list("replies").size() == 3);
        JsonObject answer = store.list("replies").get(2).getAsJsonObject();
        assertEquals("同感", answer.get("replyContent").getAsString());
        assertEquals(1, answer.get("parentReplyId").getAsInt());
        waitFor("the answer listed", () -> PostDetailTest.scrolled(replies).contains("同感"));
    }

    @Test
    public void allCommentsListTheNewestFirst() throws Exception {
        store.list("replies").add(new JsonParser().parse("{\"replyId\":3,\"postId\":1,\"uid\":9,\"nickname\":\"guest\","
                + "\"replyContent\":\"后来的评论\",\"parentReplyId\":0,\"refReplyId\":0,\"createTime\":1704136000,"
                + "\"likeCount\":0,\"orders\":2}"));
        AllPostCommentActivity all = Robolectric.buildActivity(AllPostCommentActivity.class,
                new Intent().putExtra("pid", 1).putExtra("type", "latest")).setup().get();
        final RecyclerView list = (RecyclerView) all.findViewById(R.id.recycler_view);
        waitFor("both comments", () -> PostDetailTest.scrolled(list).contains("欢迎来读"));
        String shown = PostDetailTest.scrolled(list);
        assertTrue(shown, shown.indexOf("后来的评论") < shown.indexOf("欢迎来读"));
    }
}
