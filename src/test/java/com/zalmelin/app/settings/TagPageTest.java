package com.zalmelin.app.settings;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zalmelin.app.R;
import com.zalmelin.app.activity.AttentionTagsActivity;
import com.zalmelin.app.activity.HomeActivity;
import com.zalmelin.app.activity.TagHomePageActivity;
import com.zalmelin.app.fragment.PersonalFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A followed tag's page, opened from the followed tags: its books (T02), and unfollowing and following it again
 * from the page's header (T03), and shielding it from the page's more menu (T04).
 */
public class TagPageTest extends SettingsTestBase {

    @Test
    public void showsTheTagsBooksAndFollowsAndUnfollowsIt() throws Exception {
        storeReader();
        put("tags", "{\"sub_type\": \"cp\", \"cpid\": \"cp3\", \"name\": \"Sun x Moon\","
                + " \"top_role\": {\"roid\": \"r1\", \"name\": \"Sun\"}, \"bot_role\": {\"roid\": \"r2\", \"name\": \"Moon\"}}");
        put("subscriptions", "{\"uid\": \"7\", \"sbid\": \"1\", \"sub_type\": \"cp\", \"cpid\": \"cp3\", \"name\": \"Sun x Moon\"}");
        put("books", "{\"bid\": \"11\", \"name\": \"Sunset Road\", \"book_type\": 1, \"author\": {\"id\": 8, \"name\": \"Lin\"},"
                + " \"tags\": [{\"id\": \"cp3\", \"name\": \"Sun x Moon\"}]}");
        put("books", "{\"bid\": \"12\", \"name\": \"Snow\", \"book_type\": 1, \"author\": {\"id\": 8, \"name\": \"Lin\"}}");
        HomeActivity home = homeOnTab(4);
        fragment(home.getSupportFragmentManager(), PersonalFragment.class).getView().findViewById(R.id.rl_subtag).performClick();
        AttentionTagsActivity tags = Robolectric.buildActivity(AttentionTagsActivity.class, nextStarted(home)).setup().get();
        RecyclerView followed = (RecyclerView) tags.findViewById(R.id.recyclerView);
        rows(followed, 1);
        row(followed, 0).findViewById(R.id.rl_attention_tag).performClick();
        TagHomePageActivity page = Robolectric.buildActivity(TagHomePageActivity.class,
                shadowOf(tags).getNextStartedActivity()).setup().get();

        RecyclerView list = (RecyclerView) page.findViewById(R.id.book_rv);
        String rows = rows(list, 3);
        assertTrue(rows, rows.contains("Sunset Road|") && !rows.contains("Snow|"));

        View header = row(list, 0);
        assertTrue(header.findViewById(R.id.tv_cancel_sub).getVisibility() == View.VISIBLE);
        header.findViewById(R.id.subscribe_btn).performClick();
        waitFor("the unfollowing", () -> server.getStore().list("subscriptions").size() == 0);
        waitFor("the header of an unfollowed tag",
                () -> row(list, 0).findViewById(R.id.tv_cancel_sub).getVisibility() != View.VISIBLE);
        row(list, 0).findViewById(R.id.subscribe_btn).performClick();
        waitFor("the following", () -> server.getStore().find("subscriptions", "cpid", "cp3") != null);
    }

    @Test
    public void theMoreMenuShieldsTheTag() throws Exception {
        storeReader();
        put("tags", "{\"sub_type\": \"cp\", \"cpid\": \"cp3\", \"name\": \"Sun x Moon\"}");
        TagHomePageActivity page = Robolectric.buildActivity(TagHomePageActivity.class, new Intent().putExtra("type", "cp")
                .putExtra("cpId", "cp3").putExtra("title", "Sun x Moon")).setup().get();
        waitFor("the more button", () -> page.findViewById(R.id.moreImg).isShown());
        page.findViewById(R.id.moreImg).performClick();
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        shows(menu, "屏蔽 Sun x Moon 的全部作品").performClick();
        waitFor("the shield", () -> server.getStore().find("shields", "cpid", "cp3") != null);
    }
}
