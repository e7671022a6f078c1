/*
 * Tests a followed CP's page, reached through the followed-tags screen. Of the three books stored,
 * only the two that carry the CP's id in their tags should be listed. The follow button sits in
 * the list's header row, which header scrolls to and fetches afresh for each check. The page's
 * more menu is a popup window, and its entry stores a shield on the CP.
 */
package com.zalmelin.app.settings;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zalmelin.app.R;
import com.zalmelin.app.activity.TagHomePageActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A followed tag's page, opened from the followed tags: its books,
 * unfollowing and following it again from the page's header, and shielding it from the page's more menu.
 */
public class TagPageTest extends SettingsTestBase {

    private void storeTagAndBooks() {
        storeReader();
        put("tags", "{\"sub_type\": \"cp\", \"cpid\": \"cp3\", \"name\": \"Sun x Moon\","
                + " \"top_role\": {\"roid\": \"r1\", \"name\": \"Sun\"}, \"bot_role\": {\"roid\": \"r2\", \"name\": \"Moon\"}}");
        // The Rain tag appears only on Rainy Road, beside the CP. That book must still be listed
        // under the CP, while Snow, which has no tags, must not.
        put("tags", "{\"sub_type\": \"tag\", \"tid\": \"t4\", \"name\": \"Rain\", \"type\": \"5\"}");
        put("subscriptions", "{\"uid\": \"7\", \"sbid\": \"1\", \"sub_type\": \"cp\", \"cpid\": \"cp3\", \"name\": \"Sun x Moon\"}");
        put("books", "{\"bid\": \"11\", \"name\": \"Sunset Road\", \"book_type\": 1, \"author\": {\"id\": 8, \"name\": \"Lin\"},"
                + " \"tags\": [{\"id\": \"cp3\", \"name\": \"Sun x Moon\"}]}");
        put("books", "{\"bid\": \"13\", \"name\": \"Rainy Road\", \"book_type\": 1, \"author\": {\"id\": 8, \"name\": \"Lin\"},"
                + " \"tags\": [{\"id\": \"cp3\", \"name\": \"Sun x Moon\"}, {\"id\": \"t4\", \"name\": \"Rain\"}]}");
        put("books", "{\"bid\": \"12\", \"name\": \"Snow\", \"book_type\": 1, \"author\": {\"id\": 8, \"name\": \"Lin\"}}");
    }

    /** The list's first row, its header, as the list shows it at its top. */
    private static View header(RecyclerView list) {
        // The list is scrolled to the top and the main looper run, so that the layout has placed
        // the first row before child 0 is read.
        list.scrollToPosition(0);
        ShadowLooper.idleMainLooper();
        return list.getChildAt(0);
    }

    @Test
    public void showsTheTagsBooksAndFollowsAndUnfollowsIt() throws Exception {
        storeTagAndBooks();
        TagHomePageActivity page = tagPage(followedTags(), "Sun x Moon");

        RecyclerView list = (RecyclerView) page.findViewById(R.id.book_rv);
        // Three rows are awaited: the header, then Sunset Road and Rainy Road.
        String rows = listed(list, 3);
        assertTrue(rows, rows.contains("Sunset Road\n") && rows.contains("Rainy Road\n") && !rows.contains("Snow\n"));

        // The stored subscription makes the header show the followed state, so the first tap on
        // its button unfollows.
        assertTrue(header(list).findViewById(R.id.tv_cancel_sub).isShown());
        tap(header(list).findViewById(R.id.subscribe_btn));
        waitFor("the unfollowing", () -> server.getStore().list("subscriptions").size() == 0);
        // The header is fetched again for each check, so that each check sees the row as it is
        // currently laid out.
        waitFor("the header of an unfollowed tag", () -> !header(list).findViewById(R.id.tv_cancel_sub).isShown());
        tap(header(list).findViewById(R.id.subscribe_btn));
        waitFor("the following", () -> server.getStore().find("subscriptions", "cpid", "cp3") != null);
    }

    @Test
    public void theMoreMenuShieldsTheTag() throws Exception {
        storeTagAndBooks();
        TagHomePageActivity page = tagPage(followedTags(), "Sun x Moon");
        // The more button is waited for until it shows, and the menu it opens is read from the
        // latest popup window.
        waitFor("the more button", () -> page.findViewById(R.id.moreImg).isShown());
        tap(page.findViewById(R.id.moreImg));
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The entry is chosen by its exact text, and choosing it stores a shield with cpid cp3.
        tap(menu, "屏蔽 Sun x Moon 的全部作品");
        waitFor("the shield", () -> server.getStore().find("shields", "cpid", "cp3") != null);
    }
}
