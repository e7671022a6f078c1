/*
 * Walks the write module's screens from an event's entry page, my works list and its draft list,
 * against the seeded server store. Every screen is built through open(), which records its
 * controller, destroys the earlier screens that have finished, and leaves the list for the @After
 * method to take each screen off the process-wide event bus. Helpers seed a fan-work book and open
 * my works, or open the draft list; the draft list also stores its screen in a field that
 * savedLooseDraft() needs, so draftList() has to run first. makeFanWork() fills the book form
 * through the CP tag screen, and network() switches every reported network on or off.
 */
package com.zalmelin.app.write;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalmelin.app.R;
import com.zalmelin.app.activity.BookPublishSuccessActivity;
import com.zalmelin.app.activity.CpTagChoseActivity;
import com.zalmelin.app.activity.JoinAcActivity;
import com.zalmelin.app.activity.SexChoseActivity;
import com.zalmelin.app.activity.StoryTypeChoseActivity;
import com.zalmelin.app.activity.TagChoseActivity;
import com.zalmelin.app.data.db.OldBookDao;
import com.zalmelin.app.data.db.OldMyBookDao;
import com.zalmelin.app.data.model.OldBook;
import com.zalmelin.app.data.model.OldMyBook;
import com.zalmelin.app.start.StartTestBase;
import com.zalmelin.app.write.moudle.write.BookCreateActivity;
import com.zalmelin.app.write.moudle.write.WaitPublishActivity;
import com.zalmelin.app.write.moudle.chapter.ChapterReleaseActivity;
import com.zalmelin.app.write.moudle.draft.OldDraftActivity;
import com.zalmelin.app.write.moudle.draft.RealeaseActivity;
import com.zalmelin.app.write.moudle.main.MainActivity;
import com.zalmelin.app.write.moudle.write.WriteActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The write module, from an event's entry page: a fan-work book made with its CP tag, its first chapter written and
 * saved in the module's editor, and the book listed among my works there, its info edited, then deleted; the module's
 * drafts, one put into my book and one deleted.
 */
public class WriteModuleTest extends StartTestBase {

    /**
     * Every screen built by open(), in build order; open() walks it to destroy finished screens,
     * and leaveTheBus() walks it after each test.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /** A fan-work book "雪国" made with the role 岛村 from an event's entry page; my works opened after, listing it. */
    private MainActivity myWorksAfterANewBook() throws Exception {
        storeUser();
        JsonParser json = new JsonParser();
        server.getStore().list("users").add(json.parse("{\"uid\":\"7\",\"token\":\"t7\",\"nickname\":\"author\"}"));
        server.getStore().list("books").add(json.parse("{\"bid\":\"31\",\"uid\":\"7\",\"name\":\"北方的雪\",\"book_type\":1}"));
        // The one common CP tag is role 5, so a fan work made from it stores cps "5".
        server.getStore().list("common_tags").add(json.parse("{\"type\":21,\"role\":{\"id\":\"5\",\"name\":\"岛村\",\"origin\":{\"id\":\"3\",\"name\":\"雪国\"}}}"));
        JoinAcActivity join = open(JoinAcActivity.class, new Intent().putExtra("acid", "5"));
        tap(join.findViewById(R.id.createLay));
        BookCreateActivity create = open(BookCreateActivity.class, nextStarted(join));
        // Builds a fan work with the first common CP tag and submits it; the book form then starts
        // the editor for the new book.
        makeFanWork(create, "雪国");

        Intent write = nextStarted(create);
        assertEquals(WriteActivity.class.getName(), write.getComponent().getClassName());
        JsonObject book = server.getStore().find("books", "name", "雪国");
        assertEquals("5", book.get("cps").getAsString());
        // The editor is started for the new book's server-assigned bid, passed as the bookId
        // extra.
        assertEquals(book.get("bid").getAsString(), write.getStringExtra("bookId"));
        // leaving the new book's editor untouched opens my works, which list the book with no chapter yet
        WriteActivity first = open(WriteActivity.class, write);
        tap(first.findViewById(R.id.back_writetop));
        MainActivity works = open(MainActivity.class, nextStarted(first));
        final ListView list = (ListView) works.findViewById(R.id.listview);
        // The list is ready only once it has more rows than its headers.
        waitFor("my works listed", () -> list.getAdapter().getCount() > list.getHeaderViewsCount());
        return works;
    }

