/*
 * Loads the account data set, gives uid 7 the token t7 and clears local drafts. It then writes a
 * chapter from ShovelActivity's begin button in CreateChapterActivity. Saving must open
 * ChapterSaveSuccess and leave in the store a chapter under the typed title, owned by uid 7, with
 * status 0.
 */
package com.zalmelin.app.write;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.zalmelin.app.R;
import com.zalmelin.app.account.AccountTestBase;
import com.zalmelin.app.activity.ChapterSaveSuccess;
import com.zalmelin.app.activity.CreateChapterActivity;
import com.zalmelin.app.activity.ShovelActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

/**
 * With the account start's data, which holds another author's book and chapter, the reader writes a chapter in the
 * writing hub and saves it: the server stand-in keeps it as a new draft of theirs.
 */
public class AccountDataChapterTest extends AccountTestBase {

    @Test
    public void chapterIsSavedBesideTheStartDatasChapter() throws Exception {
        loadData("stubs/server/account.json");
        storeUser();
        // The loaded data's user 7 gets the token t7 here.
        server.getStore().find("users", "uid", "7").addProperty("token", "t7");
        NewChapterTest.noLocalDrafts();
        ShovelActivity shovel = Robolectric.buildActivity(ShovelActivity.class).setup().get();
        tap(shovel.findViewById(R.id.begin_writing));
        CreateChapterActivity create = Robolectric.buildActivity(CreateChapterActivity.class, nextStarted(shovel)).setup().get();
        final RecyclerView editor = (RecyclerView) create.findViewById(R.id.id_edit_component);
        // Row 0 holds the title field and row 2 the body, so at least three rows must be laid out
        // before either one is set.
        waitFor("the editor's rows", () -> editor.getChildCount() >= 3);
        ((EditText) editor.getChildAt(0).findViewById(R.id.chapter_title_et)).setText("来信");
        ((EditText) editor.getChildAt(2).findViewById(R.id.id_item_text_component)).setText(NewChapterTest.BODY);
        tap(create.findViewById(R.id.titlebar_right_tv));
        assertEquals(ChapterSaveSuccess.class.getName(), nextStarted(create).getComponent().getClassName());
        // The chapter is found by its title, since the store gives it its cid.
        JsonObject chapter = server.getStore().find("chapters", "name", "来信");
        assertEquals("7", chapter.get("uid").getAsString());
        assertEquals(0, chapter.get("status").getAsInt());
    }
}
