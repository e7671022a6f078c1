/*
 * Reaches TagSearchActivity from the home tab, through the shield button and then the subscription
 * box's search button, and searches stored tags by keyword. Tags of three sub-types are stored. A
 * search for "Sun" must list the pairing and the origin tag but not the plain tag, and tapping the
 * pairing must start TagHomePageActivity with type "cp". An empty keyword must give the
 * please-input toast instead.
 */
package com.zalmelin.app.settings;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.zalmelin.app.R;
import com.zalmelin.app.activity.HomeActivity;
import com.zalmelin.app.activity.SubscriptionBoxActivity;
import com.zalmelin.app.activity.TagHomePageActivity;
import com.zalmelin.app.activity.TagSearchActivity;
import com.zalmelin.app.fragment.HomeFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Searching tags from the subscription box and opening one's page.
 */
public class TagSearchTest extends SettingsTestBase {

    /**
     * Each screen is built from the intent that the tap on the previous one started. With reader
     * true it starts from a new reader's home tab, otherwise from tab 1 of the home screen.
     */
    private TagSearchActivity openTagSearch(boolean reader) throws InterruptedException {
        HomeActivity home = reader ? homeTabOfNewReader() : homeOnTab(1);
        tap(fragment(home.getSupportFragmentManager(), HomeFragment.class).getView().findViewById(R.id.shield_ib));
        SubscriptionBoxActivity box = Robolectric.buildActivity(SubscriptionBoxActivity.class, nextStarted(home)).setup().get();
        tap(box.findViewById(R.id.search_btn));
        return Robolectric.buildActivity(TagSearchActivity.class, nextStarted(box)).setup().get();
    }

    @Test
    public void findsTagsOfEachKindAndOpensOne() throws Exception {
        storeReader();
        put("tags", "{\"sub_type\": \"cp\", \"cpid\": \"cp3\", \"name\": \"Sun x Moon\","
                + " \"top_role\": {\"roid\": \"r1\", \"name\": \"Sun\"}, \"bot_role\": {\"roid\": \"r2\", \"name\": \"Moon\"}}");
        put("tags", "{\"sub_type\": \"origin\", \"oid\": \"o5\", \"name\": \"Sunrise Tales\"}");
        // "Rain" holds no "Sun", so its absence shows that the search matches by name.
        put("tags", "{\"sub_type\": \"tag\", \"tid\": \"t4\", \"name\": \"Rain\", \"type\": \"1\"}");
        TagSearchActivity search = openTagSearch(true);
        EditText keyword = (EditText) search.findViewById(R.id.search_et);
        keyword.setText("Sun");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        View list = search.findViewById(R.id.recycler_view);
        String rows = listed(list, 2);
        assertTrue(rows, rows.contains("Sun x Moon\n") && rows.contains("Sunrise Tales\n") && !rows.contains("Rain\n"));

        // The row is tapped by its shown text, so the started intent belongs to the pairing row.
        tap(list, "Sun x Moon");
        Intent page = nextStarted(search);
        assertEquals(TagHomePageActivity.class.getName(), page.getComponent().getClassName());
        // The page's "type" extra carries the sub_type of the tapped tag, here "cp".
        assertEquals("cp", page.getStringExtra("type"));
    }

    @Test
    public void anEmptyKeywordSearchesNothing() throws Exception {
        TagSearchActivity search = openTagSearch(false);
        ((EditText) search.findViewById(R.id.search_et)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(search.getString(R.string.notice_please_input_search_content), ShadowToast.getTextOfLatestToast());
    }
}
