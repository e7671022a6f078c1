/*
 * Two checks against the stub store. On the create screen, the finish button is enabled only while
 * the name field holds text, and no list is stored. On the manage screen for list 2 and its one
 * book, a tap on delete with no row checked shows no dialog and the book's record stays.
 */
package com.zalmelin.app.home;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.app.bookend.activity.BookendManagerActivity;
import com.app.bookend.activity.CreateBookendActivity;
import com.google.gson.JsonParser;
import com.zalmelin.app.R;
import com.zalmelin.app.start.StartTestBase;
import com.zalmelin.stub.server.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The book lists' checked mistakes: a list can't be saved without a name, and deleting with no book checked asks
 * nothing and removes nothing.
 */
public class BookListMistakesTest extends StartTestBase {

    @Test
    public void noNameNoSave() throws Exception {
        storeUser();
        CreateBookendActivity create = Robolectric.buildActivity(CreateBookendActivity.class,
                new Intent().putExtra("type", 1)).setup().get();
        // With the name still empty, finish starts disabled.
        assertFalse(create.findViewById(R.id.finish).isEnabled());
        ((EditText) create.findViewById(R.id.bookend_name)).setText("书");
        assertTrue(create.findViewById(R.id.finish).isEnabled());
        ((EditText) create.findViewById(R.id.bookend_name)).setText("");
        assertFalse(create.findViewById(R.id.finish).isEnabled());
        // No book_lists record is stored, because finish was never tapped.
        assertEquals(0, server.getStore().list("book_lists").size());
    }

    @Test
    public void deleteWithNothingCheckedAsksNothing() throws Exception {
        storeUser();
        Store store = server.getStore();
        JsonParser json = new JsonParser();
        store.list("users").add(json.parse("{\"uid\":\"7\",\"token\":\"t7\",\"nickname\":\"reader\"}"));
        store.list("books").add(json.parse("{\"bid\":\"b1\",\"name\":\"北方的雪\",\"book_type\":1}"));
        store.list("book_lists").add(json.parse("{\"favid\":\"2\",\"uid\":\"7\",\"name\":\"我的书\",\"issecret\":0}"));
        store.list("book_list_books").add(json.parse("{\"favid\":\"2\",\"bid\":\"b1\",\"desc\":\"\",\"sort\":1}"));
        final BookendManagerActivity manager = Robolectric.buildActivity(BookendManagerActivity.class,
                new Intent().putExtra("favId", "2")).setup().get();
        final RecyclerView books = (RecyclerView) manager.findViewById(R.id.recyclerView);
        waitFor("the book", () -> MyBookListTest.shown(books, R.id.tv_book_name).startsWith("北方的雪"));
        // The loading dialog has to close first; otherwise the check after the delete tap would
        // see it still showing and fail.
        waitFor("the loading closed", () -> !ShadowDialog.getLatestDialog().isShowing());
        tap(manager.findViewById(R.id.delete));
        // The latest dialog is still the closed loading one; a confirmation would be a newer
        // dialog that is showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The one book_list_books record is still there.
        assertEquals(1, store.list("book_list_books").size());
    }
}
