/*
 * Checks the write screens' refusals: each test builds one screen flow against the seeded server
 * store, triggers a refusal, and asserts the message (a toast or a dialog) and the unchanged
 * stored records. hub() seeds the author with one serial book and opens the hub, and most tests
 * start there. Where nothing should reach the server, settle() first gives a late request about a
 * second, so the empty store is not read too early. toast() reads the text out of the app's custom
 * toast view, and the other write tests also call it.
 */
package com.zalmelin.app.write;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonParser;
import com.zalmelin.app.R;
import com.zalmelin.app.activity.BookManageActivity;
import com.zalmelin.app.activity.ChapterDraftActivity;
import com.zalmelin.app.activity.CheckPhoneActivity;
import com.zalmelin.app.activity.CreateChapterActivity;
import com.zalmelin.app.activity.JoinAcActivity;
import com.zalmelin.app.activity.ShovelActivity;
import com.zalmelin.app.data.db.ChapterDraftDao;
import com.zalmelin.app.start.StartTestBase;
import com.zalmelin.app.write.moudle.write.BookCreateActivity;
import com.zalmelin.app.write.moudle.main.MainActivity;
import com.zalmelin.app.write.moudle.write.WaitPublishActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.zalmelin.app.write.NewChapterTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The mistakes that writing checks: an empty chapter is not sent, a chapter under 200 words is not published, rewards
 * open only on a book with a released chapter and for an author with a bound phone, a fan-work book needs its CP info.
 */
public class WriteMistakesTest extends StartTestBase {

    /**
     * Unlike NewChapterTest.author(), this leaves the local drafts and events alone; tests that
     * count local drafts clear them themselves.
     */
    private ShovelActivity hub() {
        storeUser();
        JsonParser json = new JsonParser();
        server.getStore().list("users").add(json.parse("{\"uid\":7,\"token\":\"t7\",\"nickname\":\"author\"}"));
        server.getStore().list("books").add(json.parse("{\"bid\":\"31\",\"uid\":7,\"name\":\"北方的雪\",\"book_type\":1}"));
        return Robolectric.buildActivity(ShovelActivity.class).setup().get();
    }

    @Test
    public void emptyChapterIsNotSent() throws Exception {
        ShovelActivity shovel = hub();
        tap(shovel.findViewById(R.id.begin_writing));
        CreateChapterActivity create = Robolectric.buildActivity(CreateChapterActivity.class, nextStarted(shovel)).setup().get();
        // With neither title nor body written, saving is refused at once with a toast.
        tap(create.findViewById(R.id.titlebar_right_tv));
        assertEquals("章节内容不能为空", toast());
        settle();
        assertEquals(0, server.getStore().list("chapters").size());
    }

    @Test
    public void chapterUnder200WordsIsNotPublished() throws Exception {
        ShovelActivity shovel = hub();
        // The draft's content is the 3-character "太短了", far under the 200-word floor that
        // publishing checks.
        server.getStore().list("chapters").add(new JsonParser().parse("{\"cid\":\"51\",\"bid\":\"31\",\"uid\":7,\"name\":\"短章\","
                + "\"content\":\"<p sort=\\\"1\\\">太短了</p>\",\"status\":0,\"update_time\":1700000000}"));
        tap(shovel.findViewById(R.id.layout_draft));
        ChapterDraftActivity drafts = Robolectric.buildActivity(ChapterDraftActivity.class, nextStarted(shovel)).setup().get();
        final RecyclerView rows = (RecyclerView) drafts.findViewById(R.id.touchableRecyclerView);
        waitFor("my draft", () -> rows.getAdapter().getItemCount() == 1);
        tap(BookManageTest.rowAt(rows, 0));
        CreateChapterActivity edit = Robolectric.buildActivity(CreateChapterActivity.class, nextStarted(drafts)).setup().get();
        BookManageTest.textInEditor(edit);
        tap(edit.findViewById(R.id.titlebar_right_tv));
        Intent wait = nextStarted(edit);
        // Saving itself is allowed for a short chapter, so the check only happens when publishing,
        // on the next screen.
        assertEquals(WaitPublishActivity.class.getName(), wait.getComponent().getClassName());
        WaitPublishActivity publish = Robolectric.buildActivity(WaitPublishActivity.class, wait).setup().get();
        tap(publish.findViewById(R.id.publish));
        // The refusal can come after a request, so the toast is waited for; equals is called on
        // the literal because toast() may return null.
        waitFor("the refusal shown", () -> "章节字数不足200字".equals(toast()));
        // The chapter is looked up by cid to show that its status stayed 0 on the server.
        assertEquals(0, server.getStore().find("chapters", "cid", "51").get("status").getAsInt());
    }

    @Test
    public void leavingAChangedChapterAsksFirst() throws Exception {
        ShovelActivity shovel = hub();
        // The draft database outlives a test, so it is emptied here, before the test asserts that
        // leaving created no draft.
        NewChapterTest.noLocalDrafts();
        tap(shovel.findViewById(R.id.begin_writing));
        CreateChapterActivity create = Robolectric.buildActivity(CreateChapterActivity.class, nextStarted(shovel)).setup().get();
        final RecyclerView editor = (RecyclerView) create.findViewById(R.id.id_edit_component);
        waitFor("the editor's rows", () -> editor.getChildCount() >= 3);
        ((EditText) editor.getChildAt(2).findViewById(R.id.id_item_text_component)).setText("不要了");
        // Only text was changed, yet the left title-bar button asks for confirmation before
        // leaving.
        tap(create.findViewById(R.id.titlebar_left_ib));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("确认退出文章编辑？", ((TextView) ask.findViewById(R.id.tv_title)).getText().toString());
        // btn_cancel leaves without saving: the editor finishes, and neither a local draft nor a
        // server chapter is made.
        tap(ask.findViewById(R.id.btn_cancel));
        assertTrue(create.isFinishing());
        assertEquals(0, new ChapterDraftDao(create).getAll().size());
        assertEquals(0, server.getStore().list("chapters").size());
    }

