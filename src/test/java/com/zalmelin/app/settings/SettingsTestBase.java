package com.zalmelin.app.settings;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.zalmelin.app.R;
import com.zalmelin.app.activity.AttentionTagsActivity;
import com.zalmelin.app.activity.HomeActivity;
import com.zalmelin.app.activity.SubscribeFavoriteActivity;
import com.zalmelin.app.activity.SubscriptionMaskActivity;
import com.zalmelin.app.activity.TagHomeActivity;
import com.zalmelin.app.activity.TagHomePageActivity;
import com.zalmelin.app.fragment.HomeFragment;
import com.zalmelin.app.fragment.PersonalFragment;
import com.zalmelin.app.fragment.RecommendFragment;
import com.zalmelin.app.start.StartTestBase;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;

/**
 * The settings, search, tags and subscriptions tests' common ground: the logged-in reader (uid 7) on the app and in
 * the server stand-in, the main screen on a tab, and reading what a screen's lists show.
 */
public abstract class SettingsTestBase extends StartTestBase {

    /** Lets the answers still on their way reach this test's screens, so that none arrives in the next test. */
    @After
    public void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    protected void storeReader() {
        storeUser();
        server.getStore().list("users").add(new JsonParser().parse("{\"uid\": \"7\", \"token\": \"t7\", \"nickname\": \"reader\"}"));
    }

    protected void put(String name, String json) {
        server.getStore().list(name).add(new JsonParser().parse(json));
    }

    /** The main screen, its tab bar's given tab tapped. */
    protected static HomeActivity homeOnTab(int tab) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                new Intent().putExtra("doNoLogin", true)).setup().get();
        tap(((ViewGroup) ((ViewGroup) home.findViewById(R.id.home_tab_bar)).getChildAt(0)).getChildAt(tab));
        return home;
    }

    /** The home tab of a reader who follows nothing yet: it opens the favourite-CP pick first, which he leaves. */
    protected static HomeActivity homeTabOfNewReader() throws InterruptedException {
        HomeActivity home = homeOnTab(1);
        assertEquals(SubscribeFavoriteActivity.class.getName(), nextStarted(home).getComponent().getClassName());
        return home;
    }

    /** The home tab's recommend page, its tab tapped. */
    protected static View recommendPage(HomeActivity home) throws InterruptedException {
        tap(fragment(home.getSupportFragmentManager(), HomeFragment.class).getView().findViewById(R.id.tab), "推荐");
        waitFor("the recommend page", () -> fragment(home.getSupportFragmentManager(), RecommendFragment.class) != null
                && fragment(home.getSupportFragmentManager(), RecommendFragment.class).getView() != null);
        View page = fragment(home.getSupportFragmentManager(), RecommendFragment.class).getView();
        inSight(page);
        return page;
    }

    /**
     * Waits for a pager's page to slide in after its tab is tapped: the window draws its frames, as a device's
     * screen does, which moves the pager's smooth scroll on, until the page stands at the window's left edge.
     */
    protected static void inSight(View page) throws InterruptedException {
        int[] at = new int[2];
        waitFor("the page in sight", () -> {
            page.getLocationInWindow(at);
            return at[0] == 0;
        });
    }

    /** The tag library, opened from the recommend page's banner. */
    protected static TagHomeActivity tagLibrary() throws InterruptedException {
        HomeActivity home = homeTabOfNewReader();
        tap(recommendPage(home).findViewById(R.id.ll_trbq));
        return Robolectric.buildActivity(TagHomeActivity.class, nextStarted(home)).setup().get();
    }

    /**
     * The subscription and mask settings, opened by the home tab's shield button on the recommend page, for a reader
     * who follows nothing yet or (follows) one who does.
     */
    protected static SubscriptionMaskActivity subscriptionMask(boolean follows) throws InterruptedException {
        HomeActivity home = follows ? homeOnTab(1) : homeTabOfNewReader();
        recommendPage(home);
        tap(fragment(home.getSupportFragmentManager(), HomeFragment.class).getView().findViewById(R.id.shield_ib));
        return Robolectric.buildActivity(SubscriptionMaskActivity.class, nextStarted(home)).setup().get();
    }

    /** The me tab's followed tags, opened by its row. */
    protected static AttentionTagsActivity followedTags() throws InterruptedException {
        HomeActivity home = homeOnTab(4);
        tap(fragment(home.getSupportFragmentManager(), PersonalFragment.class).getView().findViewById(R.id.rl_subtag));
        return Robolectric.buildActivity(AttentionTagsActivity.class, nextStarted(home)).setup().get();
    }

    /** The page of the followed tag whose row shows the name, opened by tapping the name. */
    protected static TagHomePageActivity tagPage(AttentionTagsActivity tags, String name) throws InterruptedException {
        View list = tags.findViewById(R.id.recyclerView);
        listed(list, 1);
        tap(list, name);
        return Robolectric.buildActivity(TagHomePageActivity.class, nextStarted(tags)).setup().get();
    }

    /** The first added fragment of the class, at any depth. */
    protected static <T extends Fragment> T fragment(FragmentManager manager, Class<T> type) {
        for (Fragment f : manager.getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
            T child = f == null || !f.isAdded() ? null : fragment(f.getChildFragmentManager(), type);
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    /**
     * The texts of the rows that the list shows, each row's once, as a finger swipes it from its first row to its
     * last, once it holds at least the given number of rows.
     */
    protected static String listed(View list, int count) throws InterruptedException {
        waitFor(count + " rows", () -> size(list) >= count);
        Set<String> rows = new LinkedHashSet<>();
        for (int i = 0; i < size(list); i++) {
            if (list instanceof AdapterView) {
                ((AdapterView<?>) list).setSelection(i);
            } else {
                ((RecyclerView) list).scrollToPosition(i);
            }
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            for (int c = 0; c < ((ViewGroup) list).getChildCount(); c++) {
                View row = ((ViewGroup) list).getChildAt(c);
                if (row.getHeight() > 0 && row.getBottom() > 0 && row.getTop() < list.getHeight()) {
                    rows.add(shownTexts(row));
                }
            }
        }
        return String.join("", rows);
    }

    private static int size(View list) {
        return list instanceof AdapterView ? ((AdapterView<?>) list).getCount()
                : ((RecyclerView) list).getAdapter() == null ? 0 : ((RecyclerView) list).getAdapter().getItemCount();
    }

    /** The row of the list (its child) that shows the words, found as {@link #withText} finds them. */
    protected static View rowWith(View list, String words) {
        View view = withText(list, words);
        while (view.getParent() != list) {
            view = (View) view.getParent();
        }
        return view;
    }
}
