/*
 * Opens TagSearchNewActivity from the tag library's search field and runs keyword searches through
 * the editor's search action, against tags stored on the server. One test checks that the search
 * lists only the matching pairing tag, then follows it and waits for the subscription to reach the
 * store. The other stores twelve tags that all match and checks that the eleventh and twelfth both
 * appear on the first page of results.
 */
package com.zalmelin.app.settings;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.zalmelin.app.R;
import com.zalmelin.app.activity.TagHomeActivity;
import com.zalmelin.app.activity.TagSearchNewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Searching tags from the tag library and following one that is found.
 */
public class TagSearchNewTest extends SettingsTestBase {

    @Test
    public void followsAFoundTag() throws Exception {
        storeReader();
        // A "cp" tag carries its two roles, and its name holds the keyword "Sun" while the plain
        // tag "Rain" does not.
        put("tags", "{\"sub_type\": \"cp\", \"cpid\": \"cp3\", \"name\": \"Sun x Moon\","
                + " \"top_role\": {\"roid\": \"r1\", \"name\": \"Sun\"}, \"bot_role\": {\"roid\": \"r2\", \"name\": \"Moon\"}}");
        put("tags", "{\"sub_type\": \"tag\", \"tid\": \"t4\", \"name\": \"Rain\", \"type\": \"5\"}");
        TagHomeActivity library = tagLibrary();
        tap(library.findViewById(R.id.tv_search));
        Intent intent = nextStarted(library);
        assertEquals(TagSearchNewActivity.class.getName(), intent.getComponent().getClassName());
        TagSearchNewActivity search = Robolectric.buildActivity(TagSearchNewActivity.class, intent).setup().get();
        EditText keyword = (EditText) search.findViewById(R.id.search_et);
        keyword.setText("Sun");
        // Calling onEditorAction with IME_ACTION_SEARCH runs the search as the keyboard's search
        // key would, with no input method involved.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        View found = search.findViewById(R.id.recyclerView);
        String rows = listed(found, 1);
        assertTrue(rows, rows.contains("Sun x Moon\n") && !rows.contains("Rain\n"));
        tap(rowWith(found, "Sun x Moon").findViewById(R.id.subscribe_btn));
        // The subscription is sent in the background, so the store is polled for a record keyed by
        // the pairing's cpid "cp3".
        waitFor("the subscription", () -> server.getStore().find("subscriptions", "cpid", "cp3") != null);
    }

    @Test
    public void aSearchListsEveryTagOfItsFirstPage() throws Exception {
        storeReader();
        // Twelve matching tags, numbered 1 to 12, are stored; the check on "Snow 11" and "Snow 12"
        // fails if the page of results is cut off before its last entries.
        for (int i = 1; i <= 12; i++) {
            put("tags", "{\"sub_type\": \"tag\", \"tid\": \"t" + i + "\", \"name\": \"Snow " + i + "\", \"type\": \"5\"}");
        }
        TagHomeActivity library = tagLibrary();
        tap(library.findViewById(R.id.tv_search));
        TagSearchNewActivity search = Robolectric.buildActivity(TagSearchNewActivity.class, nextStarted(library)).setup().get();
        EditText keyword = (EditText) search.findViewById(R.id.search_et);
        keyword.setText("Snow");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        String rows = listed(search.findViewById(R.id.recyclerView), 1);
        assertTrue(rows, rows.contains("Snow 11\n") && rows.contains("Snow 12\n"));
    }
}
