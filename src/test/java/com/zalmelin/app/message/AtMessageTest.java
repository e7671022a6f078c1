/*
 * Seeds a reply by user 8 whose content mentions user 7 through a user element, then builds the
 * mentions screen directly from a view intent carrying the at link. It waits for the reply's
 * trailing text, checks that the text renders in tv_content, and checks that a tap starts the post
 * thread screen with the reply id as an int extra.
 */
package com.zalmelin.app.message;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.google.gson.JsonParser;
import com.zalmelin.app.R;
import com.zalmelin.app.activity.AtMessageActivity;
import com.zalmelin.app.activity.community.PostCommentDetailActivity;
import com.zalmelin.app.start.StartTestBase;
import com.zalmelin.stub.server.Store;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

/**
 * The mentions screen, which the "at" link opens, lists a reply that mentions the reader and opens its thread.
 */
public class AtMessageTest extends StartTestBase {

    @Test
    public void mentionIsListedAndOpensItsThread() throws Exception {
        storeUser();
        Store store = server.getStore();
        JsonParser json = new JsonParser();
        store.list("users").add(json.parse("{\"uid\":7,\"token\":\"t7\",\"nickname\":\"reader\"}"));
        store.list("users").add(json.parse("{\"uid\":8,\"nickname\":\"author\"}"));
        // The uid 7 inside the user element is the mention; the screen is checked only for "来看",
        // the text after the element.
        store.list("replies").add(json.parse("{\"replyId\":4,\"postId\":1,\"uid\":8,\"nickname\":\"author\","
                + "\"replyContent\":\"<user uid=\\\"7\\\">reader</user> 来看\",\"parentReplyId\":0,\"createTime\":1704135845}"));
        AtMessageActivity mentions = Robolectric.buildActivity(AtMessageActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("zalmelin://www.zalmelin.com/at"))).setup().get();
        final View screen = mentions.getWindow().getDecorView();
        waitFor("the mention", () -> shownTexts(screen).contains("来看"));
        // The exact view id is checked, so the text must land in the content view and not in some
        // other label.
        assertEquals(R.id.tv_content, withText(screen, "来看").getId());
        tap(screen, "来看");
        Intent open = nextStarted(mentions);
        assertEquals(PostCommentDetailActivity.class.getName(), open.getComponent().getClassName());
        // replyId is stored as the number 4 and read as an int; a missing extra gives the default
        // 0 and fails the check.
        assertEquals(4, open.getIntExtra("rid", 0));
    }
}
