/*
 * Checks that each of the home screen's five tabs shows its own fragment and nothing else. It taps
 * the tabs from last to first and lets the main looper run after each tap. It then asserts the
 * current position and that exactly one visible fragment, of the expected class, is shown.
 */
package com.zalmelin.app.start;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;

import com.zalmelin.app.R;
import com.zalmelin.app.activity.HomeActivity;
import com.zalmelin.app.fragment.FollowFragment;
import com.zalmelin.app.fragment.HomeFragment;
import com.zalmelin.app.fragment.NewBookShelfFragment;
import com.zalmelin.app.fragment.PersonalFragment;
import com.zalmelin.app.fragment.community.CommunityFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class HomeTabsTest extends StartTestBase {

    @Test
    public void eachTabShowsItsFragment() {
        storeUser();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                new Intent().putExtra("doNoLogin", true)).setup().get();
        ViewGroup row = (ViewGroup) ((ViewGroup) home.findViewById(R.id.home_tab_bar)).getChildAt(0);
        // The classes are listed in tab order, so index i is both the tab's position and its
        // fragment.
        Class<?>[] tabs = {FollowFragment.class, HomeFragment.class, NewBookShelfFragment.class,
                CommunityFragment.class, PersonalFragment.class};
        assertEquals(tabs.length, row.getChildCount());
        // Going from last to first means each tap after the first moves off the tab that was just
        // shown.
        for (int i = tabs.length - 1; i >= 0; i--) {
            tap(row.getChildAt(i));
            // Fragment transactions run on the main looper, so they take effect only after it
            // idles.
            ShadowLooper.idleMainLooper();
            assertEquals(i, home.getCurrentPosition());
            Fragment shown = null;
            for (Fragment f : home.getSupportFragmentManager().getFragments()) {
                if (f.isVisible()) {
                    // A second visible fragment fails here, since shown is already set.
                    assertEquals(null, shown);
                    shown = f;
                }
            }
            // isInstance is false for null, so having no visible fragment also fails.
            assertTrue(tabs[i].getSimpleName() + " shown", tabs[i].isInstance(shown));
        }
    }
}
