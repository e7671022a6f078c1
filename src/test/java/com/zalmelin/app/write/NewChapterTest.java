/*
 * Drives chapter writing from the hub through several screens on Robolectric, against a server
 * whose store is seeded with JSON records and then read back. Each screen is built by hand from
 * the intent the previous screen started, so the flow runs in a fixed order: hub, editor, save
 * screen, serial chooser, then the publish success screen. Checks read the stored chapter objects
 * for content, status, book and order, and check the local draft database and draft file when the
 * network is cut. author() and editor() build the shared starting state, and BODY, noLocalDrafts()
 * and settle() are reused by the other write tests.
 */
package com.zalmelin.app.write;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalmelin.app.R;
import com.zalmelin.app.activity.AuthorWordActivity;
import com.zalmelin.app.activity.BookPublishSuccessActivity;
import com.zalmelin.app.activity.ChapterSaveSuccess;
import com.zalmelin.app.activity.ChooseSerialBookActivity;
import com.zalmelin.app.activity.CreateChapterActivity;
import com.zalmelin.app.activity.ShovelActivity;
import com.zalmelin.app.community.PostPicturesTest;
import com.app.booklibrary.utils.IOUtil;
import com.zalmelin.app.data.db.ChapterDraftDao;
import com.zalmelin.app.data.model.ChapterDraft;
import com.zalmelin.app.start.StartTestBase;
import com.zalmelin.app.utils.GuidePreferenceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The writing hub (ShovelActivity, reached from the works list) with its counts and events, and a new chapter
 * written there, saved on the server, published into one of my serial books and its link shared.
 */
public class NewChapterTest extends StartTestBase {

    /**
     * Thirty copies of a 9-character sentence, which gives 270 characters. That is well over the
     * 200-word floor that publishing enforces in WriteMistakesTest, so a chapter with this body
     * can always be published.
     */
    static final String BODY = new String(new char[30]).replace("\0", "雪落在北方的山上，") ;

    /** The logged-in author (uid 7) with one serial book, bid 31, and one writing event. */
    void author() {
        // The local drafts are cleared first, so the hub's draft count below starts at zero.
        storeUser();
        noLocalDrafts();
        JsonParser json = new JsonParser();
        server.getStore().list("users").add(json.parse("{\"uid\":7,\"token\":\"t7\",\"nickname\":\"author\"}"));
        // The one book here makes the hub show "(1篇)" and the chooser list one serial; the same
        // bid 31 appears later in the share link.
        server.getStore().list("books").add(json.parse("{\"bid\":\"31\",\"uid\":7,\"name\":\"北方的雪\",\"book_type\":1,"
                + "\"audit\":0,\"level\":\"0\",\"author\":{\"uid\":7,\"name\":\"author\"}}"));
        // This single event record is the one the hub lists at index 0 of its events layout.
        server.getStore().list("activities").add(json.parse("{\"acid\":\"5\",\"name\":\"春季征文\"}"));
    }

