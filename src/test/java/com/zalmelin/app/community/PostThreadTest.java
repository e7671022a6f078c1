/*
 * Checks the comment threads of one post against the stub server. The @Before method seeds the
 * reader, post 1 and two replies: reply 1 at top level with parentReplyId 0, and reply 2 by uid 9
 * under it with parentReplyId 1. Some tests add a third reply. The tests open PostDetailActivity,
 * PostCommentDetailActivity or AllPostCommentActivity and assert on both the visible texts and the
 * store's likes and replies lists. They cover a comment like, a threaded answer, the hot and the
 * latest comment lists, and a nickname containing a percent sign.
 */
package com.zalmelin.app.community;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The reader likes a comment of a post, opens its thread with the replies under it and answers
 * there; all comments list the newest first, all hot comments only the liked ones.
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
        // parentReplyId 1 makes this an answer under reply 1, not a top-level comment.
        store.list("replies").add(json.parse("{\"replyId\":2,\"postId\":1,\"uid\":9,\"nickname\":\"guest\","
                + "\"replyContent\":\"我也来了\",\"parentReplyId\":1,\"refReplyId\":0,\"createTime\":1704135900,"
                + "\"likeCount\":0,\"orders\":1}"));
    }

    @Test
    public void commentOpensItsThreadTakesALikeAndAnAnswer() throws Exception {
        PostDetailActivity detail = Robolectric.buildActivity(PostDetailActivity.class,
                new Intent().putExtra("pid", 1)).setup().get();
        final View screen = detail.getWindow().getDecorView();
        waitFor("the comment row", () -> shownTexts(screen).contains("欢迎来读"));
        View comment = Shown.row(withText(screen, "欢迎来读"));
        // The row must be a PostReviewItemView, the comment item whose iv_like and like_cnt views
        // are used next.
        assertTrue(comment instanceof PostReviewItemView);
        tap(comment.findViewById(R.id.iv_like));
        waitFor("the comment's like shown", () -> "1".equals(((TextView) comment.findViewById(R.id.like_cnt)).getText().toString()));
        // A dialog follows the like. Tapping 以后再说 closes it before the comment text is tapped.
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "以后再说");
        // The stored like has type 1, and the liked reply's likeCount in the store goes from 0 to
        // 1.
        assertEquals("1", store.list("likes").get(0).getAsJsonObject().get("type").getAsString());
        assertEquals(1, store.list("replies").get(0).getAsJsonObject().get("likeCount").getAsInt());
        tap(screen, "欢迎来读");

        Intent open = nextStarted(detail);
        // The started intent carries the comment's id as the rid extra, 1 here. The 0 is only the
        // default if the extra were absent.
        assertEquals(1, open.getIntExtra("rid", 0));
        PostCommentDetailActivity thread = Robolectric.buildActivity(PostCommentDetailActivity.class, open)
                .setup().get();
        final View replies = thread.getWindow().getDecorView();
        waitFor("the comment and its reply", () -> shownTexts(replies).contains("欢迎来读")
                && shownTexts(replies).contains("我也来了"));

        ((EditText) thread.findViewById(R.id.et_send)).setText("同感");
        tap(thread.findViewById(R.id.iv_send));
        waitFor("the answer stored", () -> store.list("replies").size() == 3);
        // Index 2 holds the answer, after the two seeded replies.
        JsonObject answer = store.list("replies").get(2).getAsJsonObject();
        assertEquals("同感", answer.get("replyContent").getAsString());
        // parentReplyId 1 ties the answer to the opened comment, as with seeded reply 2.
        assertEquals(1, answer.get("parentReplyId").getAsInt());
        waitFor("the answer listed", () -> shownTexts(replies).contains("同感"));
    }

    @Test
    public void allHotCommentsListOnlyTheLikedOnes() throws Exception {
        // likeCount 2 makes this the only liked comment, since replies 1 and 2 have 0 likes.
        store.list("replies").add(new JsonParser().parse("{\"replyId\":3,\"postId\":1,\"uid\":9,\"nickname\":\"guest\","
                + "\"replyContent\":\"点赞多的评论\",\"parentReplyId\":0,\"refReplyId\":0,\"createTime\":1704136000,"
                + "\"likeCount\":2,\"orders\":2}"));
        PostDetailActivity detail = Robolectric.buildActivity(PostDetailActivity.class,
                new Intent().putExtra("pid", 1)).setup().get();
        final View screen = detail.getWindow().getDecorView();
        waitFor("the hot comments", () -> shownTexts(screen).contains("全部热门评论"));
        tap(screen, "全部热门评论");
        AllPostCommentActivity all = Robolectric.buildActivity(AllPostCommentActivity.class, nextStarted(detail))
                .setup().get();
        final View hot = all.getWindow().getDecorView();
        waitFor("the liked comment", () -> shownTexts(hot).contains("点赞多的评论"));
        // The header counts one hot comment, and the unliked top-level comment 欢迎来读 is left out.
        assertTrue(shownTexts(hot).contains("全部热门评论(1)"));
        assertFalse(shownTexts(hot).contains("欢迎来读"));
    }

    @Test
    public void allCommentsListTheNewestFirst() throws Exception {
        // Its createTime is larger than reply 1's, so a newest-first list puts it above 欢迎来读.
        store.list("replies").add(new JsonParser().parse("{\"replyId\":3,\"postId\":1,\"uid\":9,\"nickname\":\"guest\","
                + "\"replyContent\":\"后来的评论\",\"parentReplyId\":0,\"refReplyId\":0,\"createTime\":1704136000,"
                + "\"likeCount\":0,\"orders\":2}"));
        // Opened directly with a pid and a type of latest, rather than from the detail screen.
        AllPostCommentActivity all = Robolectric.buildActivity(AllPostCommentActivity.class,
                new Intent().putExtra("pid", 1).putExtra("type", "latest")).setup().get();
        final View screen = all.getWindow().getDecorView();
        waitFor("the newest comment", () -> shownTexts(screen).contains("后来的评论"));
        assertTrue(Shown.before(screen, "后来的评论", "欢迎来读"));
    }

    @Test
    public void aReplyByANicknameWithAPercentSignShowsUnderItsComment() throws Exception {
        // Gives reply 2 a nickname containing %. The percent sign must show literally before the
        // full-width colon and the reply text.
        store.list("replies").get(1).getAsJsonObject().addProperty("nickname", "满分100%");
        PostDetailActivity detail = Robolectric.buildActivity(PostDetailActivity.class,
                new Intent().putExtra("pid", 1)).setup().get();
        final View screen = detail.getWindow().getDecorView();
        waitFor("the reply under the comment", () -> shownTexts(screen).contains("满分100%：我也来了"));
    }
}
