/*
 * Drives the new search screen, opened from the followed tags, against books, a CP tag, a shield
 * and a user stored for reader uid 7. It searches one keyword and reads each tab's list through
 * list(): the tag tab first, then the book and user tabs, each reached by tapping its label and
 * letting frames run.
 */
package com.zalmelin.app.settings;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.activity.AttentionTagsActivity;
import com.zalmelin.app.activity.NewSearchActivity;
import com.zalmelin.app.fragment.SearchBookFragment;
import com.zalmelin.app.fragment.search.SearchTagFragment;
import com.zalmelin.app.fragment.search.SearchUserFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The new search, opened from the followed tags on its tags tab: books, tags and users found by a keyword,
 * following a found tag, and the shield icon that shows the shielded books too.
 */
public class NewSearchTest extends SettingsTestBase {

    /**
     * Finds the recycler view of a tab's page. Right after a tab change the page's fragment or its
     * view may not exist yet, so it waits for both; getView() on a missing fragment would throw.
     */
    private static View list(NewSearchActivity search, Class<? extends android.support.v4.app.Fragment> tab)
            throws InterruptedException {
        waitFor(tab.getSimpleName(), () -> fragment(search.getSupportFragmentManager(), tab) != null
                && fragment(search.getSupportFragmentManager(), tab).getView() != null);
        return fragment(search.getSupportFragmentManager(), tab).getView().findViewById(R.id.recycler_view);
    }

    @Test
    public void findsBooksTagsAndUsersAndFollowsATag() throws Exception {
        storeReader();
        put("books", "{\"bid\": \"11\", \"name\": \"Sunset Road\", \"book_type\": 1, \"author\": {\"id\": 8, \"name\": \"Lin\"}}");
        put("tags", "{\"sub_type\": \"cp\", \"cpid\": \"cp3\", \"name\": \"Sun x Moon\","
                + " \"top_role\": {\"roid\": \"r1\", \"name\": \"Sun\"}, \"bot_role\": {\"roid\": \"r2\", \"name\": \"Moon\"}}");
        // Book 12 also matches "Sun". The shield below belongs to uid 7, the reader that
        // storeReader stores, so the book stays hidden until the shield icon is tapped.
        put("books", "{\"bid\": \"12\", \"name\": \"Sunny Shade\", \"book_type\": 1, \"author\": {\"id\": 8, \"name\": \"Lin\"}}");
        put("shields", "{\"shid\": \"1\", \"owner\": \"7\", \"kind\": \"book\", \"bid\": \"12\"}");
        put("users", "{\"uid\": \"8\", \"nickname\": \"Sunny\"}");
        AttentionTagsActivity tags = followedTags();
        tap(tags.findViewById(R.id.search_btn));
        // The search button only starts an intent, so that intent is built into a running activity
        // here.
        NewSearchActivity search = Robolectric.buildActivity(NewSearchActivity.class, nextStarted(tags)).setup().get();
        ((EditText) search.findViewById(R.id.search_et)).setText("Sun");
        tap(search.findViewById(R.id.search_btn));

        // A search from the followed tags leaves the pager on page index 2.
        assertEquals(2, ((ViewPager) search.findViewById(R.id.viewpager)).getCurrentItem());
        View found = list(search, SearchTagFragment.class);
        String rows = listed(found, 1);
        assertTrue(rows, rows.contains("Sun x Moon\n"));
        // Following the found tag must reach the server as a subscription with cpid cp3.
        tap(rowWith(found, "Sun x Moon").findViewById(R.id.subscribe_btn));
        waitFor("the subscription", () -> server.getStore().find("subscriptions", "cpid", "cp3") != null);

        tap(search.findViewById(R.id.tab), "作品");
        frames();
        View bookList = list(search, SearchBookFragment.class);
        String books = listed(bookList, 1);
        // With the shield filter on, only Sunset Road shows. Sunny Shade, the shielded book 12, is
        // left out.
        assertTrue(books, books.contains("Sunset Road\n") && !books.contains("Sunny Shade\n"));
        tap(search.findViewById(R.id.shield_iv));
        assertEquals(search.getString(R.string.shield_hint3), ((TextView) search.findViewById(R.id.shield_txt)).getText());
        // The list view read earlier is polled again, so the shielded book must appear in that
        // same list after the shield tap.
        waitFor("the shielded book", () -> shownTexts(bookList).contains("Sunny Shade\n"));
        tap(search.findViewById(R.id.tab), "用户");
        frames();
        // User 8 is found through the nickname Sunny.
        String users = listed(list(search, SearchUserFragment.class), 1);
        assertTrue(users, users.contains("Sunny\n"));
    }
}
