package com.zalmelin.app.settings;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zalmelin.app.R;
import com.zalmelin.app.activity.AttentionTagsActivity;
import com.zalmelin.app.activity.HomeActivity;
import com.zalmelin.app.activity.OrignBookLibraryActivity;
import com.zalmelin.app.activity.SelectSubscriptionActivity;
import com.zalmelin.app.activity.SubscriptMaterialActivity;
import com.zalmelin.app.activity.TagHomePageActivity;
import com.zalmelin.app.fragment.OrignBookFragment;
import com.zalmelin.app.fragment.PersonalFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The origin-book library (T09) and the taste-material library (U08), opened from the followed tags while none is
 * followed.
 */
public class TagLibraryTest extends SettingsTestBase {

    private AttentionTagsActivity openFollowedTags() throws InterruptedException {
        storeReader();
        HomeActivity home = homeOnTab(4);
        fragment(home.getSupportFragmentManager(), PersonalFragment.class).getView().findViewById(R.id.rl_subtag).performClick();
        AttentionTagsActivity tags = Robolectric.buildActivity(AttentionTagsActivity.class, nextStarted(home)).setup().get();
        waitFor("the empty followed tags", () -> tags.findViewById(R.id.no_data_ll).isShown());
        return tags;
    }

    @Test
    public void theOriginLibraryListsOriginsToSubscribeTo() throws Exception {
        put("tags", "{\"sub_type\": \"origin\", \"oid\": \"o5\", \"name\": \"Sunrise Tales\", \"area\": 0, \"hot\": 3}");
        put("tags", "{\"sub_type\": \"origin\", \"oid\": \"o6\", \"name\": \"Moonfall\", \"area\": 0, \"hot\": 9}");
        put("tags", "{\"sub_type\": \"origin\", \"oid\": \"o7\", \"name\": \"Far West\", \"area\": 1, \"hot\": 5}");
        AttentionTagsActivity tags = openFollowedTags();
        tags.findViewById(R.id.subscribe_layout).performClick();
        OrignBookLibraryActivity library = Robolectric.buildActivity(OrignBookLibraryActivity.class, nextStarted(tags))
                .setup().get();
        waitFor("the hot tab", () -> fragment(library.getSupportFragmentManager(), OrignBookFragment.class) != null);
        RecyclerView hot = (RecyclerView) fragment(library.getSupportFragmentManager(), OrignBookFragment.class).getView()
                .findViewById(R.id.recycler_view);
        String rows = rows(hot, 2);
        assertTrue(rows, rows.indexOf("Moonfall|") < rows.indexOf("Sunrise Tales|") && !rows.contains("Far West|"));
        rowWith(hot, "Sunrise Tales|").performClick();
        Intent select = nextStarted(library);
        assertEquals(SelectSubscriptionActivity.class.getName(), select.getComponent().getClassName());
    }

    @Test
    public void theMaterialLibraryOpensATagsPage() throws Exception {
        put("materials", "{\"name\": \"Weather\", \"img\": \"\", \"tag_detail\": [{\"name\": \"Rain\", \"fid\": \"t4\"}]}");
        AttentionTagsActivity tags = openFollowedTags();
        tags.findViewById(R.id.material_layout).performClick();
        SubscriptMaterialActivity materials = Robolectric.buildActivity(SubscriptMaterialActivity.class, nextStarted(tags))
                .setup().get();
        RecyclerView groups = (RecyclerView) materials.findViewById(R.id.recyclerView);
        View group = rowWith(groups, "Weather|");
        shows(group, "Weather").performClick();
        ((View) shows(group, "Rain").getParent()).performClick();
        Intent page = shadowOf(materials).getNextStartedActivity();
        assertEquals(TagHomePageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("t4", page.getStringExtra("tId"));
    }
}
