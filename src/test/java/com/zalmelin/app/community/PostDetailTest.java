/*
 * Follows one post from the community tab's list into PostDetailActivity and checks that a like
 * and a comment both reach the stub server's store and the screen. One post and one top-level
 * reply are seeded first. The detail activity is built from the intent that the home activity
 * started when its row was tapped. The like is checked as a likes record and as the tv_like count.
 * A comment typed into CommentInputDialog must become the second replies record and add rows to
 * the detail list.
 */
package com.zalmelin.app.community;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.zalmelin.app.R;
import com.zalmelin.app.activity.HomeActivity;
import com.zalmelin.app.activity.community.PostDetailActivity;
import com.zalmelin.app.dialog.CommentInputDialog;
import com.zalmelin.app.start.StartTestBase;
import com.zalmelin.stub.server.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;

/**
 * A post in the community list opens its detail with its text and comments; the reader likes it
 * and comments on it.
 */
public class PostDetailTest extends StartTestBase {

    @Test
    public void postOpensFromTheListAndTakesALikeAndAComment() throws Exception {
        storeUser();
        final Store store = server.getStore();
        JsonParser json = new JsonParser();
        store.list("users").add(json.parse("{\"uid\":7,\"token\":\"t7\",\"nickname\":\"reader\"}"));
        store.list("users").add(json.parse("{\"uid\":8,\"nickname\":\"author\"}"));
        store.list("posts").add(json.parse("{\"postId\":1,\"uid\":8,\"nickname\":\"author\",\"title\":\"雪夜随笔\","
                + "\"text\":\"<p>北方下了第一场雪</p>\",\"summary\":\"北方下了第一场雪\",\"createTime\":\"2024-01-02 03:04:05\","
                + "\"lastReplyTime\":\"2024-01-02 03:04:05\",\"likeCount\":0,\"replyCount\":1,\"imageCount\":0,"
                + "\"imageTypes\":[],\"forumId\":3,\"topic\":[]}"));
        store.list("replies").add(json.parse("{\"replyId\":1,\"postId\":1,\"uid\":8,\"nickname\":\"author\","
                + "\"replyContent\":\"欢迎来读\",\"parentReplyId\":0,\"refReplyId\":0,\"createTime\":1704135845,"
                + "\"likeCount\":0,\"orders\":1}"));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                new Intent().putExtra("doNoLogin", true)).setup().get();
        View tab = CommunityFeedTest.openCommunity(home);
        waitFor("the post row", () -> shownTexts(tab).contains("雪夜随笔"));
        tap(tab, "雪夜随笔");

        // Built from nextStarted(home), so the detail screen gets the extras that the row tap put
        // on its intent.
        final PostDetailActivity detail = Robolectric.buildActivity(PostDetailActivity.class, nextStarted(home))
                .setup().get();
        final View screen = detail.getWindow().getDecorView();
        // The post text comes from the HTML paragraph stored in text. The comment is the seeded
        // reply, so both texts must be present.
        waitFor("the post's text and comment", () -> shownTexts(screen).contains("北方下了第一场雪")
                && shownTexts(screen).contains("欢迎来读"));

        tap(detail.findViewById(R.id.rl_like));
        waitFor("the like stored", () -> store.list("likes").size() == 1);
        final TextView likes = (TextView) detail.findViewById(R.id.tv_like);
        waitFor("the like count", () -> "1".equals(likes.getText().toString()));
        // A dialog shows after the like. It is dismissed before the comment button is tapped.
        ShadowDialog.getLatestDialog().dismiss();

        tap(detail.findViewById(R.id.comment));
        // A one-element array lets the lambda below keep the fragment it finds, since a lambda can
        // only capture effectively final locals.
        final CommentInputDialog[] dialog = new CommentInputDialog[1];
        // The dialog can only be typed into once its view exists, so the wait needs both the
        // fragment under tag "tag" and its view.
        waitFor("the comment dialog", () -> (dialog[0] = (CommentInputDialog) detail.getSupportFragmentManager()
                .findFragmentByTag("tag")) != null && dialog[0].getView() != null);
        ((EditText) dialog[0].getView().findViewById(R.id.content_et)).setText("写得真好");
        final RecyclerView body = (RecyclerView) detail.findViewById(R.id.recycler_view);
        // The row count is taken before sending, so the later wait can see the list grow without
        // depending on how header and comment rows are laid out.
        final int rows = body.getAdapter().getItemCount();
        tap(dialog[0].send);
        waitFor("the comment stored", () -> store.list("replies").size() == 2);
        // Index 1 is the new reply, since the seeded reply sits at index 0.
        assertEquals("写得真好", store.list("replies").get(1).getAsJsonObject().get("replyContent").getAsString());
        waitFor("the comments again", () -> body.getAdapter().getItemCount() > rows);
        withText(screen, "写得真好");
    }
}
