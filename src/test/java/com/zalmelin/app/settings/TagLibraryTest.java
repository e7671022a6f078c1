/*
 * Reaches the origin-book and material libraries from the followed-tags screen while it is empty,
 * since the tests wait for its empty state before tapping its entries. Each library is built from
 * the intent the previous screen started. The tests check the rows it lists and the screen a tap
 * opens.
 */
package com.zalmelin.app.settings;

import android.content.Intent;
import android.view.View;

import com.zalmelin.app.R;
import com.zalmelin.app.activity.AttentionTagsActivity;
import com.zalmelin.app.activity.OrignBookLibraryActivity;
import com.zalmelin.app.activity.SelectSubscriptionActivity;
import com.zalmelin.app.activity.SubscriptMaterialActivity;
import com.zalmelin.app.activity.TagHomePageActivity;
import com.zalmelin.app.fragment.OrignBookFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The origin-book library and the taste-material library, opened from the followed tags while none is
 * followed.
 */
public class TagLibraryTest extends SettingsTestBase {

    /**
     * storeReader is called here, after the tests have already put their rows. The wait makes sure
     * the empty state is shown before its subscribe and material entries are tapped.
     */
    private AttentionTagsActivity openFollowedTags() throws InterruptedException {
        storeReader();
        AttentionTagsActivity tags = followedTags();
        waitFor("the empty followed tags", () -> tags.findViewById(R.id.no_data_ll).isShown());
        return tags;
    }

    @Test
    public void theOriginLibraryListsOriginsToSubscribeTo() throws Exception {
        // The three origins differ in area and hot: Sunrise Tales has area 0 and hot 3, Moonfall
        // area 0 and hot 9, Far West area 1 and hot 5.
        put("tags", "{\"sub_type\": \"origin\", \"oid\": \"o5\", \"name\": \"Sunrise Tales\", \"area\": 0, \"hot\": 3}");
        put("tags", "{\"sub_type\": \"origin\", \"oid\": \"o6\", \"name\": \"Moonfall\", \"area\": 0, \"hot\": 9}");
        put("tags", "{\"sub_type\": \"origin\", \"oid\": \"o7\", \"name\": \"Far West\", \"area\": 1, \"hot\": 5}");
        AttentionTagsActivity tags = openFollowedTags();
        tap(tags.findViewById(R.id.subscribe_layout));
        OrignBookLibraryActivity library = Robolectric.buildActivity(OrignBookLibraryActivity.class, nextStarted(tags))
                .setup().get();
        waitFor("the hot tab", () -> fragment(library.getSupportFragmentManager(), OrignBookFragment.class) != null);
        View hot = fragment(library.getSupportFragmentManager(), OrignBookFragment.class).getView()
                .findViewById(R.id.recycler_view);
        String rows = listed(hot, 2);
        // The hot tab is expected to list only the two area 0 origins, Moonfall (9) above Sunrise
        // Tales (3), and not Far West, whose area is 1.
        assertTrue(rows, rows.indexOf("Moonfall\n") < rows.indexOf("Sunrise Tales\n") && !rows.contains("Far West\n"));
        tap(hot, "Sunrise Tales");
        Intent select = nextStarted(library);
        assertEquals(SelectSubscriptionActivity.class.getName(), select.getComponent().getClassName());
    }

    @Test
    public void theMaterialLibraryOpensATagsPage() throws Exception {
        // A material group named Weather lists one tag, Rain, whose id is given as fid t4.
        put("materials", "{\"name\": \"Weather\", \"img\": \"\", \"tag_detail\": [{\"name\": \"Rain\", \"fid\": \"t4\"}]}");
        AttentionTagsActivity tags = openFollowedTags();
        tap(tags.findViewById(R.id.material_layout));
        SubscriptMaterialActivity materials = Robolectric.buildActivity(SubscriptMaterialActivity.class, nextStarted(tags))
                .setup().get();
        View groups = materials.findViewById(R.id.recyclerView);
        listed(groups, 1);
        tap(groups, "Rain");
        Intent page = nextStarted(materials);
        assertEquals(TagHomePageActivity.class.getName(), page.getComponent().getClassName());
        // The material's fid reaches the tag page as the extra tId.
        assertEquals("t4", page.getStringExtra("tId"));
    }
}
