package com.zalmelin.app.settings;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.zalmelin.app.R;
import com.zalmelin.app.activity.HomeActivity;
import com.zalmelin.app.start.StartTestBase;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/**
 * The settings, search, tags and subscriptions tests' common ground: the logged-in reader (uid 7) on the app and in
 * the server stand-in, the main screen on a tab, and reading what a screen shows.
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

    /** The main screen, switched to the given tab. */
    protected static HomeActivity homeOnTab(int tab) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                new Intent().putExtra("doNoLogin", true)).setup().get();
        ((ViewGroup) ((ViewGroup) home.findViewById(R.id.home_tab_bar)).getChildAt(0)).getChildAt(tab).performClick();
        ShadowLooper.idleMainLooper();
        return home;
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

    /** The text view under root that shows the text and nothing else, or null. */
    protected static View shows(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = shows(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The texts of the view and all views below it, each followed by "|". */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /** The list's row at the position, bound by the list's adapter as the list would, in a parent of its own. */
    @SuppressWarnings("unchecked")
    protected static View row(RecyclerView list, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        new FrameLayout(list.getContext()).addView(holder.itemView);
        return holder.itemView;
    }

    /** The list's first row that shows the text. */
    protected static View rowWith(RecyclerView list, String text) throws InterruptedException {
        rows(list, 1);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            try {
                View row = row(list, i);
                if (texts(row).contains(text)) {
                    return row;
                }
            } catch (IllegalStateException shownAlready) {
                // a header or footer row whose one view the list holds already
            }
        }
        throw new AssertionError("no row shows " + text + " in " + rows(list, 1));
    }

    /** The texts of the list's rows once it holds at least the given number of them. */
    protected static String rows(RecyclerView list, int count) throws InterruptedException {
        waitFor(count + " rows", () -> list.getAdapter() != null && list.getAdapter().getItemCount() >= count);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            try {
                out.append(texts(row(list, i)));
            } catch (IllegalStateException shownAlready) {
                // a header or footer row whose one view the list holds already
            }
        }
        return out.toString();
    }
}
