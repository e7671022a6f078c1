package com.zalmelin.app.write;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalmelin.app.R;
import com.zalmelin.app.activity.CpTagChoseActivity;
import com.zalmelin.app.activity.JoinAcActivity;
import com.zalmelin.app.start.StartTestBase;
import com.zalmelin.app.write.moudle.write.BookCreateActivity;
import com.zalmelin.app.write.moudle.main.MainActivity;
import com.zalmelin.app.write.moudle.write.WriteActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The write module, from an event's entry page: a fan-work book made with its CP tag, its first chapter written and
 * saved in the module's editor, and the book listed among my works there.
 */
public class WriteModuleTest extends StartTestBase {

    @Test
    public void bookMadeForAnEventIsWrittenInAndListed() throws Exception {
        storeUser();
        JsonParser json = new JsonParser();
        server.getStore().list("users").add(json.parse("{\"uid\":\"7\",\"token\":\"t7\",\"nickname\":\"author\"}"));
        server.getStore().list("books").add(json.parse("{\"bid\":\"31\",\"uid\":\"7\",\"name\":\"北方的雪\",\"book_type\":1}"));
        server.getStore().list("common_tags").add(json.parse("{\"type\":21,\"role\":{\"id\":\"5\",\"name\":\"岛村\",\"origin\":{\"id\":\"3\",\"name\":\"雪国\"}}}"));
        JoinAcActivity join = Robolectric.buildActivity(JoinAcActivity.class, new Intent().putExtra("acid", "5")).setup().get();
        join.findViewById(R.id.createLay).performClick();
        BookCreateActivity create = Robolectric.buildActivity(BookCreateActivity.class, nextStarted(join)).setup().get();
        create.findViewById(R.id.sameTxt_type).performClick();
        ((EditText) create.findViewById(R.id.title_data)).setText("雪国");
        create.findViewById(R.id.tv_cpinfo).performClick();
        Intent pick = nextStarted(create);
        CpTagChoseActivity tags = Robolectric.buildActivity(CpTagChoseActivity.class, pick).setup().get();
        final LinearLayout common = (LinearLayout) tags.findViewById(R.id.topTaglay);
        waitFor("the common tags", () -> common.findViewById(R.id.tv_tagname) != null);
        common.findViewById(R.id.tv_tagname).performClick();
        tags.findViewById(R.id.titlebar_right_tv).performClick();
        shadowOf(create).receiveResult(pick, shadowOf(tags).getResultCode(), shadowOf(tags).getResultIntent());
        create.findViewById(R.id.create_data).performClick();

        Intent write = nextStarted(create);
        assertEquals(WriteActivity.class.getName(), write.getComponent().getClassName());
        JsonObject book = server.getStore().find("books", "name", "雪国");
        assertEquals("5", book.get("cps").getAsString());
        assertEquals(book.get("bid").getAsString(), write.getStringExtra("bookId"));
        WriteActivity editor = Robolectric.buildActivity(WriteActivity.class, write).setup().get();
        ((EditText) editor.findViewById(R.id.title_write)).setText("第一章 隧道");
        ((EditText) editor.findViewById(R.id.content_write)).setText(NewChapterTest.BODY);
        editor.findViewById(R.id.write_red).performClick();
        waitFor("the chapter stored", () -> server.getStore().find("chapters", "name", "第一章 隧道") != null);
        JsonObject chapter = server.getStore().find("chapters", "name", "第一章 隧道");
        assertEquals(book.get("bid").getAsString(), chapter.get("bid").getAsString());
        assertEquals(NewChapterTest.BODY, chapter.get("content").getAsString());
        waitFor("the editor closed", editor::isFinishing);

        MainActivity works = Robolectric.buildActivity(MainActivity.class, nextStarted(editor)).setup().get();
        final ListView list = (ListView) works.findViewById(R.id.listview);
        waitFor("my works listed", () -> list.getAdapter().getCount() > list.getHeaderViewsCount());
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("雪国", ((TextView) row.findViewById(R.id.chapter_title)).getText().toString());
        // the saved chapter is not released yet, so the book counts none
        assertEquals("0" + works.getString(R.string.write_cntchapter), ((TextView) row.findViewById(R.id.book_chapter)).getText().toString());
    }
}
