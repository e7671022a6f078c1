/*
 * Robolectric tests of making a book for a freshly saved chapter: a serial with fan-work, original
 * or CP tags, or a single story. Each test starts from savedChapter, then walks the chooser, form,
 * tag picker and proposal screens. Every screen is built from the Intent its predecessor started.
 * Results go back by hand with receiveResult or returnTo. Assertions read books, tags and chapters
 * from the fake server store. The `pick` field carries the picker's start from fanWorkPicker to
 * publishWithPickedTags, so those two are called in that order within one test. After each test,
 * activity subscribers are removed from the process-wide EventBus.
 */
package com.zalmelin.app.write;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalmelin.app.R;
import com.zalmelin.app.activity.BookCreateSerialActivity;
import com.zalmelin.app.activity.BookCreateStoryActivity;
import com.zalmelin.app.activity.BookOriginFillActivity;
import com.zalmelin.app.activity.BookOriginSubmitActivity;
import com.zalmelin.app.activity.BookPublishSuccessActivity;
import com.zalmelin.app.activity.BookRoleFillActivity;
import com.zalmelin.app.activity.CPSemeRoleSubmitActivity;
import com.zalmelin.app.activity.CpTagCompleteActivity;
import com.zalmelin.app.activity.CoverChooseActivity;
import com.zalmelin.app.activity.CpUkeRoleSubmitActivity;
import com.zalmelin.app.activity.ChapterSaveSuccess;
import com.zalmelin.app.activity.ChooseSerialBookActivity;
import com.zalmelin.app.activity.CpTagChoseActivity;
import com.zalmelin.app.activity.CreateChapterActivity;
import com.zalmelin.app.activity.SexChoseActivity;
import com.zalmelin.app.activity.ShovelActivity;
import com.zalmelin.app.activity.StoryTypeChoseActivity;
import com.zalmelin.app.start.StartTestBase;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static com.zalmelin.app.write.NewChapterTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A saved chapter with no serial book yet: the new serial is made on the way (title, a fan-work tag), or the
 * chapter becomes a single story.
 */
public class CreateSerialTest extends StartTestBase {

    @After
    public void leaveTheBus() throws Exception {
        // the bus is one for the process: the tag screens of this test would take a later test's new tags
        de.greenrobot.event.EventBus bus = de.greenrobot.event.EventBus.getDefault();
        // The private map's keys are the currently registered subscribers, reached by reflection.
        java.lang.reflect.Field subscribers = bus.getClass().getDeclaredField("typesBySubscriber");
        subscribers.setAccessible(true);
        // The keys are copied into a list first, because unregister removes entries from that same
        // map while the loop runs.
        for (Object subscriber : new java.util.ArrayList<>(((java.util.Map<?, ?>) subscribers.get(bus)).keySet())) {
            // Only activities are unregistered; any other subscribers stay on the bus.
            if (subscriber instanceof Activity) {
                bus.unregister(subscriber);
            }
        }
    }

    /** A chapter written in the hub and saved, as the save-success screen shows it. */
    private ChapterSaveSuccess savedChapter() throws Exception {
        storeUser();
        NewChapterTest.noLocalDrafts();
        JsonParser json = new JsonParser();
        server.getStore().list("users").add(json.parse("{\"uid\":7,\"token\":\"t7\",\"nickname\":\"author\"}"));
        // The only common tag seeded here is a role of type 21. pickRoleTag takes it, and the
        // fan-work tests expect type "21" and the name 岛村 on the book.
        server.getStore().list("common_tags").add(json.parse("{\"type\":21,\"role\":{\"id\":\"5\",\"name\":\"岛村\",\"origin\":{\"id\":\"3\",\"name\":\"雪国\"}}}"));
        ShovelActivity shovel = Robolectric.buildActivity(ShovelActivity.class).setup().get();
        tap(shovel.findViewById(R.id.begin_writing));
        CreateChapterActivity create = Robolectric.buildActivity(CreateChapterActivity.class, nextStarted(shovel)).setup().get();
        final RecyclerView editor = (RecyclerView) create.findViewById(R.id.id_edit_component);
        // The body goes into row index 2, so at least three rows must exist before setText.
        waitFor("the editor's rows", () -> editor.getChildCount() >= 3);
        ((EditText) editor.getChildAt(2).findViewById(R.id.id_item_text_component)).setText(NewChapterTest.BODY);
        // Saving from the title bar starts the save-success screen, which is built from that
        // Intent next.
        tap(create.findViewById(R.id.titlebar_right_tv));
        ChapterSaveSuccess saved = Robolectric.buildActivity(ChapterSaveSuccess.class, nextStarted(create)).setup().get();
        // Pending work is run out before the screen is handed to the caller.
        settle();
        return saved;
    }

