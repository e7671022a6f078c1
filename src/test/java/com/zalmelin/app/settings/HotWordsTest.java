package com.zalmelin.app.settings;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.activity.HomeActivity;
import com.zalmelin.app.activity.NewSearchActivity;
import com.zalmelin.app.fragment.HomeFragment;
import com.zalmelin.app.fragment.RecommendFragment;
import com.zalmelin.app.fragment.SearchDefaultFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

/**
 * The new search from the recommend page opens on the hot words that earlier searches made; tapping one searches
 * it (Q04).
 */
public class HotWordsTest extends SettingsTestBase {

    @Test
    public void aHotWordIsSearched() throws Exception {
        storeReader();
        server.getStore().list("searches").add("Rain");
        HomeActivity home = homeOnTab(1);
        ((ViewPager) fragment(home.getSupportFragmentManager(), HomeFragment.class).getView().findViewById(R.id.viewpager))
                .setCurrentItem(1, false);
        waitFor("the recommend page", () -> fragment(home.getSupportFragmentManager(), RecommendFragment.class) != null
                && fragment(home.getSupportFragmentManager(), RecommendFragment.class).getView() != null);
        fragment(home.getSupportFragmentManager(), RecommendFragment.class).getView()
                .findViewById(R.id.search_et_pull_click).performClick();
        NewSearchActivity search = Robolectric.buildActivity(NewSearchActivity.class, nextStarted(home)).setup().get();
        waitFor("the hot word", () -> {
            SearchDefaultFragment words = fragment(search.getSupportFragmentManager(), SearchDefaultFragment.class);
            return words != null && words.getView() != null && shows(words.getView().findViewById(R.id.hot_search), "Rain") != null;
        });
        View hot = fragment(search.getSupportFragmentManager(), SearchDefaultFragment.class).getView().findViewById(R.id.hot_search);
        View tapped = shows(hot, "Rain");
        while (!(tapped.getTag() instanceof Integer)) {
            tapped = (View) tapped.getParent();
        }
        tapped.performClick();
        waitFor("the search of the hot word", () -> server.getStore().list("searches").size() > 1);
        assertEquals("Rain", ((TextView) search.findViewById(R.id.search_et)).getText().toString());
    }
}
