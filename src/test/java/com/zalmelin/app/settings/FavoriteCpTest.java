/*
 * Seeds a reader plus one origin tag and one CP tag belonging to that origin, then opens the home
 * screen on tab 1, which starts SubscribeFavoriteActivity. The done button stays invisible until a
 * CP is picked. The origin's row expands to show its CPs, and the pick shows up in the page's
 * strip. Tapping done closes the page, shows the success toast and stores a subscription with cpid
 * cp3 for user 7 on the server.
 */
package com.zalmelin.app.settings;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zalmelin.app.R;
import com.zalmelin.app.activity.HomeActivity;
import com.zalmelin.app.activity.SubscribeFavoriteActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The first visit of the home tab with no subscriptions asks for favourite CPs, picked from the origins of a
 * category tab.
 */
public class FavoriteCpTest extends SettingsTestBase {

    @Test
    public void anEmptyFeedAsksForFavouriteCpsAndSubscribesThePicked() throws Exception {
        storeReader();
        put("tags", "{\"sub_type\": \"origin\", \"oid\": \"o5\", \"name\": \"Sunrise Tales\", \"author\": \"Dawn\", \"area\": 0, \"hot\": 3}");
        put("tags", "{\"sub_type\": \"cp\", \"cpid\": \"cp3\", \"oid\": \"o5\", \"name\": \"Sun x Moon\","
                + " \"top_role\": {\"roid\": \"r1\", \"name\": \"Sun\"}, \"bot_role\": {\"roid\": \"r2\", \"name\": \"Moon\"}}");
        // With no subscriptions, opening tab 1 queues the favourite page as the next started
        // activity.
        HomeActivity home = homeOnTab(1);
        SubscribeFavoriteActivity favorite = Robolectric.buildActivity(SubscribeFavoriteActivity.class,
                nextStarted(home)).setup().get();
        View done = favorite.findViewById(R.id.subscribe_favorite_done_ll);
        assertEquals(View.INVISIBLE, done.getVisibility());

        RecyclerView origins = (RecyclerView) favorite.mViewPager.findViewById(R.id.recycler_view);
        // The origin's name and author must lead the list's newline-joined text, which also
        // confirms the seeded hot value put it first.
        waitFor("the hot origins", () -> shownTexts(origins).startsWith("Sunrise Tales\nDawn\n"));
        View origin = rowWith(origins, "Sunrise Tales");
        // Tapping the origin's icon reveals its CPs under label_ll, where the seeded pair is
        // tapped by its name.
        tap(origin.findViewById(R.id.index_iv));
        tap(origin.findViewById(R.id.label_ll), "Sun x Moon");
        assertEquals(View.VISIBLE, done.getVisibility());
        waitFor("the pick in the strip", () -> shownTexts(favorite.mRecyclerView).contains("Sun x Moon\n"));

        tap(done);
        // The page closes on its own once the server accepts the subscription.
        waitFor("the page to close", favorite::isFinishing);
        assertEquals(favorite.getString(R.string.notice_subscribe_favorite_role_success), ShadowToast.getTextOfLatestToast());
        assertEquals("cp3", server.getStore().find("subscriptions", "uid", "7").get("cpid").getAsString());
    }
}
