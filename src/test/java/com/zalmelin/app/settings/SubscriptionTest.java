/*
 * Exercises tag subscriptions: the followed-tags screen, and the subscription box that a new
 * reader opens from the home tab. storeTags seeds a CP and a plain tag. storeFollowed adds the
 * reader's subscriptions to both on top of those. Each test checks the rows the screens show and
 * the subscriptions left in the stub server's store, and the intents the screens start to open a
 * tag's page.
 */
package com.zalmelin.app.settings;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zalmelin.app.R;
import com.zalmelin.app.activity.AttentionTagsActivity;
import com.zalmelin.app.activity.HomeActivity;
import com.zalmelin.app.activity.SubscriptionBoxActivity;
import com.zalmelin.app.activity.TagHomePageActivity;
import com.zalmelin.app.fragment.HomeFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Followed tags from the me tab, opened, deleted and managed, and the subscription box of the home tab with its
 * suggested tags, whose subscribed tag opens its page.
 */
public class SubscriptionTest extends SettingsTestBase {

    private void storeTags() {
        storeReader();
        put("tags", "{\"sub_type\": \"cp\", \"cpid\": \"cp3\", \"name\": \"Sun x Moon\","
                + " \"top_role\": {\"roid\": \"r1\", \"name\": \"Sun\"}, \"bot_role\": {\"roid\": \"r2\", \"name\": \"Moon\"}}");
        put("tags", "{\"sub_type\": \"tag\", \"tid\": \"t4\", \"name\": \"Rain\"}");
    }

    /**
     * The two subscriptions are stored CP first, sbid 1, then the tag, sbid 2. The deletion tests
     * pick them out by these ids and names.
     */
    private void storeFollowed() {
        storeTags();
        put("subscriptions", "{\"uid\": \"7\", \"sbid\": \"1\", \"sub_type\": \"cp\", \"cpid\": \"cp3\", \"name\": \"Sun x Moon\","
                + " \"top_role\": {\"roid\": \"r1\", \"name\": \"Sun\"}, \"bot_role\": {\"roid\": \"r2\", \"name\": \"Moon\"}}");
        put("subscriptions", "{\"uid\": \"7\", \"sbid\": \"2\", \"sub_type\": \"tag\", \"tid\": \"t4\", \"name\": \"Rain\"}");
    }

    @Test
    public void followedTagsOpenTheirPageAndADeletedOneGoes() throws Exception {
        storeFollowed();
        AttentionTagsActivity tags = followedTags();
        RecyclerView list = (RecyclerView) tags.findViewById(R.id.recyclerView);
        String rows = listed(list, 2);
        // Requires both rows, with the CP row first. If Rain were absent, its indexOf would be -1,
        // and no index of the CP row is below that, so the check would fail.
        assertTrue(rows, rows.indexOf("Sun x Moon\n") >= 0 && rows.indexOf("Sun x Moon\n") < rows.indexOf("Rain\n"));

        tap(list, "Sun x Moon");
        // A CP's page is opened with its id under the extra cpId and its kind "cp" under type.
        Intent page = nextStarted(tags);
        assertEquals(TagHomePageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("cp3", page.getStringExtra("cpId"));
        assertEquals("cp", page.getStringExtra("type"));

        // A long press followed by the dialog's OK deletes the subscription. One row, Rain, should
        // then be left in both the store and the list.
        longPress(withText(list, "Sun x Moon"));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok));
        waitFor("the deletion", () -> server.getStore().list("subscriptions").size() == 1);
        waitFor("the list without it", () -> !shownTexts(list).contains("Sun x Moon\n"));
        assertEquals(tags.getString(R.string.delete_success), ShadowToast.getTextOfLatestToast());
        assertTrue(shownTexts(list).contains("Rain\n"));
    }

    @Test
    public void managingDeletesTheSelectedTags() throws Exception {
        storeFollowed();
        AttentionTagsActivity tags = followedTags();
        RecyclerView list = (RecyclerView) tags.findViewById(R.id.recyclerView);
        listed(list, 2);
        // The manage button shows a select box on each row. Ticking Rain's box and deleting
        // removes sbid 2 alone.
        tap(tags.findViewById(R.id.manager_item));
        tap(rowWith(list, "Rain").findViewById(R.id.select));
        tap(tags.findViewById(R.id.delete));
        waitFor("the deletion", () -> server.getStore().find("subscriptions", "sbid", "2") == null);
        waitFor("the list without it", () -> !shownTexts(list).contains("Rain\n"));
        assertEquals(1, server.getStore().list("subscriptions").size());

        // Select-all followed by delete removes the rest, and the list's empty view then shows.
        tap(tags.findViewById(R.id.select_all));
        tap(tags.findViewById(R.id.delete));
        waitFor("the empty list", () -> tags.findViewById(R.id.no_data_ll).isShown());
        assertEquals(0, server.getStore().list("subscriptions").size());
    }

    @Test
    public void theEmptyBoxSuggestsTagsToSubscribeTo() throws Exception {
        // Tags but no subscriptions are stored, so the box has tags to suggest and nothing yet
        // subscribed.
        storeTags();
        HomeActivity home = homeTabOfNewReader();
        tap(fragment(home.getSupportFragmentManager(), HomeFragment.class).getView().findViewById(R.id.shield_ib));
        SubscriptionBoxActivity box = Robolectric.buildActivity(SubscriptionBoxActivity.class, nextStarted(home)).setup().get();
        ViewGroup suggested = (ViewGroup) box.findViewById(R.id.tag_layout);
        waitFor("the suggested tags", () -> shownTexts(suggested).contains("Sun x Moon\n"));

        // Finishing with nothing picked is refused with the not_select_tag toast.
        tap(box.findViewById(R.id.sub_finish));
        assertEquals(box.getString(R.string.not_select_tag), ShadowToast.getTextOfLatestToast());

        tap(suggested, "Sun x Moon");
        // After a tag is picked, finishing lists the subscribed tag and hides the finish button.
        tap(box.findViewById(R.id.sub_finish));
        ListView list = (ListView) box.findViewById(R.id.list_view);
        assertTrue(listed(list, 1).contains("Sun x Moon\n"));
        assertFalse(box.findViewById(R.id.sub_finish).isShown());
        tap(list, "Sun x Moon");
        Intent page = nextStarted(box);
        assertEquals(TagHomePageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("cp3", page.getStringExtra("cpId"));
        // The store now holds the subscription, found under uid 7 and carrying cpid cp3.
        assertEquals("cp3", server.getStore().find("subscriptions", "uid", "7").get("cpid").getAsString());
    }
}
