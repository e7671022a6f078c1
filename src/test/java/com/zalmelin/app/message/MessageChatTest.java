/*
 * The fixture seeds reader 7, editor 8 and one unread message from 8 to 7 in session 3 with bold
 * markup, then builds the home screen. Each test starts from that state. The first test opens the
 * session from the me tab and checks three things: the row's sender, time and plain text; that
 * opening the chat marks the message read in the store; and that a padded answer is stored
 * trimmed, in session 3, addressed to 8. The other tests check that a blank answer is neither
 * stored nor shown, and that a confirmed long press records the reader in the message's deleted
 * list. The sessions helper waits for the row and returns the me tab's RecyclerView.
 */
package com.zalmelin.app.message;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalmelin.app.R;
import com.zalmelin.app.activity.HomeActivity;
import com.zalmelin.app.activity.MessageChatAcitivity;
import com.zalmelin.app.dialog.SimpleDialog;
import com.zalmelin.app.community.Shown;
import com.zalmelin.app.start.StartTestBase;
import com.zalmelin.stub.server.Store;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The "me" tab lists the reader's message sessions, each with its sender and its last message as plain text;
 * from there the reader opens a chat, reads it and answers; a long press deletes a session from the reader's list.
 */
public class MessageChatTest extends StartTestBase {

    private Store store;
    private HomeActivity home;

    @Before
    public void twoUsersAndAMessage() {
        storeUser();
        store = server.getStore();
        JsonParser json = new JsonParser();
        store.list("users").add(json.parse("{\"uid\": \"7\", \"token\": \"t7\", \"nickname\": \"reader\"}"));
        store.list("users").add(json.parse("{\"uid\": \"8\", \"nickname\": \"editor\"}"));
        // The row is later found by the text without the b tags, so the markup must be stripped
        // for display. time is in seconds, and read 0 is the value the chat flips.
        store.list("messages").add(json.parse("{\"sessionid\": 3, \"send_uid\": \"8\", \"received_uid\": \"7\","
                + " \"content\": \"<b>你的书上榜了</b>\", \"time\": 1700000000, \"read\": 0}"));
        home = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("doNoLogin", true)).setup().get();
    }

    @Test
    public void chatShowsTheMessageAndSendsTheAnswer() throws Exception {
        View sessions = sessions();
        View row = Shown.row(withText(sessions, "你的书上榜了"));
        assertEquals("editor", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        // 1700000000 s times 1000 is 1700000000000 ms; the expected text uses the MM-dd HH:mm
        // pattern in the JVM's default zone and locale.
        assertEquals(new SimpleDateFormat("MM-dd HH:mm").format(new Date(1700000000000L)),
                ((TextView) row.findViewById(R.id.tv_time)).getText().toString());
        tap(row);
        Intent open = nextStarted(home);
        // The chat user id arrives as the int 8, although the store keeps uid 8 as a string.
        assertEquals(8, open.getIntExtra("chatUserId", 0));
        MessageChatAcitivity chat = Robolectric.buildActivity(MessageChatAcitivity.class, open).setup().get();
        final View screen = chat.getWindow().getDecorView();
        waitFor("the message", () -> shownTexts(screen).contains("你的书上榜了"));
        // Opening the chat must change read from 0 to 1 on the stored message.
        assertEquals(1, store.list("messages").get(0).getAsJsonObject().get("read").getAsInt());

        ((EditText) chat.findViewById(R.id.et_send)).setText("  谢谢  ");
        // The text "  谢谢  ", with two spaces on each side, must be stored as "谢谢", so the send
        // trims it.
        tap(chat.findViewById(R.id.iv_send));
        waitFor("the answer stored", () -> store.list("messages").size() == 2);
        JsonObject sent = store.list("messages").get(1).getAsJsonObject();
        assertEquals("谢谢", sent.get("content").getAsString());
        assertEquals("8", sent.get("received_uid").getAsString());
        // The answer stays in session 3 and does not open a new session.
        assertEquals(3, sent.get("sessionid").getAsInt());
        // The answer's row must show neither the error icon nor the received-side content view,
        // meaning it rendered as a sent line that succeeded.
        waitFor("the answer shown as sent", () -> {
            View last = Shown.row(withText(screen, "谢谢"));
            return !last.findViewById(R.id.iv_error).isShown() && !last.findViewById(R.id.tv_content_receive).isShown();
        });
    }

    @Test
    public void blankAnswerIsNotSent() throws Exception {
        // This chat screen is built from session and user extras alone, without going through the
        // home screen.
        MessageChatAcitivity chat = Robolectric.buildActivity(MessageChatAcitivity.class, new Intent()
                .putExtra("sessionid", 3).putExtra("chatUserId", 8)).setup().get();
        final RecyclerView lines = (RecyclerView) chat.findViewById(R.id.recyclerview);
        waitFor("the message", () -> lines.getAdapter().getItemCount() == 1);
        ((EditText) chat.findViewById(R.id.et_send)).setText("   ");
        tap(chat.findViewById(R.id.iv_send));
        // A send of whitespace only must leave both the shown lines and the stored messages at 1.
        assertEquals(1, lines.getAdapter().getItemCount());
        assertEquals(1, store.list("messages").size());
    }

    @Test
    public void longPressDeletesTheSession() throws Exception {
        final View sessions = sessions();
        longPress(Shown.row(withText(sessions, "你的书上榜了")));
        SimpleDialog dialog = (SimpleDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        tap(dialog.findViewById(R.id.btn_ok));
        waitFor("the session gone", () -> !shownTexts(sessions).contains("你的书上榜了"));
        // The check uses toString with contains, so it passes whether the deleted array holds 7 as
        // a number or as a string.
        assertTrue(store.list("messages").get(0).getAsJsonObject().getAsJsonArray("deleted").toString().contains("7"));
    }

    /** The me tab's message sessions. */
    private View sessions() throws InterruptedException {
        final View me = meTabView(home);
        // The wait watches only the recycler view, so texts elsewhere on the me tab cannot satisfy
        // it.
        waitFor("the message session", () -> shownTexts(me.findViewById(R.id.recyclerview)).contains("你的书上榜了"));
        return me.findViewById(R.id.recyclerview);
    }
}
