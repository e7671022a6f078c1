/*
 * Robolectric test of the writing hub's server drafts. It seeds the fake server store with a user
 * and two chapters of status 0, then opens the hub and checks its draft count. It follows the
 * draft row into the draft list, opens the first row in the chapter editor, and deletes that row
 * through a long press and a confirm dialog. Each screen is built from the Intent its predecessor
 * started, and `waitFor` polls until asynchronous server answers show up in the views.
 */
package com.zalmelin.app.write;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.zalmelin.app.R;
import com.zalmelin.app.activity.ChapterDraftActivity;
import com.zalmelin.app.activity.CreateChapterActivity;
import com.zalmelin.app.activity.ShovelActivity;
import com.zalmelin.app.data.model.ChapterDraft;
import com.zalmelin.app.start.StartTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** My chapter drafts on the server, from the writing hub: listed, reopened in the editor and deleted. */
public class ChapterDraftTest extends StartTestBase {

    @Test
    public void serverDraftsListedReopenedAndDeleted() throws Exception {
        storeUser();
        NewChapterTest.noLocalDrafts();
        JsonParser json = new JsonParser();
        server.getStore().list("users").add(json.parse("{\"uid\":7,\"token\":\"t7\",\"nickname\":\"author\"}"));
        server.getStore().list("chapters").add(json.parse("{\"cid\":\"41\",\"uid\":7,\"name\":\"未完的信\","
                + "\"content\":\"<p sort=\\\"1\\\">亲爱的</p>\",\"status\":0,\"update_time\":1700000000}"));
        // The second chapter's update_time (1600000000) is older than cid 41's (1700000000), and
        // the list assertions expect cid 41 as row 0.
        server.getStore().list("chapters").add(json.parse("{\"cid\":\"42\",\"uid\":7,\"name\":\"废稿\","
                + "\"content\":\"<p sort=\\\"1\\\">删掉</p>\",\"status\":0,\"update_time\":1600000000}"));
        ShovelActivity shovel = Robolectric.buildActivity(ShovelActivity.class).setup().get();
        final TextView drafts = (TextView) shovel.findViewById(R.id.draft_count);
        waitFor("the hub's counts", () -> drafts.getText().length() > 0);
        // Both seeded chapters are counted, giving "(2篇)".
        assertEquals("(2篇)", drafts.getText().toString());
        tap(shovel.findViewById(R.id.layout_draft));

        ChapterDraftActivity list = Robolectric.buildActivity(ChapterDraftActivity.class, nextStarted(shovel)).setup().get();
        final RecyclerView rows = (RecyclerView) list.findViewById(R.id.touchableRecyclerView);
        waitFor("my drafts", () -> rows.getAdapter().getItemCount() == 2);
        // The same row view is tapped to edit and later long-pressed to delete.
        View first = BookManageTest.rowAt(rows, 0);
        assertEquals("未完的信", ((TextView) first.findViewById(R.id.book_name)).getText().toString());
        tap(first);
        Intent edit = nextStarted(list);
        assertEquals(CreateChapterActivity.class.getName(), edit.getComponent().getClassName());
        // The editor receives the whole draft as a Parcelable, and its cid identifies the tapped
        // row.
        assertEquals("41", ((ChapterDraft) edit.getParcelableExtra("chapterDraft")).getCid());

        longPress(first);
        Dialog confirm = ShadowDialog.getLatestDialog();
        tap(confirm.findViewById(R.id.btn_ok));
        // Deletion is checked in the server store by cid before the list is expected to shrink
        // from 2 rows to 1.
        waitFor("the draft deleted", () -> server.getStore().find("chapters", "cid", "41") == null);
        waitFor("the list reloaded", () -> rows.getAdapter().getItemCount() == 1);
    }
}
