package com.zalmelin.app.community;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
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

import static org.junit.Assert.assertEquals;

/**
 * C01, C04-C06: a post in the community list opens its detail with its text and comments; the reader likes it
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
        ViewGroup row = (ViewGroup) ((ViewGroup) home.findViewById(R.id.home_tab_bar)).getChildAt(0);
        row.getChildAt(3).performClick();
        final Fragment community = home.getSupportFragmentManager().findFragmentByTag("3");
        waitFor("the community's newest posts", () -> !community.getChildFragmentManager().getFragments().isEmpty()
                && community.getChildFragmentManager().getFragments().get(0).getView() != null);
        final RecyclerView list = (RecyclerView) community.getChildFragmentManager().getFragments().get(0).getView()
                .findViewById(R.id.recycler_view);
        waitFor("the post row", () -> list.getChildCount() > 0);
        list.getChildAt(0).performClick();

        final PostDetailActivity detail = Robolectric.buildActivity(PostDetailActivity.class, nextStarted(home))
                .setup().get();
        final RecyclerView body = (RecyclerView) detail.findViewById(R.id.recycler_view);
        waitFor("the post's text and comment", () -> {
            String shown = scrolled(body);
            return shown.contains("北方下了第一场雪") && shown.contains("欢迎来读");
        });
        assertEquals("雪夜随笔", ((TextView) detail.findViewById(R.id.title)).getText().toString());

        detail.findViewById(R.id.rl_like).performClick();
        waitFor("the like stored", () -> store.list("likes").size() == 1);
        final TextView likes = (TextView) detail.findViewById(R.id.tv_like);
        waitFor("the like count", () -> "1".equals(likes.getText().toString()));

        detail.findViewById(R.id.comment).performClick();
        final CommentInputDialog[] dialog = new CommentInputDialog[1];
        waitFor("the comment dialog", () -> (dialog[0] = (CommentInputDialog) detail.getSupportFragmentManager()
                .findFragmentByTag("tag")) != null && dialog[0].getView() != null);
        ((EditText) dialog[0].getView().findViewById(R.id.content_et)).setText("写得真好");
        dialog[0].send.performClick();
        waitFor("the comment stored", () -> store.list("replies").size() == 2);
        assertEquals("写得真好", store.list("replies").get(1).getAsJsonObject().get("replyContent").getAsString());
        waitFor("the comment listed", () -> scrolled(body).contains("写得真好"));
    }

    /** The texts of every row, scrolling the list through as a reader would. */
    static String scrolled(RecyclerView list) {
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            list.measure(0, 0);
            list.layout(0, 0, 1000, 1600);
            texts.append(texts(list));
        }
        return texts.toString();
    }
}
