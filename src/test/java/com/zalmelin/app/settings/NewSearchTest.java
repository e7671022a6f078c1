package com.zalmelin.app.settings;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.zalmelin.app.R;
import com.zalmelin.app.activity.AttentionTagsActivity;
import com.zalmelin.app.activity.HomeActivity;
import com.zalmelin.app.activity.NewSearchActivity;
import com.zalmelin.app.fragment.PersonalFragment;
import com.zalmelin.app.fragment.SearchBookFragment;
import com.zalmelin.app.fragment.search.SearchTagFragment;
import com.zalmelin.app.fragment.search.SearchUserFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The new search, opened from the followed tags on its tags tab: books, tags and users found by a keyword (Q03),
 * and following a found tag (Q05).
 */
public class NewSearchTest extends SettingsTestBase {

    private static RecyclerView list(NewSearchActivity search, Class<? extends android.support.v4.app.Fragment> tab)
            throws InterruptedException {
        waitFor(tab.getSimpleName(), () -> fragment(search.getSupportFragmentManager(), tab) != null
                && fragment(search.getSupportFragmentManager(), tab).getView() != null);
        return (RecyclerView) fragment(search.getSupportFragmentManager(), tab).getView().findViewById(R.id.recycler_view);
    }

    @Test
    public void findsBooksTagsAndUsersAndFollowsATag() throws Exception {
        storeReader();
        put("books", "{\"bid\": \"11\", \"name\": \"Sunset Road\", \"book_type\": 1, \"author\": {\"id\": 8, \"name\": \"Lin\"}}");
        put("tags", "{\"sub_type\": \"cp\", \"cpid\": \"cp3\", \"name\": \"Sun x Moon\","
                + " \"top_role\": {\"roid\": \"r1\", \"name\": \"Sun\"}, \"bot_role\": {\"roid\": \"r2\", \"name\": \"Moon\"}}");
        put("users", "{\"uid\": \"8\", \"nickname\": \"Sunny\"}");
        HomeActivity home = homeOnTab(4);
        fragment(home.getSupportFragmentManager(), PersonalFragment.class).getView().findViewById(R.id.rl_subtag).performClick();
        AttentionTagsActivity tags = Robolectric.buildActivity(AttentionTagsActivity.class, nextStarted(home)).setup().get();
        tags.findViewById(R.id.search_btn).performClick();
        NewSearchActivity search = Robolectric.buildActivity(NewSearchActivity.class, nextStarted(tags)).setup().get();
        ((android.widget.EditText) search.findViewById(R.id.search_et)).setText("Sun");
        search.findViewById(R.id.search_btn).performClick();

        assertEquals(2, ((ViewPager) search.findViewById(R.id.viewpager)).getCurrentItem());
        RecyclerView found = list(search, SearchTagFragment.class);
        String rows = rows(found, 1);
        assertTrue(rows, rows.contains("Sun x Moon|"));
        row(found, 0).findViewById(R.id.subscribe_btn).performClick();
        waitFor("the subscription", () -> server.getStore().find("subscriptions", "cpid", "cp3") != null);

        ((ViewPager) search.findViewById(R.id.viewpager)).setCurrentItem(1, false);
        String books = rows(list(search, SearchBookFragment.class), 1);
        assertTrue(books, books.contains("Sunset Road|"));
        ((ViewPager) search.findViewById(R.id.viewpager)).setCurrentItem(4, false);
        String users = rows(list(search, SearchUserFragment.class), 1);
        assertTrue(users, users.contains("Sunny|"));
    }
}
