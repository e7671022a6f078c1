package com.zalmelin.app.message;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalmelin.app.R;
import com.zalmelin.app.activity.HomeActivity;
import com.zalmelin.app.activity.MessageChatAcitivity;
import com.zalmelin.app.dialog.SimpleDialog;
import com.zalmelin.app.fragment.HomeMessageFragment;
import com.zalmelin.app.start.StartTestBase;
import com.zalmelin.stub.server.Store;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * M02, M03: the "me" tab lists the reader's message sessions, each with its sender and its last message as plain text;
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
        store.list("messages").add(json.parse("{\"sessionid\": 3, \"send_uid\": \"8\", \"received_uid\": \"7\","
                + " \"content\": \"<b>你的书上榜了</b>\", \"time\": 1700000000, \"read\": 0}"));
        home = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("doNoLogin", true)).setup().get();
    }

    @Test
    public void chatShowsTheMessageAndSendsTheAnswer() throws Exception {
        RecyclerView sessions = sessions();
        assertEquals("你的书上榜了", ((TextView) sessions.getChildAt(0).findViewById(R.id.tv_content)).getText().toString());
        assertEquals("editor", ((TextView) sessions.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        sessions.getChildAt(0).performClick();
        Intent open = nextStarted(home);
        assertEquals(8, open.getIntExtra("chatUserId", 0));
        MessageChatAcitivity chat = Robolectric.buildActivity(MessageChatAcitivity.class, open).setup().get();
        final RecyclerView lines = (RecyclerView) chat.findViewById(R.id.recyclerview);
        waitFor("the message", () -> lines.getAdapter().getItemCount() == 1);
        assertEquals(1, store.list("messages").get(0).getAsJsonObject().get("read").getAsInt());

        ((EditText) chat.findViewById(R.id.et_send)).setText("  谢谢  ");
        chat.findViewById(R.id.iv_send).performClick();
        waitFor("the answer stored", () -> store.list("messages").size() == 2);
        JsonObject sent = store.list("messages").get(1).getAsJsonObject();
        assertEquals("谢谢", sent.get("content").getAsString());
        assertEquals("8", sent.get("received_uid").getAsString());
        assertEquals(3, sent.get("sessionid").getAsInt());
        waitFor("the answer shown as sent", () -> {
            lines.scrollToPosition(1);
            lines.measure(0, 0);
            lines.layout(0, 0, 1000, 2000);
            View last = lines.getLayoutManager().findViewByPosition(1);
            return last != null && last.findViewById(R.id.iv_error).getVisibility() != View.VISIBLE
                    && "谢谢".equals(((TextView) last.findViewById(R.id.tv_content_send)).getText().toString());
        });
    }

    @Test
    public void blankAnswerIsNotSent() throws Exception {
        MessageChatAcitivity chat = Robolectric.buildActivity(MessageChatAcitivity.class, new Intent()
                .putExtra("sessionid", 3).putExtra("chatUserId", 8)).setup().get();
        final RecyclerView lines = (RecyclerView) chat.findViewById(R.id.recyclerview);
        waitFor("the message", () -> lines.getAdapter().getItemCount() == 1);
        ((EditText) chat.findViewById(R.id.et_send)).setText("   ");
        chat.findViewById(R.id.iv_send).performClick();
        assertEquals(1, lines.getAdapter().getItemCount());
        assertEquals(1, store.list("messages").size());
    }

    @Test
    public void longPressDeletesTheSession() throws Exception {
        final RecyclerView sessions = sessions();
        sessions.getChildAt(0).performLongClick();
        SimpleDialog dialog = (SimpleDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_ok).performClick();
        waitFor("the session gone", () -> sessions.getAdapter().getItemCount() == 0);
        assertTrue(store.list("messages").get(0).getAsJsonObject().getAsJsonArray("deleted").toString().contains("7"));
    }

    private RecyclerView sessions() throws InterruptedException {
        ViewGroup row = (ViewGroup) ((ViewGroup) home.findViewById(R.id.home_tab_bar)).getChildAt(0);
        row.getChildAt(4).performClick();
        final RecyclerView[] list = new RecyclerView[1];
        waitFor("the message session", () -> {
            for (Fragment f : home.getSupportFragmentManager().getFragments()) {
                for (Fragment child : f.getChildFragmentManager().getFragments()) {
                    if (child instanceof HomeMessageFragment && child.getView() != null) {
                        list[0] = (RecyclerView) child.getView().findViewById(R.id.recyclerview);
                    }
                }
            }
            if (list[0] == null || list[0].getAdapter().getItemCount() == 0) {
                return false;
            }
            list[0].measure(0, 0);
            list[0].layout(0, 0, 1000, 2000);
            return list[0].getChildCount() > 0;
        });
        return list[0];
    }
}
