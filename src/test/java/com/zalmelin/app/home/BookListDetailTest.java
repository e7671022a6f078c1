/*
 * Every test starts from the same store: reader 7 signed in, editor 8, books b1 and b2, list 1
 * owned by the editor and holding both books, and list 2 owned by the reader and holding none.
 * open builds the list page for a favid and returns only after the list's name shows and the
 * latest dialog has closed, so later taps act on a loaded page. The tests then tap views and check
 * both the page and the records the stub server keeps for follows, likes, comments, edits,
 * deletions and share logs.
 */
package com.zalmelin.app.home;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.bookend.activity.BookListCommentsActivity;
import com.app.bookend.activity.BookendDetailActivity;
import com.app.bookend.activity.CreateBookendActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalmelin.app.R;
import com.zalmelin.app.dialog.CommentInputDialog;
import com.zalmelin.app.start.StartTestBase;
import com.zalmelin.stub.server.Store;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * A book list's page (BookendDetailActivity, opened with its "favId"): it shows the list, its owner and its books;
 * a reader follows and likes another's list, reads its comments and shares it, and the owner edits and deletes their own through the more-menu.
 */
public class BookListDetailTest extends StartTestBase {

    /**
     * Set before each test and read by the waits, which poll its lists after each tap.
     */
    private Store store;

    @Before
    public void storeLists() {
        storeUser();
        store = server.getStore();
        JsonParser json = new JsonParser();
        store.list("users").add(json.parse("{\"uid\":\"7\",\"token\":\"t7\",\"nickname\":\"reader\"}"));
        store.list("users").add(json.parse("{\"uid\":\"8\",\"nickname\":\"editor\"}"));
        store.list("books").add(json.parse("{\"bid\":\"b1\",\"name\":\"北方的雪\",\"book_type\":1,\"author\":{\"uid\":\"9\",\"name\":\"作者\"}}"));
        store.list("books").add(json.parse("{\"bid\":\"b2\",\"name\":\"南方的雨\",\"book_type\":1,\"author\":{\"uid\":\"9\",\"name\":\"作者\"}}"));
        store.list("book_lists").add(json.parse("{\"favid\":\"1\",\"uid\":\"8\",\"name\":\"冬天的书\",\"desc\":\"冷\",\"issecret\":0}"));
        store.list("book_lists").add(json.parse("{\"favid\":\"2\",\"uid\":\"7\",\"name\":\"我的书\",\"desc\":\"\",\"issecret\":0}"));
        // With sort 2 against b2's 1, b1 is the book the first test expects to see at the top of
        // list 1.
        store.list("book_list_books").add(json.parse("{\"favid\":\"1\",\"bid\":\"b1\",\"desc\":\"好看\",\"sort\":2}"));
        store.list("book_list_books").add(json.parse("{\"favid\":\"1\",\"bid\":\"b2\",\"desc\":\"\",\"sort\":1}"));
    }

    private BookendDetailActivity open(String favId) throws InterruptedException {
        final BookendDetailActivity detail = Robolectric.buildActivity(BookendDetailActivity.class,
                new Intent().putExtra("favId", favId)).setup().get();
        waitFor("the list's name", () -> ((TextView) detail.findViewById(R.id.tv_booklist_name)).getText().length() > 0);
        // A dialog must have been shown while the page loaded: with none, getLatestDialog gives
        // null and this condition throws.
        waitFor("the books loaded", () -> !ShadowDialog.getLatestDialog().isShowing());
        return detail;
    }

    @Test
    public void readerSeesTheListAndFollowsAndLikesIt() throws Exception {
        final BookendDetailActivity detail = open("1");
        assertEquals("冬天的书", ((TextView) detail.findViewById(R.id.tv_booklist_name)).getText().toString());
        // author_name shows the list owner's nickname, editor (uid 8), not the books' author 作者.
        assertEquals("editor", ((TextView) detail.findViewById(R.id.author_name)).getText().toString());
        final RecyclerView books = (RecyclerView) detail.findViewById(R.id.recyclerview);
        waitFor("the books", () -> MyBookListTest.shown(books, R.id.tv_title_publish).startsWith("北方的雪"));

        // The first tap on this button follows the list; the same button is tapped again further
        // down to unfollow it.
        tap(detail.findViewById(R.id.subscribe_btn));
        waitFor("the follow stored", () -> store.list("book_list_focus").size() == 1);
        waitFor("the unfollow button", () -> detail.findViewById(R.id.tv_cancel_sub).getVisibility() == android.view.View.VISIBLE);
        // Looked up inside ll_bottom, so the tap reaches the bottom bar's like button.
        tap(detail.findViewById(R.id.ll_bottom).findViewById(R.id.ll_like));
        waitFor("the like stored", () -> store.list("book_list_likes").size() == 1);
        waitFor("the like count", () -> "1".equals(((TextView) detail.findViewById(R.id.ll_bottom).findViewById(R.id.tv_like_count)).getText().toString()));
        // The like is stored under uid 7, the reader whose token is in use.
        assertEquals("7", store.list("book_list_likes").get(0).getAsJsonObject().get("uid").getAsString());
        // The like leaves a dialog up; its 以后再说 button is tapped before the page is tapped again.
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "以后再说");