    @Test
    public void chapterWrittenInTheHubIsSavedAndPublishedIntoMySerial() throws Exception {
        author();
        // setup() runs the activity through create, start and resume, so its first requests go out
        // here; their answers may come later, which is why the count is waited for before it is
        // compared.
        ShovelActivity shovel = Robolectric.buildActivity(ShovelActivity.class).setup().get();
        final TextView books = (TextView) shovel.findViewById(R.id.book_count);
        waitFor("the hub's counts", () -> books.getText().length() > 0);
        assertEquals("(1篇)", books.getText().toString());
        assertEquals("(0篇)", ((TextView) shovel.findViewById(R.id.draft_count)).getText().toString());
        LinearLayout events = (LinearLayout) shovel.findViewById(R.id.layout_activity_content);
        assertEquals("春季征文", ((TextView) events.getChildAt(0).findViewById(R.id.activity_desc)).getText().toString());

        tap(shovel.findViewById(R.id.begin_writing));
        CreateChapterActivity create = Robolectric.buildActivity(CreateChapterActivity.class, nextStarted(shovel)).setup().get();
        final RecyclerView editor = (RecyclerView) create.findViewById(R.id.id_edit_component);
        // The editor needs at least three rows: the title at 0, the author's-note row at 1 (used
        // by the next test) and the first text block at 2.
        waitFor("the editor's rows", () -> editor.getChildCount() >= 3);
        EditText title = (EditText) editor.getChildAt(0).findViewById(R.id.chapter_title_et);
        EditText body = (EditText) editor.getChildAt(2).findViewById(R.id.id_item_text_component);
        // the first-run guide shows once the body is taken, over the editor, and goes at a tap, for good
        View guide = create.findViewById(R.id.iv_guide_insert);
        assertFalse(guide.isShown());
        tap(body);
        waitFor("the guide", guide::isShown);
        tap(guide);
        assertFalse(guide.isShown());
        // The guide preference reads false after the tap, which is what keeps the guide from
        // showing again in later editing sessions.
        assertFalse(GuidePreferenceUtils.getGuideData(create, GuidePreferenceUtils.CREATECHAPTERGUIDE));
        title.setText("第一章 初雪");
        body.setText(BODY);
        tap(create.findViewById(R.id.titlebar_right_tv));
        Intent saved = nextStarted(create);
        assertEquals(ChapterSaveSuccess.class.getName(), saved.getComponent().getClassName());
        // Looked up by title, because the server assigns the chapter's cid.
        JsonObject chapter = server.getStore().find("chapters", "name", "第一章 初雪");
        // The hub's editor stores each text block as a paragraph tagged with its order, here the
        // single block with sort 1.
        assertEquals("<p sort=\"1\">" + BODY + "</p>", chapter.get("content").getAsString());
        // Status 0 is a saved chapter that is not yet published; after publishing, the same record
        // reads 1.
        assertEquals(0, chapter.get("status").getAsInt());

        ChapterSaveSuccess success = Robolectric.buildActivity(ChapterSaveSuccess.class, saved).setup().get();
        // the page offers my serials only once it has counted them, which shows nothing of its own
        waitFor("my serials counted", () -> (int) ReflectionHelpers.getField(success, "serial_count") == 1);
        tap(success.findViewById(R.id.img_serial));
        ChooseSerialBookActivity choose = Robolectric.buildActivity(ChooseSerialBookActivity.class, nextStarted(success)).setup().get();
        final RecyclerView list = (RecyclerView) choose.findViewById(R.id.recycler_view);
        // A count above 1 means the header row plus at least the one book; the publish button is
        // tapped without choosing a row, so the book is picked without a tap.
        waitFor("my serial books", () -> list.getAdapter().getItemCount() > 1); // a header row and the book
        tap(choose.findViewById(R.id.publish));
        Intent published = nextStarted(choose);
        assertEquals(BookPublishSuccessActivity.class.getName(), published.getComponent().getClassName());
        // The chapter object fetched after saving is read again here, so these checks rely on the
        // server updating that stored object in place when it publishes.
        assertEquals("31", chapter.get("bid").getAsString());
        assertEquals(1, chapter.get("status").getAsInt());
        // Sort "1" shows the chapter became the first in book 31, which had no chapters before.
        assertEquals("1", chapter.get("sort").getAsString());

        // the success screen shares the new chapter: its link is copied once the book's info has come
        BookPublishSuccessActivity done = Robolectric.buildActivity(BookPublishSuccessActivity.class, published).setup().get();
        // The copy button needs the book's info, which comes from a request; tapping it before the
        // private book field is set would leave nothing to copy.
        waitFor("the book's info", () -> ReflectionHelpers.getField(done, "book") != null);
        tap(done.findViewById(R.id.share_copy));
        ClipboardManager clipboard = (ClipboardManager) done.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied link ends with the book id and the server-assigned cid, so a cid of 90 would
        // give "sharezj.php?bid=31&cid=90".
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().endsWith("sharezj.php?bid=31&cid=" + chapter.get("cid").getAsString()));
    }

    @Test
    public void authorsNoteGoesBeforeTheChapterWithIt() throws Exception {
        CreateChapterActivity create = editor();
        final RecyclerView editor = (RecyclerView) create.findViewById(R.id.id_edit_component);
        // Row 1 of the editor holds the say button, which starts the author's-note screen.
        tap(editor.getChildAt(1).findViewById(R.id.say));
        Intent note = nextStarted(create);
        AuthorWordActivity word = Robolectric.buildActivity(AuthorWordActivity.class, note).setup().get();
        ((EditText) word.findViewById(R.id.et_authorsay)).setText("谢谢阅读");
        // tv_tab is tapped before completing; with it the note is saved at position "0", before
        // the chapter, as the last assertion checks.
        tap(word.findViewById(R.id.tv_tab));
        tap(word.findViewById(R.id.tv_complete));
        // Robolectric does not pass a result between activities built separately, so the note
        // screen's result code and intent are handed to the editor by hand.
        shadowOf(create).receiveResult(note, shadowOf(word).getResultCode(), shadowOf(word).getResultIntent());
        // The note is read back through the adapter's view holder at position 1, so the check
        // follows the bound row rather than a child index.
        waitFor("the note in the editor", () -> "谢谢阅读".equals(((TextView) editor.findViewHolderForAdapterPosition(1)
                .itemView.findViewById(R.id.author_word)).getText().toString()));
        tap(create.findViewById(R.id.titlebar_right_tv));
        waitFor("the chapter saved", () -> server.getStore().list("chapters").size() == 1);
        JsonObject chapter = server.getStore().list("chapters").get(0).getAsJsonObject();
        assertEquals("谢谢阅读", chapter.get("author_say").getAsString());
        assertEquals("0", chapter.get("author_say_position").getAsString());
    }

    @Test
    public void pictureInAChapterIsUploadedWithIt() throws Exception {
        CreateChapterActivity create = editor();
        final RecyclerView editor = (RecyclerView) create.findViewById(R.id.id_edit_component);
        tap(editor.getChildAt(2).findViewById(R.id.id_item_text_component));
        View guide = create.findViewById(R.id.iv_guide_insert);
        waitFor("the guide", guide::isShown);
        tap(guide);
        // The row count before picking lets the wait below detect the added picture row whatever
        // the editor's count was.
        final int rows = editor.getAdapter().getItemCount();
        PostPicturesTest.pickFromGallery(create);
        waitFor("the picture in the editor", () -> editor.getAdapter().getItemCount() > rows);

        tap(create.findViewById(R.id.titlebar_right_tv));
        assertEquals(ChapterSaveSuccess.class.getName(), nextStarted(create).getComponent().getClassName());
        // Exactly one picture record shows that saving uploaded the picture once.
        assertEquals(1, server.getStore().list("pictures").size());
        String content = server.getStore().list("chapters").get(0).getAsJsonObject().get("content").getAsString();
        // The body must point at the server's address under /pictures/. The content string is
        // passed as the failure message, so a failed check prints what was stored.
        assertTrue(content, content.contains(server.getAddress() + "/pictures/"));
    }

    @Test
    public void chapterSavedOfflineIsKeptAsALocalDraft() throws Exception {
        CreateChapterActivity create = editor();
        // Every network the connectivity service reports is marked disconnected, so whichever one
        // the app checks looks offline.
        for (NetworkInfo network : ((ConnectivityManager) create.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo()) {
            shadowOf(network).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
        tap(create.findViewById(R.id.titlebar_right_tv));
        assertEquals("已保存到本地草稿", WriteMistakesTest.toast());
        waitFor("the editor closed", create::isFinishing);
        List<ChapterDraft> drafts = new ChapterDraftDao(create).getAll();
        assertEquals(1, drafts.size());
        // The draft file path is the draft folder joined with the draft's content path id; the
        // file holds the same paragraph markup that an online save sends.
        File text = new File(IOUtil.getDraftPath(create) + drafts.get(0).getContentPathId());
        assertEquals("<p sort=\"1\">" + BODY + "</p>", new String(Files.readAllBytes(text.toPath()), "UTF-8"));
        // No chapter reached the server, so the offline save went only to the local draft.
        assertEquals(0, server.getStore().list("chapters").size());
    }

    /** The hub's editor with a body written. */
    private CreateChapterActivity editor() throws Exception {
        // Seeds the author and clears local drafts, so the drafts and server records each test
        // checks start empty.
        author();
        ShovelActivity shovel = Robolectric.buildActivity(ShovelActivity.class).setup().get();
        tap(shovel.findViewById(R.id.begin_writing));
        CreateChapterActivity create = Robolectric.buildActivity(CreateChapterActivity.class, nextStarted(shovel)).setup().get();
        final RecyclerView editor = (RecyclerView) create.findViewById(R.id.id_edit_component);
        // Three rows are needed because the body sits in row 2; the title is left empty.
        waitFor("the editor's rows", () -> editor.getChildCount() >= 3);
        ((EditText) editor.getChildAt(2).findViewById(R.id.id_item_text_component)).setText(BODY);
        return create;
    }

    /** No local drafts left by an earlier test (the draft database outlives one test). */
    static void noLocalDrafts() {
        // The dao gets the application context because no activity exists yet when this runs.
        ChapterDraftDao dao = new ChapterDraftDao(RuntimeEnvironment.getApplication());
        for (ChapterDraft draft : dao.getAll()) {
            // Each draft is deleted by its id, one by one, from the list fetched once before the
            // loop.
            dao.deleteById(draft.getId());
        }
    }

    /** Lets the screen's first answers come in. */
    static void settle() throws InterruptedException {
        // The deadline is fixed once, so the condition turns true when wall time passes it. For
        // example, a start at 5000 ms gives 6000 ms, and the wait ends about a second later
        // whatever else happens meanwhile.
        long end = System.currentTimeMillis() + 1000;
        waitFor("a second", () -> System.currentTimeMillis() > end);
    }
}
