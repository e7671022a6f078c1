package com.zalmelin.app.write;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalmelin.app.R;
import com.zalmelin.app.activity.BookCreateSerialActivity;
import com.zalmelin.app.activity.ChapterSaveSuccess;
import com.zalmelin.app.activity.ChooseSerialBookActivity;
import com.zalmelin.app.activity.CpTagChoseActivity;
import com.zalmelin.app.activity.CreateChapterActivity;
import com.zalmelin.app.activity.ShovelActivity;
import com.zalmelin.app.start.StartTestBase;
import com.zalmelin.app.utils.GuidePreferenceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static com.zalmelin.app.write.NewChapterTest.settle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A first chapter, with no serial book yet: the new serial is made on the way (title, a fan-work tag). */
public class CreateSerialTest extends StartTestBase {

    @Test
    public void firstSerialMadeForASavedChapter() throws Exception {
        storeUser();
        NewChapterTest.noLocalDrafts();
        JsonParser json = new JsonParser();
        server.getStore().list("users").add(json.parse("{\"uid\":7,\"token\":\"t7\",\"nickname\":\"author\"}"));
        server.getStore().list("common_tags").add(json.parse("{\"type\":21,\"role\":{\"id\":\"5\",\"name\":\"岛村\",\"origin\":{\"id\":\"3\",\"name\":\"雪国\"}}}"));
        GuidePreferenceUtils.updateGuideData(RuntimeEnvironment.getApplication(), GuidePreferenceUtils.CREATECHAPTERGUIDE, false);
        ShovelActivity shovel = Robolectric.buildActivity(ShovelActivity.class).setup().get();
        shovel.findViewById(R.id.begin_writing).performClick();
        CreateChapterActivity create = Robolectric.buildActivity(CreateChapterActivity.class, nextStarted(shovel)).setup().get();
        final RecyclerView editor = (RecyclerView) create.findViewById(R.id.id_edit_component);
        waitFor("the editor's rows", () -> editor.getChildCount() >= 3);
        ((EditText) editor.getChildAt(2).findViewById(R.id.id_item_text_component)).setText(NewChapterTest.BODY);
        create.findViewById(R.id.titlebar_right_tv).performClick();
        ChapterSaveSuccess saved = Robolectric.buildActivity(ChapterSaveSuccess.class, nextStarted(create)).setup().get();
        settle();
        saved.findViewById(R.id.img_serial).performClick();
        ChooseSerialBookActivity choose = Robolectric.buildActivity(ChooseSerialBookActivity.class, nextStarted(saved)).setup().get();

        // no serial yet: the new serial's form opens by itself
        BookCreateSerialActivity form = Robolectric.buildActivity(BookCreateSerialActivity.class, nextStarted(choose)).setup().get();
        ((EditText) form.findViewById(R.id.edit_title)).setText("雪国来信");
        form.findViewById(R.id.role).performClick();
        form.findViewById(R.id.tag_view).performClick();
        Intent pick = nextStarted(form);
        CpTagChoseActivity tags = Robolectric.buildActivity(CpTagChoseActivity.class, pick).setup().get();
        final LinearLayout common = (LinearLayout) tags.findViewById(R.id.topTaglay);
        waitFor("the common tags", () -> common.findViewById(R.id.tv_tagname) != null);
        common.findViewById(R.id.tv_tagname).performClick();
        tags.findViewById(R.id.titlebar_right_tv).performClick();
        shadowOf(form).receiveResult(pick, shadowOf(tags).getResultCode(), shadowOf(tags).getResultIntent());
        form.findViewById(R.id.publish).performClick();
        waitFor("the serial made", () -> server.getStore().find("books", "name", "雪国来信") != null);
        JsonObject book = server.getStore().find("books", "name", "雪国来信");
        assertEquals("21", book.get("type").getAsString());
        assertEquals("岛村", book.getAsJsonArray("tags").get(0).getAsJsonObject().get("name").getAsString());

        final RecyclerView list = (RecyclerView) choose.findViewById(R.id.recycler_view);
        waitFor("the new serial listed", () -> list.getAdapter().getItemCount() > 0);
        choose.findViewById(R.id.publish).performClick();
        JsonObject chapter = server.getStore().find("chapters", "uid", "7");
        waitFor("the chapter published", () -> chapter.get("status").getAsInt() == 1);
        assertEquals(book.get("bid").getAsString(), chapter.get("bid").getAsString());
    }
}
