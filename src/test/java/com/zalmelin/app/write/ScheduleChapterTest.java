/*
 * Reopens a server-side draft chapter of the author's serial from the hub's draft list, saves it
 * and schedules it through the time picker. A first send with nothing picked must show a hint and
 * leave the chapter unscheduled. A second send with the day and hour wheels turned must store
 * status 2 and a release time of tomorrow at 09:00 in epoch seconds, then open the book's chapter
 * index. turn() feeds the wheels the way a swipe does, and the stored chapter object is watched in
 * place for the server's changes.
 */
package com.zalmelin.app.write;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalmelin.app.R;
import com.zalmelin.app.activity.ChapterDraftActivity;
import com.zalmelin.app.activity.CreateChapterActivity;
import com.zalmelin.app.activity.ShovelActivity;
import com.zalmelin.app.start.StartTestBase;
import com.zalmelin.app.view.pickerview.TimePickerView;
import com.zalmelin.app.write.moudle.chapter.ChapterIndexActivity;
import com.zalmelin.app.write.moudle.write.SelectPickerActivity;
import com.zalmelin.app.write.moudle.write.WaitPublishActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A draft of my serial book, reopened from the hub's drafts, saved and scheduled for tomorrow at nine. */
public class ScheduleChapterTest extends StartTestBase {

    @Test
    public void draftOfMyBookScheduledForTomorrow() throws Exception {
        storeUser();
        NewChapterTest.noLocalDrafts();
        JsonParser json = new JsonParser();
        server.getStore().list("users").add(json.parse("{\"uid\":7,\"token\":\"t7\",\"nickname\":\"author\"}"));
        server.getStore().list("books").add(json.parse("{\"bid\":\"31\",\"uid\":7,\"name\":\"北方的雪\",\"book_type\":1}"));
        // The draft has status 0 and belongs to book 31, so it is listed as the hub's single
        // draft.
        JsonObject chapter = json.parse("{\"cid\":\"61\",\"bid\":\"31\",\"uid\":7,\"name\":\"第二章\",\"status\":0,"
                + "\"update_time\":1700000000}").getAsJsonObject();
        // The content is added with addProperty, so the quotes in the paragraph tag need no JSON
        // escaping.
        chapter.addProperty("content", "<p sort=\"1\">" + NewChapterTest.BODY + "</p>");
        server.getStore().list("chapters").add(chapter);
        ShovelActivity shovel = Robolectric.buildActivity(ShovelActivity.class).setup().get();
        tap(shovel.findViewById(R.id.layout_draft));
        ChapterDraftActivity drafts = Robolectric.buildActivity(ChapterDraftActivity.class, nextStarted(shovel)).setup().get();
        final RecyclerView rows = (RecyclerView) drafts.findViewById(R.id.touchableRecyclerView);
        waitFor("my draft", () -> rows.getAdapter().getItemCount() == 1);
        tap(BookManageTest.rowAt(rows, 0));
        CreateChapterActivity edit = Robolectric.buildActivity(CreateChapterActivity.class, nextStarted(drafts)).setup().get();
        BookManageTest.textInEditor(edit);
        tap(edit.findViewById(R.id.titlebar_right_tv));
        // Saving a chapter that belongs to a book leads to the screen that asks when to publish.
        WaitPublishActivity wait = Robolectric.buildActivity(WaitPublishActivity.class, nextStarted(edit)).setup().get();
        tap(wait.findViewById(R.id.wait));
        SelectPickerActivity picker = Robolectric.buildActivity(SelectPickerActivity.class, nextStarted(wait)).setup().get();

        // nothing picked: this hour today has passed, so nothing is sent
        tap(picker.findViewById(R.id.wait));
        assertEquals(picker.getString(R.string.publish_chapter_hint2),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString());
        // Status is still 0, so refusing the past hour sent nothing to the server.
        assertEquals(0, chapter.get("status").getAsInt());
        // The hint dialog is kept, so the wait below can tell when a different, later dialog
        // replaces it.
        Dialog hint = ShadowDialog.getLatestDialog();
        tap(hint.findViewById(R.id.btn_ok));

        TimePickerView time = (TimePickerView) picker.findViewById(R.id.timepicker);
        // Per the assertion below, setting the first wheel to 1 and the second to 9 selects
        // tomorrow at 09:00.
        turn((NumberPicker) time.getChildAt(0), 1);
        turn((NumberPicker) time.getChildAt(1), 9);
        tap(picker.findViewById(R.id.wait));
        // Both conditions are needed: status 2 marks the chapter scheduled, and release_time is
        // only compared once the field exists.
        waitFor("the chapter scheduled", () -> chapter.get("status").getAsInt() == 2 && chapter.has("release_time"));
        // The expected time starts from now, so it matches the device's local time zone the app
        // also uses.
        Calendar tomorrowAtNine = Calendar.getInstance();
        tomorrowAtNine.add(Calendar.DATE, 1);
        tomorrowAtNine.set(Calendar.HOUR_OF_DAY, 9);
        tomorrowAtNine.set(Calendar.MINUTE, 0);
        tomorrowAtNine.set(Calendar.SECOND, 0);
        // Milliseconds are never cleared, but the division drops them. For example, 1700000000734
        // ms becomes 1700000000 s, the whole-second value the server stores.
        assertEquals(tomorrowAtNine.getTimeInMillis() / 1000, chapter.get("release_time").getAsLong());
        waitFor("the done dialog", () -> ShadowDialog.getLatestDialog() != hint);
        Dialog done = ShadowDialog.getLatestDialog();
        tap(done.findViewById(R.id.btn_ok));
        Intent index = nextStarted(picker);
        assertEquals(ChapterIndexActivity.class.getName(), index.getComponent().getClassName());
        // The index screen opens for book 31, the book the scheduled chapter belongs to.
        assertEquals("31", index.getStringExtra("bid"));
    }

    /** Turns a wheel to the value, as a user's swipe does. */
    private static void turn(NumberPicker wheel, int value) {
        int old = wheel.getValue();
        // setValue does not call the value-change listener, so the listener is called by hand with
        // the old and new values, as a swipe would.
        wheel.setValue(value);
        shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, old, value);
    }
}
