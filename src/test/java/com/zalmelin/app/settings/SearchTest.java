/*
 * Tests the home tab's search screen for reader uid 7, seeding books, users and shields in the
 * server store. Each test opens a fresh screen through openSearch, types a keyword into mSearchEt
 * and taps search_btn. It then waits for the SearchResultFragment and reads its book or author
 * list. The tests cover the hot words that an earlier search leaves, the shield toggle, a search
 * after going back, and an empty keyword.
 */
package com.zalmelin.app.settings;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.activity.HomeActivity;
import com.zalmelin.app.activity.SearchActivity;
import com.zalmelin.app.fragment.HomeFragment;
import com.zalmelin.app.fragment.HotSearchFragment;
import com.zalmelin.app.fragment.SearchResultFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Searching books and authors from the home tab's search button, the hot words that earlier searches make, and
 * the shield icon that shows the shielded books too.
 */
public class SearchTest extends SettingsTestBase {

    /**
     * With a stored reader, homeTabOfNewReader consumes the favourite-CP pick it starts first, so
     * nextStarted then returns the search intent. Without a reader, homeOnTab(1) is used directly.
     */
    private SearchActivity openSearch(boolean reader) throws InterruptedException {
        HomeActivity home = reader ? homeTabOfNewReader() : homeOnTab(1);
        tap(fragment(home.getSupportFragmentManager(), HomeFragment.class).getView().findViewById(R.id.search_ib));
        Intent intent = nextStarted(home);
        return Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
    }

    @Test
    public void findsBooksAndAuthorsAndKeepsTheKeywordAsAHotWord() throws Exception {
        storeReader();
        put("books", "{\"bid\": \"11\", \"name\": \"Rain at Night\"}");
        put("books", "{\"bid\": \"12\", \"name\": \"Snow\"}");
        put("users", "{\"uid\": \"8\", \"nickname\": \"Rainmaker\"}");
        SearchActivity search = openSearch(true);
        // "Rain" matches book 11 and user 8 (Rainmaker) but not book 12 (Snow).
        search.mSearchEt.setText("Rain");
        tap(search.search_btn);

        waitFor("the results", () -> fragment(search.getSupportFragmentManager(), SearchResultFragment.class) != null);
        SearchResultFragment result = fragment(search.getSupportFragmentManager(), SearchResultFragment.class);
        String books = listed(result.getView().findViewById(R.id.book_rv), 1);
        assertTrue(books, books.contains("Rain at Night"));
        assertTrue(books, !books.contains("Snow"));
        // The author_ll tap switches the result page to its author list. That list is read from
        // author_rv.
        tap(result.getView().findViewById(R.id.author_ll));
        String authors = listed(result.getView().findViewById(R.id.author_rv), 1);
        assertTrue(authors, authors.contains("Rainmaker"));

        // A second search screen on a fresh home screen must list "Rain" among its hot words,
        // which the first search left behind.
        SearchActivity again = openSearch(true);
        HotSearchFragment hot = fragment(again.getSupportFragmentManager(), HotSearchFragment.class);
        waitFor("the hot word", () -> shownTexts(hot.getView().findViewById(R.id.label_hot)).contains("Rain\n"));
    }

    @Test
    public void theShieldIconShowsTheShieldedBooksToo() throws Exception {
        storeReader();
        put("books", "{\"bid\": \"11\", \"name\": \"Rain at Night\"}");
        put("books", "{\"bid\": \"13\", \"name\": \"Rain Again\"}");
        // Shield 1, owned by reader 7, hides book 13. Before the shield tap, only one of the two
        // "Rain" books is listed.
        put("shields", "{\"shid\": \"1\", \"owner\": \"7\", \"kind\": \"book\", \"bid\": \"13\"}");
        SearchActivity search = openSearch(true);
        search.mSearchEt.setText("Rain");
        tap(search.search_btn);
        waitFor("the results", () -> fragment(search.getSupportFragmentManager(), SearchResultFragment.class) != null);
        RecyclerView books = (RecyclerView) fragment(search.getSupportFragmentManager(), SearchResultFragment.class)
                .getView().findViewById(R.id.book_rv);
        String shielded = listed(books, 1);
        assertTrue(shielded, shielded.contains("Rain at Night\n") && !shielded.contains("Rain Again\n"));
        try {
            tap(search.shield_iv);
            // After the tap, the adapter holds both books, 11 and 13.
            waitFor("the shielded book", () -> books.getAdapter().getItemCount() == 2);
            assertEquals(search.getString(R.string.shield_hint3), ((TextView) search.findViewById(R.id.shield_txt)).getText());
        } finally {
            // SearchActivity.shield is static and outlives the activity. It is set back to "1"
            // even when an assertion fails, so the next test does not inherit the value that the
            // tap left.
            SearchActivity.shield = "1";
        }
    }

    @Test
    public void aSearchAfterGoingBackShowsItsResults() throws Exception {
        storeReader();
        put("books", "{\"bid\": \"11\", \"name\": \"Rain at Night\"}");
        put("books", "{\"bid\": \"12\", \"name\": \"Snow\"}");
        SearchActivity search = openSearch(true);
        search.mSearchEt.setText("Rain");
        tap(search.search_btn);
        waitFor("the results", () -> fragment(search.getSupportFragmentManager(), SearchResultFragment.class) != null);
        pressBack(search);
        // The back press must remove the result fragment before the second search, so the next
        // wait can only succeed on a new result page.
        waitFor("the hot words", () -> fragment(search.getSupportFragmentManager(), SearchResultFragment.class) == null);
        search.mSearchEt.setText("Snow");
        tap(search.search_btn);
        waitFor("the new results", () -> fragment(search.getSupportFragmentManager(), SearchResultFragment.class) != null);
        SearchResultFragment result = fragment(search.getSupportFragmentManager(), SearchResultFragment.class);
        View books = result.getView().findViewById(R.id.book_rv);
        assertTrue(listed(books, 1).contains("Snow"));
        // Both the book and author requests of the Snow search must finish before the next search,
        // so that neither can still be running when the Rain search starts.
        waitFor("both answers", () -> !result.mRefreshLayoutBook.isRefreshing() && !result.mRefershLayoutAuthor.isRefreshing());

        search.mSearchEt.setText("Rain");
        tap(search.search_btn);
        // The books view is the one kept from the Snow result page. This passes only if that same
        // view shows the Rain results.
        waitFor("Rain at Night", () -> shownTexts(books).contains("Rain at Night"));
    }

    @Test
    public void anEmptyKeywordSearchesNothing() throws Exception {
        // No reader is stored here. An empty field must stop at a toast before any request, which
        // leaves the server's searches list at size 0.
        SearchActivity search = openSearch(false);
        tap(search.search_btn);
        assertEquals(search.getString(R.string.notice_please_input_search_content), ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.getStore().list("searches").size());
    }
}
