/*
 * Seeds the stub server's store with the signed-in reader (uid 7), one book b501 and one list of
 * that reader's (favid 3), then walks from the book's detail page to the add-to-list screen. The
 * check is the store rather than the screen: a tap on the first list row must leave exactly one
 * book_list_books record that joins favid 3 to bid b501. After that record is stored, the add
 * screen finishes and its result code is RESULT_OK.
 */
package com.zalmelin.app.home;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.app.bookend.activity.AddBookListActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalmelin.app.R;
import com.zalmelin.app.activity.PublishBookDetailActivity;
import com.zalmelin.app.reading.ReaderStart;
import com.zalmelin.app.start.StartTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A serial's detail page adds the book to one of the reader's lists: the add-to-list icon lists my lists, a tap on
 * one adds the book and the screen closes with RESULT_OK.
 */
public class AddToBookListTest extends StartTestBase {

    @Test
    public void bookJoinsThePickedList() throws Exception {
        storeUser();
        JsonParser json = new JsonParser();
        server.getStore().list("users").add(json.parse("{\"uid\":\"7\",\"token\":\"t7\",\"nickname\":\"reader\"}"));
        server.getStore().list("books").add(json.parse("{\"bid\":\"b501\",\"name\":\"北方的雪\",\"description\":\"雪落北方\",\"book_type\":1,"
                + "\"author\":{\"uid\":\"9\",\"name\":\"作者\",\"level\":1}}"));
        // The list's uid 7 matches the reader seeded above, which makes it one of "my lists" that
        // the add screen is expected to show.
        server.getStore().list("book_lists").add(json.parse("{\"favid\":\"3\",\"uid\":\"7\",\"name\":\"想读\",\"issecret\":0}"));
        PublishBookDetailActivity detail = Robolectric.buildActivity(PublishBookDetailActivity.class,
                new Intent().putExtra("book_id", "b501")).setup().get();
        ReaderStart.passGuide(detail);
        tap(detail.findViewById(R.id.addgroup_iv));
        // The add screen is built from the intent the detail page started on the tap, so it gets
        // whatever extras the detail page put there for b501.
        final AddBookListActivity add = Robolectric.buildActivity(AddBookListActivity.class, nextStarted(detail)).setup().get();
        final RecyclerView lists = (RecyclerView) add.findViewById(R.id.recycler_view);
        waitFor("my list", () -> MyBookListTest.shown(lists, R.id.tv_booklist_name).contains("想读"));
        // Row 0 is the only list seeded, 想读 with favid 3, so this tap picks that list.
        tap(lists.getChildAt(0));
        // The size must be exactly 1, which shows the tap stored the join once.
        waitFor("the book added", () -> server.getStore().list("book_list_books").size() == 1);
        JsonObject entry = server.getStore().list("book_list_books").get(0).getAsJsonObject();
        assertEquals("3", entry.get("favid").getAsString());
        assertEquals("b501", entry.get("bid").getAsString());
        waitFor("the screen closed", add::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
    }
}