        // A second tap on the followed list's button removes the follow record, taking the count
        // from 1 back to 0.
        tap(detail.findViewById(R.id.subscribe_btn));
        waitFor("the unfollow stored", () -> store.list("book_list_focus").size() == 0);
    }

    @Test
    public void ownerEditsAndDeletesTheList() throws Exception {
        // List 2 belongs to uid 7, the signed-in reader, so the more-menu offers edit and delete.
        BookendDetailActivity detail = open("2");
        tap(detail.findViewById(R.id.titlebar_right_ib));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.ll_edit));
        CreateBookendActivity edit = Robolectric.buildActivity(CreateBookendActivity.class, nextStarted(detail)).setup().get();
        // The edit screen opens filled with the list's current name.
        assertEquals("我的书", ((EditText) edit.findViewById(R.id.bookend_name)).getText().toString());
        ((EditText) edit.findViewById(R.id.bookend_name)).setText("我的新书单");
        tap(edit.findViewById(R.id.finish));
        // The wait rereads the name on this one record object, so it passes only if the stored
        // record is changed in place.
        final JsonObject list = store.find("book_lists", "favid", "2");
        waitFor("the new name stored", () -> "我的新书单".equals(list.get("name").getAsString()));

        tap(detail.findViewById(R.id.titlebar_right_ib));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.ll_delete));
        Dialog confirm = ShadowDialog.getLatestDialog();
        tap(confirm.findViewById(R.id.btn_ok));
        // find gives null once no book_lists record has favid 2.
        waitFor("the list deleted", () -> store.find("book_lists", "favid", "2") == null);
        waitFor("the page closed", detail::isFinishing);
    }

    /** The list's comment button opens the input dialog; empty text can't be sent, a written comment is stored. */
    @Test
    public void readerCommentsOnTheList() throws Exception {
        BookendDetailActivity detail = open("1");
        tap(detail.findViewById(R.id.comment));
        // A one-element array lets the lambda hand back the dialog it finds, since a lambda can
        // only capture effectively final locals.
        final CommentInputDialog[] dialog = new CommentInputDialog[1];
        // Both the fragment under tag "tag" and its view are needed, because the test goes on to
        // read views inside it.
        waitFor("the comment dialog", () -> (dialog[0] = (CommentInputDialog) detail.getSupportFragmentManager()
                .findFragmentByTag("tag")) != null && dialog[0].getView() != null);
        // with no text the send button takes no tap
        assertFalse(dialog[0].send.isEnabled());
        ((EditText) dialog[0].getView().findViewById(R.id.content_et)).setText("冬天读这些正好");
        tap(dialog[0].send);
        waitFor("the comment stored", () -> store.list("book_list_comments").size() == 1);
        JsonObject comment = store.list("book_list_comments").get(0).getAsJsonObject();
        assertEquals("冬天读这些正好", comment.get("content").getAsString());
        // The comment is stored against list 1 and reader 7.
        assertEquals("1", comment.get("favid").getAsString());
        assertEquals("7", comment.get("uid").getAsString());
    }

    @Test
    public void readerOpensTheListsComments() throws Exception {
        // A comment by uid 8 on list 1, stored before the page opens so the comments screen can
        // load it.
        store.list("book_list_comments").add(new JsonParser().parse("{\"id\":1,\"favid\":\"1\",\"uid\":\"8\","
                + "\"content\":\"冬天真冷\",\"createTime\":1700000000}"));
        BookendDetailActivity detail = open("1");
        tap(detail.findViewById(R.id.ll_bottom).findViewById(R.id.ll_comment));
        Intent intent = nextStarted(detail);
        // The comments screen gets the list's id under "key-id", not under "favId".
        assertEquals("1", intent.getStringExtra("key-id"));
        final BookListCommentsActivity comments = Robolectric.buildActivity(BookListCommentsActivity.class, intent).setup().get();
        final RecyclerView list = (RecyclerView) comments.findViewById(R.id.recycler_view);
        waitFor("the comment listed", () -> {
            // Scrolls to the last item on each check so that a comment further down gets a row
            // whose text can be read.
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return MyBookListTest.shown(list, R.id.comment_content).contains("冬天真冷");
        });
    }

    @Test
    public void shareWithNoPlatformAppSaysSo() throws Exception {
        BookendDetailActivity detail = open("1");
        tap(detail.findViewById(R.id.ll_bottom).findViewById(R.id.ll_share));
        // The share sheet is the application's latest popup window.
        View sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        tap(sheet.findViewById(R.id.tv_sina));
        // Choosing Sina gives the member_sina_install toast; latestToast reads it whether or not
        // the toast has its own view.
        waitFor("the not-installed toast", () -> detail.getString(R.string.member_sina_install).equals(latestToast()));
        waitFor("the share logged", () -> store.list("share_logs").size() == 1);
        // The share is logged even so, with channel "0" for this choice.
        assertEquals("0", store.list("share_logs").get(0).getAsJsonObject().get("channel").getAsString());
    }

    /** The words of the latest toast, also of one with the icon and text views that BRToast makes. */
    static String latestToast() {
        android.widget.Toast toast = ShadowToast.getLatestToast();
        // A missing toast or one with no view of its own falls back to ShadowToast's text.
        if (toast == null || toast.getView() == null) {
            return ShadowToast.getTextOfLatestToast();
        }
        android.view.ViewGroup layout = (android.view.ViewGroup) toast.getView();
        // Takes the last child as the text view, so the toast's layout must end with its TextView;
        // any other last child makes the cast throw.
        return ((TextView) layout.getChildAt(layout.getChildCount() - 1)).getText().toString();
    }
}
