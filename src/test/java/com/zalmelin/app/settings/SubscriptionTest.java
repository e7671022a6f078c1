package com.zalmelin.app.settings;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zalmelin.app.R;
import com.zalmelin.app.activity.AttentionTagsActivity;
import com.zalmelin.app.activity.HomeActivity;
import com.zalmelin.app.activity.SubscriptionBoxActivity;
import com.zalmelin.app.activity.TagHomePageActivity;
import com.zalmelin.app.fragment.HomeFragment;
import com.zalmelin.app.fragment.PersonalFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Followed tags from the me tab (T01) and the subscription box of the home tab with its suggested tags (U02, U03).
 */
public class SubscriptionTest extends SettingsTestBase {

    private void storeTags() {
        storeReader();
        put("tags", "{\"sub_type\": \"cp\", \"cpid\": \"cp3\", \"name\": \"Sun x Moon\","
                + " \"top_role\": {\"roid\": \"r1\", \"name\": \"Sun\"}, \"bot_role\": {\"roid\": \"r2\", \"name\": \"Moon\"}}");
        put("tags", "{\"sub_type\": \"tag\", \"tid\": \"t4\", \"name\": \"Rain\"}");
    }

    @Test
    public void followedTagsOpenTheirPageAndADeletedOneGoes() throws Exception {
        storeTags();
        put("subscriptions", "{\"uid\": \"7\", \"sbid\": \"1\", \"sub_type\": \"cp\", \"cpid\": \"cp3\", \"name\": \"Sun x Moon\","
                + " \"top_role\": {\"roid\": \"r1\", \"name\": \"Sun\"}, \"bot_role\": {\"roid\": \"r2\", \"name\": \"Moon\"}}");
        put("subscriptions", "{\"uid\": \"7\", \"sbid\": \"2\", \"sub_type\": \"tag\", \"tid\": \"t4\", \"name\": \"Rain\"}");
        HomeActivity home = homeOnTab(4);
        fragment(home.getSupportFragmentManager(), PersonalFragment.class).getView().findViewById(R.id.rl_subtag).performClick();
        AttentionTagsActivity tags = Robolectric.buildActivity(AttentionTagsActivity.class, nextStarted(home)).setup().get();
        RecyclerView list = (RecyclerView) tags.findViewById(R.id.recyclerView);
        String rows = rows(list, 2);
        assertTrue(rows, rows.indexOf("Sun x Moon|") < rows.indexOf("Rain|"));

        row(list, 0).findViewById(R.id.rl_attention_tag).performClick();
        Intent page = shadowOf(tags).getNextStartedActivity();
        assertEquals(TagHomePageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("cp3", page.getStringExtra("cpId"));
        assertEquals("cp", page.getStringExtra("type"));

        row(list, 0).findViewById(R.id.rl_attention_tag).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        waitFor("the deletion", () -> server.getStore().list("subscriptions").size() == 1);
        waitFor("the list without it", () -> list.getAdapter().getItemCount() == 1);
        assertEquals(tags.getString(R.string.delete_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theEmptyBoxSuggestsTagsToSubscribeTo() throws Exception {
        storeTags();
        HomeActivity home = homeOnTab(1);
        fragment(home.getSupportFragmentManager(), HomeFragment.class).getView().findViewById(R.id.shield_ib).performClick();
        SubscriptionBoxActivity box = Robolectric.buildActivity(SubscriptionBoxActivity.class, nextStarted(home)).setup().get();
        ViewGroup suggested = (ViewGroup) box.findViewById(R.id.tag_layout);
        waitFor("the suggested tags", () -> texts(suggested).contains("Sun x Moon|"));

        box.findViewById(R.id.sub_finish).performClick();
        assertEquals(box.getString(R.string.not_select_tag), ShadowToast.getTextOfLatestToast());

        ViewGroup row = (ViewGroup) suggested.getChildAt(0);
        for (int i = 0; i < row.getChildCount(); i++) {
            View tag = row.getChildAt(i).findViewById(R.id.book_tag);
            if (texts(tag).contains("Sun x Moon")) {
                tag.performClick();
            }
        }
        box.findViewById(R.id.sub_finish).performClick();
        ListView list = (ListView) box.findViewById(R.id.list_view);
        waitFor("the subscribed tag listed", () -> list.getAdapter().getCount() == 1);
        assertEquals("cp3", server.getStore().find("subscriptions", "uid", "7").get("cpid").getAsString());
    }
}
