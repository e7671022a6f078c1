/*
 * Seeds "Rain" as an earlier search so that it appears as a hot word, then opens the search screen
 * from the recommend page's search bar. Tapping the hot word fills the search field and sends a
 * new search, and the server's search list grows. A second search screen then shows Rain in its
 * history, and the delete button hides that history part.
 */
package com.zalmelin.app.settings;

import android.view.View;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.activity.HomeActivity;
import com.zalmelin.app.activity.NewSearchActivity;
import com.zalmelin.app.fragment.SearchDefaultFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

/**
 * The new search from the recommend page opens on the hot words that earlier searches made; tapping one searches
 * it, and the next search screen lists it in the history until that is cleared.
 */
public class HotWordsTest extends SettingsTestBase {

    private static NewSearchActivity openSearch(HomeActivity home) throws InterruptedException {
        // Builds the search screen from the intent that the search bar's tap started.
        tap(recommendPage(home).findViewById(R.id.search_et_pull_click));
        return Robolectric.buildActivity(NewSearchActivity.class, nextStarted(home)).setup().get();
    }

    /**
     * Waits until SearchDefaultFragment is attached, has a view, and that view's given part shows
     * the word. The fragment is looked up again after the wait, because it may not have existed
     * before.
     */
    private static View words(NewSearchActivity search, int part, String word) throws InterruptedException {
        waitFor(word, () -> {
            SearchDefaultFragment words = fragment(search.getSupportFragmentManager(), SearchDefaultFragment.class);
            return words != null && words.getView() != null && shownTexts(words.getView().findViewById(part)).contains(word);
        });
        return fragment(search.getSupportFragmentManager(), SearchDefaultFragment.class).getView();
    }

    @Test
    public void aHotWordIsSearchedAndTheHistoryCleared() throws Exception {
        storeReader();
        server.getStore().list("searches").add("Rain");
        HomeActivity home = homeTabOfNewReader();
        NewSearchActivity search = openSearch(home);
        tap(words(search, R.id.hot_search, "Rain").findViewById(R.id.hot_search), "Rain");
        // The list held one entry before, so a size above 1 shows the tap sent a search of its
        // own.
        waitFor("the search of the hot word", () -> server.getStore().list("searches").size() > 1);
        assertEquals("Rain", ((TextView) search.findViewById(R.id.search_et)).getText().toString());

        NewSearchActivity again = openSearch(home);
        View history = words(again, R.id.history_search, "Rain");
        tap(history.findViewById(R.id.delete_history));
        // Clearing hides the whole history part rather than only emptying it.
        waitFor("the history cleared", () -> !history.findViewById(R.id.history_search).isShown());
    }
}
