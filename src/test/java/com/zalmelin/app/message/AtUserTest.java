/*
 * Seeds the reader (7), a user the reader follows (8) and a user mentioned in the reader's own
 * earlier reply (9). It writes a post through PublishPostTest.write and presses the @ button with
 * the cursor after the body text. The picker is built from the intent that button started, and
 * both users must show there. Picking one must finish the picker with a User parcelable in its
 * result, and handing that result back to the post screen must insert "@guest" at the cursor.
 */
package com.zalmelin.app.message;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonParser;
import com.zalmelin.app.R;
import com.zalmelin.app.activity.AtUserListActivity;
import com.zalmelin.app.activity.CreatePostActivity;
import com.zalmelin.app.data.model.User;
import com.zalmelin.app.community.PublishPostTest;
import com.zalmelin.app.start.StartTestBase;
import com.zalmelin.stub.server.Store;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The @ button of a new post lists the users the reader mentioned lately and those the reader follows; the
 * one picked goes into the post as "@nickname".
 */
public class AtUserTest extends StartTestBase {

    @Test
    public void pickedUserIsMentionedInThePost() throws Exception {
        storeUser();
        Store store = server.getStore();
        JsonParser json = new JsonParser();
        store.list("users").add(json.parse("{\"uid\":7,\"token\":\"t7\",\"nickname\":\"reader\"}"));
        store.list("users").add(json.parse("{\"uid\":8,\"nickname\":\"editor\"}"));
        store.list("users").add(json.parse("{\"uid\":9,\"nickname\":\"guest\"}"));
        // This follow makes editor appear in the picker as a followed user.
        store.list("follows").add(json.parse("{\"uid\":7,\"follow_uid\":8}"));
        // The reader's own reply mentions uid 9, which makes guest a recent mention.
        store.list("replies").add(json.parse("{\"replyId\":1,\"postId\":1,\"uid\":7,"
                + "\"replyContent\":\"<user uid=\\\"9\\\">guest</user> 快来看\",\"parentReplyId\":0}"));
        final CreatePostActivity create = PublishPostTest.write(new Intent(), "雪夜", "请看 ");
        EditText body = (EditText) withText(create.findViewById(R.id.id_edit_component), "请看");
        body.requestFocus();
        // Position 3 lies after the three characters 请, 看 and the space, so the mention is
        // inserted at the end of the body.
        body.setSelection(3);
        tap(create.findViewById(R.id.at));

        Intent pick = nextStarted(create);
        Activity picker = Robolectric.buildActivity(AtUserListActivity.class, pick).setup().get();
        final View users = picker.getWindow().getDecorView();
        waitFor("the recent and followed users", () -> shownTexts(users).contains("guest")
                && shownTexts(users).contains("editor"));
        tap(users, "guest");
        assertTrue(picker.isFinishing());
        // The result intent is taken from the picker's shadow, because no real activity stack
        // delivers it.
        Intent picked = shadowOf(picker).getResultIntent();
        assertEquals("guest", ((User) picked.getParcelableExtra("user")).getNickname());

        // receiveResult hands the picker's result to the post screen together with the original
        // request intent, as a real return from the picker would.
        shadowOf(create).receiveResult(pick, Activity.RESULT_OK, picked);
        // startsWith allows for text after the mention; the body text is the failure message.
        assertTrue(body.getText().toString(), body.getText().toString().startsWith("请看 @guest"));
    }
}