    @Test
    public void rewardsWaitForAReleasedChapterThenABoundPhone() throws Exception {
        hub();
        // level "0" and audit 0 are added to the seeded book, as the book also has in
        // NewChapterTest's author().
        server.getStore().find("books", "bid", "31").addProperty("level", "0");
        server.getStore().find("books", "bid", "31").addProperty("audit", 0);
        BookManageActivity manage = Robolectric.buildActivity(BookManageActivity.class).setup().get();
        final RecyclerView books = (RecyclerView) manage.findViewById(R.id.recycler_view);
        // The book's row is taken at index 1, after the first row, so the list must hold more than
        // one row.
        waitFor("my serial book", () -> books.getAdapter().getItemCount() > 1);
        // book_manager is tapped before layout_open_coin on the same row, which opens the rewards
        // action for the book.
        tap(BookManageTest.rowAt(books, 1).findViewById(R.id.book_manager));
        tap(BookManageTest.rowAt(books, 1).findViewById(R.id.layout_open_coin));
        assertEquals("没有发布章节的作品不能开通打赏", toast());

        // A released chapter (status 1, with sort and release time) is added so that the second
        // attempt passes the chapter check and reaches the phone check.
        server.getStore().list("chapters").add(new JsonParser().parse("{\"cid\":\"52\",\"bid\":\"31\",\"uid\":7,"
                + "\"name\":\"一\",\"content\":\"正文\",\"status\":1,\"sort\":\"1\",\"release_time\":1}"));
        // A new screen is built, so the book's state is loaded again with the added chapter.
        manage = Robolectric.buildActivity(BookManageActivity.class).setup().get();
        final RecyclerView again = (RecyclerView) manage.findViewById(R.id.recycler_view);
        waitFor("my serial book", () -> again.getAdapter().getItemCount() > 1);
        tap(BookManageTest.rowAt(again, 1).findViewById(R.id.book_manager));
        tap(BookManageTest.rowAt(again, 1).findViewById(R.id.layout_open_coin));
        assertEquals(manage.getString(R.string.write_bindphonenumber),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_title)).getText().toString());
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok));
        assertEquals(CheckPhoneActivity.class.getName(), nextStarted(manage).getComponent().getClassName());
        // The book never gained an rbid field, so rewards were not opened while the phone is
        // unbound.
        assertTrue(!server.getStore().find("books", "bid", "31").has("rbid"));
    }

    @Test
    public void aFanWorkBookIsNotMadeWithoutItsCpInfo() throws Exception {
        hub();
        // The event entry page needs an acid extra, here the event "5".
        JoinAcActivity join = Robolectric.buildActivity(JoinAcActivity.class, new Intent().putExtra("acid", "5")).setup().get();
        tap(join.findViewById(R.id.createLay));
        BookCreateActivity create = Robolectric.buildActivity(BookCreateActivity.class, nextStarted(join)).setup().get();
        // sameTxt_type picks the fan-work kind; the CP info is left unset.
        tap(create.findViewById(R.id.sameTxt_type));
        ((EditText) create.findViewById(R.id.title_data)).setText("雪国");
        tap(create.findViewById(R.id.create_data));
        assertEquals(create.getString(R.string.error_code_1), ShadowToast.getTextOfLatestToast());
        settle();
        // Only the seeded book is stored, so the refused form sent no new book.
        assertEquals(1, server.getStore().list("books").size());
    }

    @Test
    public void aBookThatFailsToLoadForEditingSaysSo() throws Exception {
        storeUser();
        JsonParser json = new JsonParser();
        // This test seeds uid as a string and the book with "type" rather than "book_type", the
        // same shape WriteModuleTest uses for the works list.
        server.getStore().list("users").add(json.parse("{\"uid\":\"7\",\"token\":\"t7\",\"nickname\":\"author\"}"));
        server.getStore().list("books").add(json.parse("{\"bid\":\"31\",\"uid\":\"7\",\"name\":\"北方的雪\",\"type\":1}"));
        MainActivity works = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ListView list = (ListView) works.findViewById(R.id.listview);
        waitFor("my works listed", () -> list.getAdapter().getCount() > list.getHeaderViewsCount());
        // The list can be filled again as later answers arrive; after this wait the row tapped
        // below stays in place.
        settle();
        // the book is deleted elsewhere before its info is opened here
        server.getStore().list("books").remove(server.getStore().find("books", "bid", "31"));
        tap(BookManageTest.rowOf(withText(list, "北方的雪")).findViewById(R.id.update));
        // Only setup() matters here: the edit screen's failing request is what produces the toast.
        Robolectric.buildActivity(BookCreateActivity.class, nextStarted(works)).setup();
        waitFor("the failure shown", () -> "作品已删除".equals(ShadowToast.getTextOfLatestToast()));
        // The loading dialog must be closed after the failure, so the screen is not left blocked.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** The words of the last toast (BRToast shows an icon and a text). */
    static String toast() {
        // No toast at all gives null, not an exception, so callers can wait on it.
        Toast toast = ShadowToast.getLatestToast();
        // The text is the second child (index 1) of the toast's view group.
        return toast == null ? null : ((TextView) ((ViewGroup) toast.getView()).getChildAt(1)).getText().toString();
    }
}