    @Test
    public void bookMadeForAnEventIsWrittenInAndListed() throws Exception {
        MainActivity works = myWorksAfterANewBook();
        JsonObject book = server.getStore().find("books", "name", "雪国");
        ListView list = (ListView) works.findViewById(R.id.listview);
        View row = BookManageTest.rowOf(withText(list, "雪国"));
        assertEquals("雪国", ((TextView) row.findViewById(R.id.chapter_title)).getText().toString());
        // The row's chapter count reads "0" followed by the count label, since the book has no
        // chapter yet.
        assertEquals("0" + works.getString(R.string.write_cntchapter), ((TextView) row.findViewById(R.id.book_chapter)).getText().toString());

        // the row's write button: a chapter saved, then published from the screen that follows
        tap(row.findViewById(R.id.write));
        // The row's write button starts the module editor for that book.
        WriteActivity editor = open(WriteActivity.class, nextStarted(works));
        ((EditText) editor.findViewById(R.id.title_write)).setText("第一章 隧道");
        ((EditText) editor.findViewById(R.id.content_write)).setText(NewChapterTest.BODY);
        tap(editor.findViewById(R.id.write_red));
        Intent saved = nextStarted(editor);
        assertEquals(WaitPublishActivity.class.getName(), saved.getComponent().getClassName());
        JsonObject chapter = server.getStore().find("chapters", "name", "第一章 隧道");
        assertEquals(book.get("bid").getAsString(), chapter.get("bid").getAsString());
        // Unlike the hub's editor, this editor stores the body as plain text, without paragraph
        // tags.
        assertEquals(NewChapterTest.BODY, chapter.get("content").getAsString());
        assertEquals(0, chapter.get("status").getAsInt());
        WaitPublishActivity publish = open(WaitPublishActivity.class, saved);
        tap(publish.findViewById(R.id.publish));
        // Publishing is asynchronous, so status 1 is waited for in the stored object before the
        // next screen is checked.
        waitFor("the chapter published", () -> chapter.get("status").getAsInt() == 1);
        // The success screen starts only after the publish answer comes in, so it is waited for
        // rather than read at once.
        waitFor("the success screen", () -> shadowOf(publish).peekNextStartedActivity() != null);
        assertEquals(BookPublishSuccessActivity.class.getName(), nextStarted(publish).getComponent().getClassName());

        // a long press deletes the book, once confirmed
        longPress(BookManageTest.rowOf(withText(list, "雪国")).findViewById(R.id.rl_content));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok));
        waitFor("the book deleted", () -> server.getStore().find("books", "name", "雪国") == null);
        // Deleting the book also removed its chapter from the store.
        assertEquals(null, server.getStore().find("chapters", "name", "第一章 隧道"));
    }

    @Test
    public void bookInfoEditedFromMyWorks() throws Exception {
        MainActivity works = myWorksAfterANewBook();
        final ListView list = (ListView) works.findViewById(R.id.listview);
        tap(BookManageTest.rowOf(withText(list, "雪国")).findViewById(R.id.update));
        BookCreateActivity edit = open(BookCreateActivity.class, nextStarted(works));
        final EditText title = (EditText) edit.findViewById(R.id.title_data);
        waitFor("the book's info", () -> title.getText().toString().equals("雪国"));
        // The CP text is trimmed before comparing; it must show the role's name, 岛村.
        assertEquals("岛村", ((TextView) edit.findViewById(R.id.tv_cpinfo)).getText().toString().trim());
        title.setText("雪国（修订）");
        ((EditText) edit.findViewById(R.id.info_data)).setText("岛村的冬天");
        tap(edit.findViewById(R.id.create_data));

        // The book is found by its CP id, because its name is about to change.
        final JsonObject book = server.getStore().find("books", "cps", "5");
        waitFor("the book edited", () -> book.get("name").getAsString().equals("雪国（修订）"));
        assertEquals("岛村的冬天", book.get("description").getAsString());
        // Type 2 is the fan-work kind; the original book in the next test stores 1.
        assertEquals(2, book.get("type").getAsInt());
        // My works must show the new title, so the list is expected to reload after the edit.
        waitFor("my works show the new title", () -> texts(list).contains("雪国（修订）\n"));
    }

    @Test
    public void originalBookTakesItsReadersKindAndTags() throws Exception {
        storeUser();
        JsonParser json = new JsonParser();
        server.getStore().list("users").add(json.parse("{\"uid\":\"7\",\"token\":\"t7\",\"nickname\":\"author\"}"));
        server.getStore().list("books").add(json.parse("{\"bid\":\"31\",\"uid\":\"7\",\"name\":\"北方的雪\",\"book_type\":1}"));
        // Each aptitude type feeds one chooser: the readers screen lists one row that ends as 女性向
        // (id 42), and the story-kind screen one row that ends as 言情 (id 41).
        server.getStore().list("aptitude_tags").add(json.parse("{\"id\":\"41\",\"name\":\"言情\",\"type\":2}"));
        server.getStore().list("aptitude_tags").add(json.parse("{\"id\":\"42\",\"name\":\"女性向\",\"type\":1}"));
        // A common plain tag of type 11 is listed on the tag screen as 冬天, id 9.
        server.getStore().list("common_tags").add(json.parse("{\"type\":11,\"tag\":{\"id\":\"9\",\"name\":\"冬天\"}}"));
        JoinAcActivity join = open(JoinAcActivity.class, new Intent().putExtra("acid", "5"));
        tap(join.findViewById(R.id.createLay));
        BookCreateActivity create = open(BookCreateActivity.class, nextStarted(join));
        tap(create.findViewById(R.id.oriTxt_type));
        ((EditText) create.findViewById(R.id.title_data)).setText("雪夜");

        tap(create.findViewById(R.id.tv_sex));
        Intent readers = nextStarted(create);
        SexChoseActivity sex = open(SexChoseActivity.class, readers);
        final RecyclerView sexes = (RecyclerView) sex.findViewById(R.id.recycler_view);
        waitFor("the readers", () -> sexes.getAdapter().getItemCount() == 1);
        tap(BookManageTest.rowAt(sexes, 0));
        // The chooser's result is handed back by hand, because separately built Robolectric
        // activities do not pass results; the same is done for each chooser below.
        shadowOf(create).receiveResult(readers, shadowOf(sex).getResultCode(), shadowOf(sex).getResultIntent());
        tap(create.findViewById(R.id.tv_storytype));
        Intent kinds = nextStarted(create);
        StoryTypeChoseActivity story = open(StoryTypeChoseActivity.class, kinds);
        final RecyclerView stories = (RecyclerView) story.findViewById(R.id.recycler_view);
        waitFor("the kinds of story", () -> stories.getAdapter().getItemCount() == 1);
        tap(BookManageTest.rowAt(stories, 0));
        shadowOf(create).receiveResult(kinds, shadowOf(story).getResultCode(), shadowOf(story).getResultIntent());
        tap(create.findViewById(R.id.tv_tag));
        Intent plain = nextStarted(create);
        TagChoseActivity tags = open(TagChoseActivity.class, plain);
        final LinearLayout common = (LinearLayout) tags.findViewById(R.id.topTaglay);
        waitFor("the common tags", () -> common.findViewById(R.id.tv_tagname) != null);
        assertEquals("冬天", ((TextView) common.findViewById(R.id.tv_tagname)).getText().toString());
        tap(common.findViewById(R.id.tv_tagname));
        tap(tags.findViewById(R.id.titlebar_right_tv));
        shadowOf(create).receiveResult(plain, shadowOf(tags).getResultCode(), shadowOf(tags).getResultIntent());
        assertEquals("女性向", ((TextView) create.findViewById(R.id.tv_sex)).getText().toString());
        assertEquals("言情", ((TextView) create.findViewById(R.id.tv_storytype)).getText().toString());

        tap(create.findViewById(R.id.create_data));
        assertEquals(WriteActivity.class.getName(), nextStarted(create).getComponent().getClassName());
        JsonObject book = server.getStore().find("books", "name", "雪夜");
        assertEquals(1, book.get("type").getAsInt());
        assertEquals("42", book.get("aptitude").getAsString());
        assertEquals("41", book.get("storyType").getAsString());
        // Each choice reaches the server as an id: aptitude 42, story type 41 and tag ids "9".
        assertEquals("9", book.get("tag_ids").getAsString());
    }

    /** The author with a serial, a loose draft and another, on the module's draft list. */
    private RecyclerView draftList() throws Exception {
        storeUser();
        JsonParser json = new JsonParser();
        server.getStore().list("users").add(json.parse("{\"uid\":\"7\",\"token\":\"t7\",\"nickname\":\"author\"}"));
        // Both drafts have no bid, so they are loose drafts; 303 has the later update_time, and
        // row 0 is checked to be 散稿.
        server.getStore().list("books").add(json.parse("{\"bid\":\"31\",\"uid\":\"7\",\"name\":\"北方的雪\",\"type\":1}"));
        server.getStore().list("chapters").add(json.parse("{\"cid\":\"303\",\"uid\":\"7\",\"name\":\"散稿\",\"content\":\""
                + NewChapterTest.BODY + "\",\"status\":0,\"update_time\":1700200000}"));
        server.getStore().list("chapters").add(json.parse("{\"cid\":\"304\",\"uid\":\"7\",\"name\":\"废稿\",\"content\":\"不要了\","
                + "\"status\":0,\"update_time\":1700100000}"));
        MainActivity works = open(MainActivity.class, new Intent());
        final ListView list = (ListView) works.findViewById(R.id.listview);
        tap(works.findViewById(R.id.draft_layout));
        // The draft screen is kept in the field that savedLooseDraft() reads.
        drafts = open(OldDraftActivity.class, nextStarted(works));
        final RecyclerView rows = (RecyclerView) drafts.findViewById(R.id.touchableRecyclerView);
        waitFor("my drafts", () -> rows.getAdapter().getItemCount() == 2);
        return rows;
    }

    /**
     * Set by draftList() and read by savedLooseDraft() to get the intent the draft list started.
     */
    private OldDraftActivity drafts;

    /** The loose draft reopened from the list and saved in the module's editor, which then asks where it goes. */
    private RealeaseActivity savedLooseDraft(RecyclerView rows) throws Exception {
        View loose = BookManageTest.rowAt(rows, 0);
        assertEquals("散稿", ((TextView) loose.findViewById(R.id.book_name)).getText().toString());
        tap(loose);
        // The editor opened from the draft list comes pre-filled with the draft's title.
        WriteActivity editor = open(WriteActivity.class, nextStarted(drafts));
        assertEquals("散稿", ((EditText) editor.findViewById(R.id.title_write)).getText().toString());
        tap(editor.findViewById(R.id.write_red));
        Intent release = nextStarted(editor);
        // Saving a loose draft leads to the screen that asks whether it goes into an existing book
        // or a new one.
        assertEquals(RealeaseActivity.class.getName(), release.getComponent().getClassName());
        return open(RealeaseActivity.class, release);
    }

    @Test
    public void looseDraftPutIntoMyBookAndAnotherDeleted() throws Exception {
        final RecyclerView rows = draftList();
        RealeaseActivity where = savedLooseDraft(rows);
        tap(where.findViewById(R.id.oldbook_txt));
        ChapterReleaseActivity pick = open(ChapterReleaseActivity.class, nextStarted(where));
        final RecyclerView books = (RecyclerView) pick.findViewById(R.id.recycler_view);
        // Only the author's one book is offered.
        waitFor("my books", () -> books.getAdapter().getItemCount() == 1);
        // no book chosen yet: the screen asks for one and sends nothing
        tap(pick.findViewById(R.id.release));
        assertEquals(pick.getString(R.string.write_please_select),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_title)).getText().toString());
        // The hint is dismissed directly, since only its title is under test.
        ShadowDialog.getLatestDialog().dismiss();
        View book = BookManageTest.rowAt(books, 0);
        assertEquals("北方的雪", ((TextView) book.findViewById(R.id.name_cp)).getText().toString());
        tap(book);
        tap(pick.findViewById(R.id.release));
        // the book has no chapter yet: its first one is published after a question
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok));
        // The chapter's bid appears only after the release answer, so the bid is waited for before
        // the values are compared.
        waitFor("the chapter in the book", () -> server.getStore().find("chapters", "cid", "303").has("bid"));
        assertEquals("31", server.getStore().find("chapters", "cid", "303").get("bid").getAsString());
        assertEquals(1, server.getStore().find("chapters", "cid", "303").get("status").getAsInt());
        assertEquals(MainActivity.class.getName(), nextStarted(pick).getComponent().getClassName());

        // The draft list screen is still alive and reloads by itself after the release, leaving
        // only 304.
        waitFor("the draft list reloaded", () -> rows.getAdapter().getItemCount() == 1);
        longPress(BookManageTest.rowAt(rows, 0));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok));
        // Confirming the long-press dialog deletes draft 304 on the server, and the list is then
        // waited on until it is empty.
        waitFor("the draft deleted", () -> server.getStore().find("chapters", "cid", "304") == null);
        waitFor("the list emptied", () -> rows.getAdapter().getItemCount() == 0);
    }

    /** The new book takes a CP of one side (no bottom role), as the CP screens allow. */
    @Test
    public void looseDraftStartsANewBook() throws Exception {
        // Added before draftList(), which adds its own records on top, so the CP screen lists this
        // one-sided CP (id 8) as its first common tag.
        server.getStore().list("common_tags").add(new JsonParser().parse("{\"type\":21,\"cp\":{\"id\":\"8\",\"name\":\"岛村独白\","
                + "\"crossover\":\"0\",\"top\":{\"id\":\"5\",\"origin\":{\"id\":\"3\",\"name\":\"雪国\"}}}}"));
        RealeaseActivity where = savedLooseDraft(draftList());
        tap(where.findViewById(R.id.newbook_txt));
        BookCreateActivity create = open(BookCreateActivity.class, nextStarted(where));
        makeFanWork(create, "散稿集");

        // Making the book from a loose draft goes back to my works rather than to the editor.
        assertEquals(MainActivity.class.getName(), nextStarted(create).getComponent().getClassName());
        JsonObject book = server.getStore().find("books", "name", "散稿集");
        JsonObject chapter = server.getStore().find("chapters", "cid", "303");
        assertEquals("8", book.get("cps").getAsString());
        assertEquals(book.get("bid").getAsString(), chapter.get("bid").getAsString());
        // The draft became a published chapter (status 1) of the new book.
        assertEquals(1, chapter.get("status").getAsInt());
    }

    @Test
    public void chapterWrittenOfflineIsSentWhenMyWorksOpenOnline() throws Exception {
        storeUser();
        JsonParser json = new JsonParser();
        server.getStore().list("users").add(json.parse("{\"uid\":\"7\",\"token\":\"t7\",\"nickname\":\"author\"}"));
        server.getStore().list("books").add(json.parse("{\"bid\":\"31\",\"uid\":\"7\",\"name\":\"北方的雪\",\"type\":1}"));
        MainActivity works = open(MainActivity.class, new Intent());
        final ListView list = (ListView) works.findViewById(R.id.listview);
        waitFor("my works listed", () -> list.getAdapter().getCount() > list.getHeaderViewsCount());
        // the list is filled again as each of the screen's answers comes in
        NewChapterTest.settle();
        tap(BookManageTest.rowOf(withText(list, "北方的雪")).findViewById(R.id.write));
        WriteActivity editor = open(WriteActivity.class, nextStarted(works));
        ((EditText) editor.findViewById(R.id.title_write)).setText("离线的一章");
        ((EditText) editor.findViewById(R.id.content_write)).setText(NewChapterTest.BODY);
        // Cut only after writing, so the editor itself opened online and only the save meets no
        // network.
        network(NetworkInfo.State.DISCONNECTED);
        tap(editor.findViewById(R.id.write_red));
        // The offline dialog is confirmed; the chapter stays on the phone, not on the server.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok));
        assertEquals(null, server.getStore().find("chapters", "name", "离线的一章"));

        network(NetworkInfo.State.CONNECTED);
        // My works is opened from the editor's next intent with the network back, and its opening
        // sends the kept chapter to book 31.
        open(MainActivity.class, nextStarted(editor));
        waitFor("the chapter sent", () -> server.getStore().find("chapters", "name", "离线的一章") != null);
        assertEquals("31", server.getStore().find("chapters", "name", "离线的一章").get("bid").getAsString());
    }

    /** A long press on a published book of my works asks to delete it and opens nothing when the finger lifts. */
    @Test
    public void longPressOnAPublishedBookOnlyAsksToDeleteIt() throws Exception {
        storeUser();
        JsonParser json = new JsonParser();
        server.getStore().list("users").add(json.parse("{\"uid\":\"7\",\"token\":\"t7\",\"nickname\":\"author\"}"));
        server.getStore().list("books").add(json.parse("{\"bid\":\"31\",\"uid\":\"7\",\"name\":\"北方的雪\",\"type\":1}"));
        server.getStore().list("chapters").add(json.parse("{\"cid\":\"301\",\"bid\":\"31\",\"uid\":\"7\",\"name\":\"雪1\","
                + "\"content\":\"正文\",\"status\":1}"));
        MainActivity works = open(MainActivity.class, new Intent());
        final ListView list = (ListView) works.findViewById(R.id.listview);
        waitFor("my works listed", () -> list.getAdapter().getCount() > list.getHeaderViewsCount());
        NewChapterTest.settle();
        longPress(BookManageTest.rowOf(withText(list, "北方的雪")).findViewById(R.id.rl_content));
        assertEquals(works.getString(R.string.write_deletewarningtitle),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_title)).getText().toString());
        // No activity was started, so lifting the finger after the long press opened nothing.
        assertNull(shadowOf(works).peekNextStartedActivity());
    }

    /** A book kept on the phone, shown after a refresh offline and one online, leaves my works once deleted. */
    @Test
    public void bookKeptOnThePhoneDeletedAfterAnOfflineRefresh() throws Exception {
        storeUser();
        server.getStore().list("users").add(new JsonParser().parse("{\"uid\":\"7\",\"token\":\"t7\",\"nickname\":\"author\"}"));
        // as the book form keeps a book that it could not send
        OldBook book = new OldBook();
        book.setId("0");
        book.setName("离线的书");
        OldMyBook mine = new OldMyBook();
        mine.setBook(book);
        mine.setIsSyncServer(false);
        mine.setIsWriteLocal(true);
        new OldBookDao(RuntimeEnvironment.getApplication()).insertOrUpdate(book);
        new OldMyBookDao(RuntimeEnvironment.getApplication()).insertOrUpdate(mine);
        // My works opens offline, so its first load can show only the local book; the network is
        // restored before the refresh below.
        network(NetworkInfo.State.DISCONNECTED);
        MainActivity works = open(MainActivity.class, new Intent());
        network(NetworkInfo.State.CONNECTED);
        // Tapping the write control refreshes my works, now online.
        tap(works.findViewById(R.id.write));
        final ListView list = (ListView) works.findViewById(R.id.listview);
        waitFor("my works shown", () -> list.isShown());
        // The local book's delete button sits on the parent of the view holding its name.
        tap(((View) withText(list, "离线的书").getParent()).findViewById(R.id.del));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok));
        // The book must leave the list after confirming, even though it never reached the server.
        waitFor("the book gone from my works", () -> !texts(list).contains("离线的书"));
    }

    /** Fills the book form as a fan work with the title and the first common CP tag, and makes the book. */
    private void makeFanWork(BookCreateActivity create, String title) throws Exception {
        tap(create.findViewById(R.id.sameTxt_type));
        ((EditText) create.findViewById(R.id.title_data)).setText(title);
        tap(create.findViewById(R.id.tv_cpinfo));
        Intent pick = nextStarted(create);
        CpTagChoseActivity tags = open(CpTagChoseActivity.class, pick);
        final LinearLayout common = (LinearLayout) tags.findViewById(R.id.topTaglay);
        // The tag layout fills from a request; findViewById then takes its first tag view, which
        // is the first common CP tag.
        waitFor("the common tags", () -> common.findViewById(R.id.tv_tagname) != null);
        tap(common.findViewById(R.id.tv_tagname));
        tap(tags.findViewById(R.id.titlebar_right_tv));
        // Hands the CP screen's result back to the book form by hand, so tv_cpinfo is set before
        // the book is made.
        shadowOf(create).receiveResult(pick, shadowOf(tags).getResultCode(), shadowOf(tags).getResultIntent());
        tap(create.findViewById(R.id.create_data));
    }

    private static void network(NetworkInfo.State state) {
        // The application's connectivity service is used, so this works even before any screen
        // exists.
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        for (NetworkInfo network : connectivity.getAllNetworkInfo()) {
            // Every reported network gets the same state, so any network the app checks agrees.
            shadowOf(network).setConnectionStatus(state);
        }
    }

    /**
     * The screen, set up with the intent, and kept to be taken off the event bus after the test; the screens that
     * finished before it are destroyed, as a phone does once the next shows (their loading dialogs go with them).
     */
    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        for (ActivityController<?> earlier : opened) {
            // Finished screens are moved through pause, stop and destroy in lifecycle order, and
            // only once, because the isDestroyed check skips ones already destroyed.
            if (earlier.get().isFinishing() && !earlier.get().isDestroyed()) {
                earlier.pause().stop().destroy();
            }
        }
        ActivityController<T> activity = Robolectric.buildActivity(screen, intent).setup();
        // Recorded after setup, so a screen whose setup throws is never recorded.
        opened.add(activity);
        return activity.get();
    }

    @After
    public void leaveTheBus() {
        // the bus is one for the process: a screen left on it would refresh on a later test's events
        for (ActivityController<?> screen : opened) {
            Activity activity = screen.get();
            // Only screens still registered are unregistered; destroyed screens or ones never
            // registered are skipped.
            if (EventBus.getDefault().isRegistered(activity)) {
                EventBus.getDefault().unregister(activity);
            }
        }
    }
}