    /** Fan work, and the common role tag picked in the tag picker that the form's tag row opens. */
    private void pickRoleTag(Activity form) throws Exception {
        // Fan work is chosen before the tag row is opened.
        tap(form.findViewById(R.id.role));
        tap(form.findViewById(R.id.tag_view));
        Intent pick = nextStarted(form);
        CpTagChoseActivity tags = Robolectric.buildActivity(CpTagChoseActivity.class, pick).setup().get();
        final LinearLayout common = (LinearLayout) tags.findViewById(R.id.topTaglay);
        // The picker loads its common tags asynchronously, so the tap waits until a tag view
        // exists.
        waitFor("the common tags", () -> common.findViewById(R.id.tv_tagname) != null);
        // The first tag view in the common row is taken, which is 岛村 when only savedChapter's tag
        // is seeded.
        tap(common.findViewById(R.id.tv_tagname));
        tap(tags.findViewById(R.id.titlebar_right_tv));
        // Robolectric does not deliver a finished activity's result to its caller by itself, so
        // the picker's code and Intent are passed to the form here.
        shadowOf(form).receiveResult(pick, shadowOf(tags).getResultCode(), shadowOf(tags).getResultIntent());
    }

    @Test
    public void firstSerialMadeForASavedChapter() throws Exception {
        ChapterSaveSuccess saved = savedChapter();
        tap(saved.findViewById(R.id.img_serial));
        ChooseSerialBookActivity choose = Robolectric.buildActivity(ChooseSerialBookActivity.class, nextStarted(saved)).setup().get();

        // no serial yet: the new serial's form opens by itself
        ActivityController<BookCreateSerialActivity> serial = Robolectric.buildActivity(BookCreateSerialActivity.class, nextStarted(choose)).setup();
        BookCreateSerialActivity form = serial.get();
        ((EditText) form.findViewById(R.id.edit_title)).setText("雪国来信");
        pickRoleTag(form);
        // a cover among the preset ones: the one shown first
        tap(form.findViewById(R.id.iv_pic_show));
        // The cover popup's preset-cover entry starts the cover chooser.
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.photo_cover));
        Intent covers = nextStarted(form);
        CoverChooseActivity cover = Robolectric.buildActivity(CoverChooseActivity.class, covers).setup().get();
        tap(cover.findViewById(R.id.btn_set));
        // The cover result goes back through the form's controller rather than through
        // shadowOf(form).receiveResult.
        returnTo(serial, covers, shadowOf(cover).getResultCode(), shadowOf(cover).getResultIntent());
        tap(form.findViewById(R.id.publish));
        waitFor("the serial made", () -> server.getStore().find("books", "name", "雪国来信") != null);
        JsonObject book = server.getStore().find("books", "name", "雪国来信");
        // The type "21" matches the type of the common role tag seeded in savedChapter.
        assertEquals("21", book.get("type").getAsString());
        assertEquals("1", book.get("default_cover").getAsString());
        assertEquals("岛村", book.getAsJsonArray("tags").get(0).getAsJsonObject().get("name").getAsString());

        final RecyclerView list = (RecyclerView) choose.findViewById(R.id.recycler_view);
        // the adapter counts a header row too
        waitFor("the new serial listed", () -> list.getAdapter().getItemCount() > 1);
        // The chooser's own publish button attaches the saved chapter to the serial now listed.
        tap(choose.findViewById(R.id.publish));
        JsonObject chapter = server.getStore().find("chapters", "uid", "7");
        // `chapter` is looked up once, so this wait ends only if the store updates that same
        // JsonObject's status to 1.
        waitFor("the chapter published", () -> chapter.get("status").getAsInt() == 1);
        // The chapter's bid must match the new serial's bid, tying the two together.
        assertEquals(book.get("bid").getAsString(), chapter.get("bid").getAsString());
    }

    /** An author with a serial picks among his serials; the chooser's header makes a second. */
    @Test
    public void secondSerialMadeFromTheChoosersHeader() throws Exception {
        // A serial already owned by uid 7 is seeded before the chapter is saved, so the chooser
        // does not open the form by itself.
        server.getStore().list("books").add(new JsonParser().parse("{\"bid\":\"71\",\"uid\":\"7\",\"name\":\"雪国\",\"book_type\":1}"));
        ChapterSaveSuccess saved = savedChapter();
        tap(saved.findViewById(R.id.img_serial));
        ChooseSerialBookActivity choose = Robolectric.buildActivity(ChooseSerialBookActivity.class, nextStarted(saved)).setup().get();
        final RecyclerView list = (RecyclerView) choose.findViewById(R.id.recycler_view);
        // Two items means the header row plus the one seeded serial.
        waitFor("the serial listed", () -> list.getAdapter().getItemCount() == 2);
        // The header is found by its text "新建连载" inside the chooser's list.
        tap(choose.findViewById(R.id.recycler_view), "新建连载");
        BookCreateSerialActivity form = Robolectric.buildActivity(BookCreateSerialActivity.class, nextStarted(choose)).setup().get();
        ((EditText) form.findViewById(R.id.edit_title)).setText("雪国续");
        pickRoleTag(form);
        tap(form.findViewById(R.id.publish));
        waitFor("the second serial made", () -> server.getStore().find("books", "name", "雪国续") != null);
    }

    /** An original serial: its tags are done only with the kind of story and the readers, which the picker asks next. */
    @Test
    public void originalSerialTakesAStoryTypeAndItsReaders() throws Exception {
        ChapterSaveSuccess saved = savedChapter();
        JsonParser json = new JsonParser();
        // Two aptitude tags of types 2 and 1 are seeded. The story screen lists one kind, 言情, and
        // the readers screen lists one entry.
        server.getStore().list("aptitude_tags").add(json.parse("{\"id\":\"41\",\"name\":\"言情\",\"type\":2}"));
        server.getStore().list("aptitude_tags").add(json.parse("{\"id\":\"42\",\"name\":\"女性向\",\"type\":1}"));
        // A plain common tag of type 11 is seeded. Picking it sets the book's type to "11".
        server.getStore().list("common_tags").add(json.parse("{\"type\":11,\"tag\":{\"id\":\"9\",\"name\":\"冬天\"}}"));
        tap(saved.findViewById(R.id.img_serial));
        ChooseSerialBookActivity choose = Robolectric.buildActivity(ChooseSerialBookActivity.class, nextStarted(saved)).setup().get();
        BookCreateSerialActivity form = Robolectric.buildActivity(BookCreateSerialActivity.class, nextStarted(choose)).setup().get();
        ((EditText) form.findViewById(R.id.edit_title)).setText("雪夜");
        // Original is chosen instead of fan work, which makes the picker continue to the
        // story-type screen.
        tap(form.findViewById(R.id.original));
        tap(form.findViewById(R.id.tag_view));
        Intent pick = nextStarted(form);
        CpTagChoseActivity tags = Robolectric.buildActivity(CpTagChoseActivity.class, pick).setup().get();
        // a plain tag first: the picker goes on only with one
        waitFor("the common tags", () -> tags.findViewById(R.id.topTaglay).findViewById(R.id.tv_tagname) != null);
        tap(tags.findViewById(R.id.topTaglay), "冬天");
        tap(tags.findViewById(R.id.titlebar_right_tv));

        // The picker itself starts the story-type screen after its confirm tap.
        Intent storyPick = nextStarted(tags);
        StoryTypeChoseActivity story = Robolectric.buildActivity(StoryTypeChoseActivity.class, storyPick).setup().get();
        final RecyclerView kinds = (RecyclerView) story.findViewById(R.id.recycler_view);
        waitFor("the kinds of story", () -> kinds.getAdapter().getItemCount() == 1);
        View kind = BookManageTest.rowAt(kinds, 0);
        assertEquals("言情", ((TextView) kind.findViewById(R.id.tv_tagname)).getText().toString());
        tap(kind);
        Intent sexPick = nextStarted(story);
        SexChoseActivity sex = Robolectric.buildActivity(SexChoseActivity.class, sexPick).setup().get();
        final RecyclerView readers = (RecyclerView) sex.findViewById(R.id.recycler_view);
        waitFor("the readers", () -> readers.getAdapter().getItemCount() == 1);
        tap(BookManageTest.rowAt(readers, 0));
        // Results are handed back innermost first: readers to story, story to picker, picker to
        // form. Each outer result is read only after the inner one has been received.
        shadowOf(story).receiveResult(sexPick, shadowOf(sex).getResultCode(), shadowOf(sex).getResultIntent());
        shadowOf(tags).receiveResult(storyPick, shadowOf(story).getResultCode(), shadowOf(story).getResultIntent());
        shadowOf(form).receiveResult(pick, shadowOf(tags).getResultCode(), shadowOf(tags).getResultIntent());

        tap(form.findViewById(R.id.publish));
        waitFor("the serial made", () -> server.getStore().find("books", "name", "雪夜") != null);
        JsonObject book = server.getStore().find("books", "name", "雪夜");
        assertEquals("11", book.get("type").getAsString());
        String tagsSent = book.get("tags").toString();
        // The sent tags must include both the story kind and the readers entry picked on the two
        // follow-up screens.
        assertTrue(tagsSent, tagsSent.contains("言情") && tagsSent.contains("女性向"));
    }

    /** The tag picker's start from the form, to hand its result back. */
    private Intent pick;

    /** The new fan-work serial's form, titled, with the tag picker that its tag row opens. */
    private Activity[] fanWorkPicker(String title) throws Exception {
        // The shared fan-work form setup: it saves a chapter, opens the chooser, and lets the form
        // open because no serial exists.
        ChapterSaveSuccess saved = savedChapter();
        tap(saved.findViewById(R.id.img_serial));
        ChooseSerialBookActivity choose = Robolectric.buildActivity(ChooseSerialBookActivity.class, nextStarted(saved)).setup().get();
        BookCreateSerialActivity form = Robolectric.buildActivity(BookCreateSerialActivity.class, nextStarted(choose)).setup().get();
        ((EditText) form.findViewById(R.id.edit_title)).setText(title);
        tap(form.findViewById(R.id.role));
        tap(form.findViewById(R.id.tag_view));
        // The picker's starting Intent is kept in the field so publishWithPickedTags can return
        // the result against it.
        pick = nextStarted(form);
        CpTagChoseActivity tags = Robolectric.buildActivity(CpTagChoseActivity.class, pick).setup().get();
        // The form is at index 0 and the picker at index 1. Callers cast index 1 to
        // CpTagChoseActivity.
        return new Activity[]{form, tags};
    }

    /** The picker's tags handed back to the form, which then makes the book. */
    private void publishWithPickedTags(Activity form, Activity tags, String title, String tag) throws Exception {
        // The wait searches the picker's whole view tree for a text view showing the tag. This
        // holds once a proposed tag is added to the picked ones.
        waitFor("the new tag among the picked ones", () -> shows(tags.getWindow().getDecorView(), tag));
        tap(tags.findViewById(R.id.titlebar_right_tv));
        shadowOf(form).receiveResult(pick, shadowOf(tags).getResultCode(), shadowOf(tags).getResultIntent());
        tap(form.findViewById(R.id.publish));
        // The book is looked up by title, so each test uses a title of its own.
        waitFor("the serial made", () -> server.getStore().find("books", "name", title) != null);
    }

    /** Whether a text view under the view shows the words. */
    private static boolean shows(View view, String words) {
        // Only an exact text match counts, so "岛村" does not match a view showing "岛村中心".
        if (view instanceof TextView && words.equals(((TextView) view).getText().toString())) {
            return true;
        }
        // A depth-first search over children. For a view that is not a ViewGroup, the loop
        // condition fails at once and the method returns false.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), words)) {
                return true;
            }
        }
        return false;
    }

    /** A fan work whose role is not among the tags yet: its origin and then the role are proposed from the picker. */
    @Test
    public void newOriginAndRoleProposedFromTheTagPicker() throws Exception {
        Activity[] screens = fanWorkPicker("千鹤");
        Activity form = screens[0];
        CpTagChoseActivity tags = (CpTagChoseActivity) screens[1];
        tap(tags.findViewById(R.id.tv_gotoaddtag));
        // The add-tag popup's role entry starts the origin search screen.
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_roletag));

        // the origin is not found, so it is proposed first
        BookOriginSubmitActivity origins = Robolectric.buildActivity(BookOriginSubmitActivity.class, nextStarted(tags)).setup().get();
        ((EditText) origins.findViewById(R.id.edit_origin)).setText("千羽鹤");
        // The no-data layout becomes visible once the search for 千羽鹤 returns nothing, which
        // unlocks the proposal button.
        waitFor("the search answered", () -> origins.findViewById(R.id.layout_no_data).getVisibility() == View.VISIBLE);
        tap(origins.findViewById(R.id.help_submit));
        BookOriginFillActivity origin = Robolectric.buildActivity(BookOriginFillActivity.class, nextStarted(origins)).setup().get();
        // The fill screen is prefilled with the searched name.
        assertEquals("千羽鹤", ((EditText) origin.findViewById(R.id.edit_name)).getText().toString());
        ((EditText) origin.findViewById(R.id.edit_name_desc)).setText("川端康成的小说");
        tap(origin.findViewById(R.id.submit));
        waitFor("the origin stored", () -> server.getStore().find("tags", "name", "千羽鹤") != null);
        // The origin's oid, assigned by the store, is read back so the role can be checked against
        // it.
        String oid = server.getStore().find("tags", "name", "千羽鹤").get("oid").getAsString();
        // The next button enables once the stored origin is taken back into the search screen.
        waitFor("the origin taken", () -> origins.findViewById(R.id.next).isEnabled());

        tap(origins.findViewById(R.id.next));
        Intent fill = nextStarted(origins);
        // The role form receives the new origin's oid as "requestOid".
        assertEquals(oid, fill.getStringExtra("requestOid"));
        BookRoleFillActivity role = Robolectric.buildActivity(BookRoleFillActivity.class, fill).setup().get();
        ((EditText) role.findViewById(R.id.edit_name)).setText("菊治");
        tap(role.findViewById(R.id.edit_sex));
        // The sex field opens a popup, and its male entry is chosen.
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_male));
        tap(role.findViewById(R.id.submit));
        waitFor("the role stored", () -> server.getStore().find("tags", "name", "菊治") != null);
        // The stored role carries the same oid as the origin proposed just before it.
        assertEquals(oid, server.getStore().find("tags", "name", "菊治").get("oid").getAsString());

        // the picker holds the new role: the book is made with it
        publishWithPickedTags(form, tags, "千鹤", "菊治");
        assertTrue(server.getStore().find("books", "name", "千鹤").get("tags").toString().contains("菊治"));
    }

    /** A CP of two known roles, proposed from the picker: each role found by its name, the CP named. */
    /** A CP proposed from the picker of a fan work titled so: 岛村 on top, the role found by bottom under him (none if null). */
    private Activity[] proposedCp(String title, String bottom, String name) throws Exception {
        // The origin 雪国 (oid 3) and two roles under it are seeded: 岛村 (roid 5, sex "1") and 驹子
        // (roid 6, sex "2").
        JsonParser json = new JsonParser();
        server.getStore().list("tags").add(json.parse("{\"sub_type\":\"origin\",\"oid\":\"3\",\"name\":\"雪国\"}"));
        server.getStore().list("tags").add(json.parse("{\"sub_type\":\"role\",\"roid\":\"5\",\"oid\":\"3\",\"name\":\"岛村\",\"sex\":\"1\"}"));
        server.getStore().list("tags").add(json.parse("{\"sub_type\":\"role\",\"roid\":\"6\",\"oid\":\"3\",\"name\":\"驹子\",\"sex\":\"2\"}"));
        Activity[] screens = fanWorkPicker(title);
        CpTagChoseActivity tags = (CpTagChoseActivity) screens[1];
        tap(tags.findViewById(R.id.tv_gotoaddtag));
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_cptag));

        CPSemeRoleSubmitActivity top = Robolectric.buildActivity(CPSemeRoleSubmitActivity.class, nextStarted(tags)).setup().get();
        ((EditText) top.findViewById(R.id.edit_origin)).setText("岛");
        final RecyclerView roles = (RecyclerView) top.findViewById(R.id.recycler_view);
        waitFor("the role found", () -> roles.getAdapter().getItemCount() == 1);
        tap(BookManageTest.rowAt(roles, 0));
        tap(top.findViewById(R.id.next));
        CpUkeRoleSubmitActivity bottomScreen = Robolectric.buildActivity(CpUkeRoleSubmitActivity.class, nextStarted(top)).setup().get();
        // With bottom null, no role is searched or picked and next is tapped directly. This gives
        // a CP with one side.
        if (bottom != null) {
            ((EditText) bottomScreen.findViewById(R.id.edit_origin)).setText(bottom);
            final RecyclerView others = (RecyclerView) bottomScreen.findViewById(R.id.recycler_view);
            // "驹" matches only 驹子, the single row expected here.
            waitFor("the other role found", () -> others.getAdapter().getItemCount() == 1);
            tap(BookManageTest.rowAt(others, 0));
        }
        tap(bottomScreen.findViewById(R.id.next));
        CpTagCompleteActivity named = Robolectric.buildActivity(CpTagCompleteActivity.class, nextStarted(bottomScreen)).setup().get();
        ((EditText) named.findViewById(R.id.edit_name)).setText(name);
        tap(named.findViewById(R.id.submit));
        // The CP is stored on the server under the name typed on the completion screen.
        waitFor("the CP stored", () -> server.getStore().find("tags", "name", name) != null);
        return screens;
    }

    @Test
    public void newCpProposedFromTheTagPicker() throws Exception {
        Activity[] screens = proposedCp("雪国之恋", "驹", "岛村中心");
        JsonObject cp = server.getStore().find("tags", "name", "岛村中心");
        // The top side is 岛村 (roid 5) and the bottom is 驹子 (roid 6), as found by the two searches.
        assertEquals("5", cp.getAsJsonObject("top").get("roid").getAsString());
        assertEquals("6", cp.getAsJsonObject("bot").get("roid").getAsString());

        publishWithPickedTags(screens[0], screens[1], "雪国之恋", "岛村中心");
        assertTrue(server.getStore().find("books", "name", "雪国之恋").get("tags").toString().contains("岛村中心"));
    }

    /** A CP of one side (the bottom left out, as the CP screens allow) goes on the serial's form like any other. */
    @Test
    public void cpOfOneSideIsPickedForTheSerial() throws Exception {
        Activity[] screens = proposedCp("岛村日记", null, "岛村独白");
        // With the bottom skipped, the stored CP has no "bot" key at all.
        assertTrue(!server.getStore().find("tags", "name", "岛村独白").has("bot"));

        publishWithPickedTags(screens[0], screens[1], "岛村日记", "岛村独白");
        // After the result returns, the form's tag row shows the CP name followed by a space.
        assertTrue(((TextView) screens[0].findViewById(R.id.tag_view)).getText().toString().startsWith("岛村独白 "));
        assertTrue(server.getStore().find("books", "name", "岛村日记").get("tags").toString().contains("岛村独白"));
    }

    /** The new serial's publish button waits for a title and a tag. */
    @Test
    public void aSerialIsNotPublishedWithoutATitleAndATag() throws Exception {
        ChapterSaveSuccess saved = savedChapter();
        tap(saved.findViewById(R.id.img_serial));
        ChooseSerialBookActivity choose = Robolectric.buildActivity(ChooseSerialBookActivity.class, nextStarted(saved)).setup().get();
        BookCreateSerialActivity form = Robolectric.buildActivity(BookCreateSerialActivity.class, nextStarted(choose)).setup().get();
        ((EditText) form.findViewById(R.id.edit_title)).setText("雪国来信");
        tap(form.findViewById(R.id.role));
        // With a title but no tag picked, publish stays disabled.
        assertTrue(!form.findViewById(R.id.publish).isEnabled());
        pickRoleTag(form);
        // A title and a tag together enable publish.
        assertTrue(form.findViewById(R.id.publish).isEnabled());
        ((EditText) form.findViewById(R.id.edit_title)).setText("");
        // Clearing the title disables publish again, even with the tag kept.
        assertTrue(!form.findViewById(R.id.publish).isEnabled());
        // No book was posted at any point in this test.
        assertEquals(0, server.getStore().list("books").size());
    }

    @Test
    public void savedChapterBecomesASingleStory() throws Exception {
        ChapterSaveSuccess saved = savedChapter();
        // The story button opens the single-story form instead of the serial chooser.
        tap(saved.findViewById(R.id.img_story));
        BookCreateStoryActivity form = Robolectric.buildActivity(BookCreateStoryActivity.class, nextStarted(saved)).setup().get();
        // No title is typed here; the role tag alone is set before publishing.
        pickRoleTag(form);
        tap(form.findViewById(R.id.publish));
        Intent done = nextStarted(form);
        assertEquals(BookPublishSuccessActivity.class.getName(), done.getComponent().getClassName());
        // The success screen receives the new book's bid, which is used to find the book in the
        // store.
        JsonObject book = server.getStore().find("books", "bid", done.getStringExtra("bid"));
        JsonObject chapter = server.getStore().find("chapters", "uid", "7");
        // book_type 2 marks the single story, where the serial seeded in the second test has
        // book_type 1.
        assertEquals(2, book.get("book_type").getAsInt());
        // The story book holds the saved chapter's cid, and that chapter's status becomes 1.
        assertEquals(chapter.get("cid").getAsString(), book.get("cid").getAsString());
        assertEquals(1, chapter.get("status").getAsInt());
    }
}
