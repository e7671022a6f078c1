/*
 * Drives the tag library in Robolectric. Two tags of different kinds are stored, and the grade
 * list opened from the library must list only the kind-5 tag. The list's title-bar action then
 * opens the request form, which is submitted twice. The first submit has only a description and
 * must leave the form open. The second has a name and a kind picked from a popup, and afterwards
 * the server's store must hold exactly one request with that name and kind.
 */
package com.zalmelin.app.settings;

import android.content.Intent;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.zalmelin.app.R;
import com.zalmelin.app.activity.AddOriginalTagActivity;
import com.zalmelin.app.activity.GradeTagListActivity;
import com.zalmelin.app.activity.TagHomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A grade list of the tag library, with the tags of its kind, and requesting a new tag from it; a
 * request without a title is not sent.
 */
public class TagRequestTest extends SettingsTestBase {

    @Test
    public void aFilledRequestIsSentAndAnUntitledOneIsNot() throws Exception {
        storeReader();
        // The two tags differ only in "type", 5 against 4, so the listed rows show which kind the
        // grade list keeps.
        put("tags", "{\"sub_type\": \"tag\", \"tid\": \"t4\", \"name\": \"Rain\", \"type\": \"5\"}");
        put("tags", "{\"sub_type\": \"tag\", \"tid\": \"t5\", \"name\": \"Old Times\", \"type\": \"4\"}");
        TagHomeActivity library = tagLibrary();
        tap(library.findViewById(R.id.ll_tag_theme));
        Intent grades = nextStarted(library);
        assertEquals(GradeTagListActivity.class.getName(), grades.getComponent().getClassName());
        GradeTagListActivity list = Robolectric.buildActivity(GradeTagListActivity.class, grades).setup().get();
        String rows = listed(list.findViewById(R.id.recyclerView), 1);
        // Matching each name with its trailing newline keeps "Rain" from passing on a longer name
        // that only starts with it.
        assertTrue(rows, rows.contains("Rain\n") && !rows.contains("Old Times\n"));
        tap(list.findViewById(R.id.titlebar_right_tv));
        AddOriginalTagActivity request = Robolectric.buildActivity(AddOriginalTagActivity.class,
                shadowOf(list).getNextStartedActivityForResult().intent).setup().get();

        ((EditText) request.findViewById(R.id.tv_tagdes)).setText("Stories told in the rain");
        tap(request.findViewById(R.id.titlebar_right_tv));
        // The pause gives a send that must not happen time to close the form, so the isFinishing
        // check cannot pass only because the check came too early.
        Thread.sleep(300);
        assertFalse(request.isFinishing());

        ((EditText) request.findViewById(R.id.tv_tagname)).setText("Drizzle");
        tap(request.findViewById(R.id.tv_tagtype));
        PopupWindow kinds = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The kind picked here, tv_tag3, is the one that reaches the store as type "5", as the
        // assertions below check.
        tap(kinds.getContentView().findViewById(R.id.tv_tag3));
        tap(request.findViewById(R.id.titlebar_right_tv));
        waitFor("the request to be sent", request::isFinishing);
        JsonObject sent = server.getStore().list("tag_requests").get(0).getAsJsonObject();
        assertEquals("Drizzle", sent.get("name").getAsString());
        assertEquals("5", sent.get("type").getAsString());
        // A count of one shows that the untitled first submit added nothing to the store.
        assertEquals(1, server.getStore().list("tag_requests").size());
    }
}
