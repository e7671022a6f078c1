/*
 * Seeds a post and a top-level reply by reader 7, plus two likes by user 8, and builds the likes
 * screen from its view link. The adapter must reach two items, the liked reply's text must render
 * in reviewTxt, and a tap on it must start a screen whose int extra rid is the reply's id.
 */
package com.zalmelin.app.message;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonParser;
import com.zalmelin.app.R;
import com.zalmelin.app.activity.LikeActivity;
import com.zalmelin.app.start.StartTestBase;
import com.zalmelin.stub.server.Store;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

/**
 * The likes screen, which the "fav" link opens, lists the likes on the reader's post and comment; a liked
 * comment opens its thread.
 */
public class LikesTest extends StartTestBase {

    @Test
    public void likesOnMyPostAndCommentAreListed() throws Exception {
        storeUser();
        Store store = server.getStore();
        JsonParser json = new JsonParser();
        store.list("users").add(json.parse("{\"uid\":7,\"token\":\"t7\",\"nickname\":\"reader\"}"));
        store.list("users").add(json.parse("{\"uid\":8,\"nickname\":\"fan\"}"));
        store.list("posts").add(json.parse("{\"postId\":1,\"uid\":7,\"title\":\"雪夜随笔\"}"));
        store.list("replies").add(json.parse("{\"replyId\":2,\"postId\":1,\"uid\":7,\"replyContent\":\"谢谢来读\","
                + "\"parentReplyId\":0}"));
        // Type "0" goes with fid 1, the post's id, and type "1" with fid 2, the reply's id; each
        // like points at one of the reader's items this way.
        store.list("likes").add(json.parse("{\"uid\":\"8\",\"fid\":\"1\",\"type\":\"0\"}"));
        store.list("likes").add(json.parse("{\"uid\":\"8\",\"fid\":\"2\",\"type\":\"1\"}"));
        LikeActivity likes = Robolectric.buildActivity(LikeActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("zalmelin://www.zalmelin.com/fav"))).setup().get();
        final RecyclerView list = (RecyclerView) likes.findViewById(R.id.recyclerview);
        final View screen = likes.getWindow().getDecorView();
        // The adapter is null until the screen sets it, so it is checked before its count is read.
        waitFor("the two likes", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2
                && shownTexts(screen).contains("谢谢来读"));
        View reply = withText(screen, "谢谢来读");
        assertEquals(R.id.reviewTxt, reply.getId());
        tap(reply);
        // rid 2 is the replyId seeded above; a missing extra would read as 0.
        assertEquals(2, nextStarted(likes).getIntExtra("rid", 0));
    }
}
