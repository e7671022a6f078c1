/*
 * Both tests seed reader 7 as owner of list 2 and end on BookendManagerActivity. The first test
 * gets there from the list page's more-menu and the second builds it directly with favId 2. A
 * book's note is written in the BookFavDialogFragment that the platform fragment manager
 * (getFragmentManager, not the support one) holds under tag "tag", and it lands in that book's
 * book_list_books desc. The first test then checks row 0 and deletes it after the 确认 dialog; the
 * second turns the phone while the note dialog is open and expects the dialog to be visible again.
 */
package com.zalmelin.app.home;

import android.content.Intent;
import android.content.res.Configuration;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.app.bookend.activity.BookFavDialogFragment;
import com.app.bookend.activity.BookendDetailActivity;
import com.app.bookend.activity.BookendManagerActivity;
import com.google.gson.JsonParser;
import com.zalmelin.app.R;
import com.zalmelin.app.start.StartTestBase;
import com.zalmelin.stub.server.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The owner manages a list's books from its more-menu: writes a book's recommendation note, then checks that book and
 * deletes it after the confirmation.
 */
public class ManageBookListTest extends StartTestBase {

    @Test
    public void ownerNotesAndRemovesABook() throws Exception {
        storeUser();
        final Store store = server.getStore();
        JsonParser json = new JsonParser();
        store.list("users").add(json.parse("{\"uid\":\"7\",\"token\":\"t7\",\"nickname\":\"reader\"}"));
        store.list("books").add(json.parse("{\"bid\":\"b1\",\"name\":\"北方的雪\",\"book_type\":1}"));
        store.list("books").add(json.parse("{\"bid\":\"b2\",\"name\":\"南方的雨\",\"book_type\":1}"));
        store.list("book_lists").add(json.parse("{\"favid\":\"2\",\"uid\":\"7\",\"name\":\"我的书\",\"issecret\":0}"));
        // Sort 2 puts b1 ahead of b2 (sort 1), so row 0 below is b1, the book that is noted and
        // removed.
        store.list("book_list_books").add(json.parse("{\"favid\":\"2\",\"bid\":\"b1\",\"desc\":\"\",\"sort\":2}"));
        store.list("book_list_books").add(json.parse("{\"favid\":\"2\",\"bid\":\"b2\",\"desc\":\"\",\"sort\":1}"));
        final BookendDetailActivity detail = Robolectric.buildActivity(BookendDetailActivity.class,
                new Intent().putExtra("favId", "2")).setup().get();
        waitFor("the list's name", () -> ((TextView) detail.findViewById(R.id.tv_booklist_name)).getText().length() > 0);
        // Waiting for the loading dialog to close means the latest dialog after the next tap is
        // the more-menu.
        waitFor("the books loaded", () -> !ShadowDialog.getLatestDialog().isShowing());
        tap(detail.findViewById(R.id.titlebar_right_ib));
        // From the more-menu, the ll_sort entry starts the manager screen for this list.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.ll_sort));
        final BookendManagerActivity manager = Robolectric.buildActivity(BookendManagerActivity.class, nextStarted(detail))
                .setup().get();
        final RecyclerView books = (RecyclerView) manager.findViewById(R.id.recyclerView);
        waitFor("the books", () -> MyBookListTest.shown(books, R.id.tv_book_name).startsWith("北方的雪"));
        // Both of list 2's books are listed.
        assertEquals(2, books.getAdapter().getItemCount());

        // tv_book_praise on row 0 (b1) opens the note dialog.
        tap(books.getChildAt(0).findViewById(R.id.tv_book_praise));
        waitFor("the note dialog", () -> manager.getFragmentManager().findFragmentByTag("tag") != null);
        BookFavDialogFragment note = (BookFavDialogFragment) manager.getFragmentManager().findFragmentByTag("tag");
        ((EditText) note.getView().findViewById(R.id.content_et)).setText("雪很好看");
        tap(note.getView().findViewById(R.id.send));
        // Found by bid alone, which picks the right record because b1 is in one list here.
        waitFor("the note stored", () -> "雪很好看".equals(store.find("book_list_books", "bid", "b1").get("desc").getAsString()));

        // Checking row 0 first is what makes delete ask for confirmation, unlike the unchecked
        // case in BookListMistakesTest.
        tap(books.getChildAt(0).findViewById(R.id.select));
        tap(manager.findViewById(R.id.delete));
        // The dialog must be showing and contain 确认, so the closed loading dialog or the more-menu
        // can't pass.
        waitFor("the confirmation", () -> ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("确认"));
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认");
        waitFor("the book removed", () -> store.list("book_list_books").size() == 1);
        // Only b2 is left, so the checked row was b1.
        assertEquals("b2", store.list("book_list_books").get(0).getAsJsonObject().get("bid").getAsString());
    }

    @Test
    public void noteDialogStaysThroughATurnOfThePhone() throws Exception {
        storeUser();
        final Store store = server.getStore();
        JsonParser json = new JsonParser();
        store.list("users").add(json.parse("{\"uid\":\"7\",\"token\":\"t7\",\"nickname\":\"reader\"}"));
        store.list("books").add(json.parse("{\"bid\":\"b1\",\"name\":\"北方的雪\",\"book_type\":1}"));
        store.list("book_lists").add(json.parse("{\"favid\":\"2\",\"uid\":\"7\",\"name\":\"我的书\",\"issecret\":0}"));
        store.list("book_list_books").add(json.parse("{\"favid\":\"2\",\"bid\":\"b1\",\"desc\":\"\",\"sort\":1}"));
        // The controller is kept so the configuration change can be applied to this activity
        // later.
        ActivityController<BookendManagerActivity> controller = Robolectric.buildActivity(BookendManagerActivity.class,
                new Intent().putExtra("favId", "2")).setup();
        final BookendManagerActivity manager = controller.get();
        final RecyclerView books = (RecyclerView) manager.findViewById(R.id.recyclerView);
        waitFor("the book", () -> MyBookListTest.shown(books, R.id.tv_book_name).startsWith("北方的雪"));
        tap(books.getChildAt(0).findViewById(R.id.tv_book_praise));
        waitFor("the note dialog", () -> manager.getFragmentManager().findFragmentByTag("tag") != null);

        // A copy of the current configuration with only the orientation changed to landscape.
        Configuration turned = new Configuration(manager.getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(turned);
        // Runs the main looper's tasks due within one second, so the work queued by the change is
        // done before the check.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Reads from controller.get() rather than manager, since after the change the controller
        // may hold a new activity.
        assertTrue(controller.get().getFragmentManager().findFragmentByTag("tag").isVisible());
    }
}
