package com.zalmelin.app.settings;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.zalmelin.app.R;
import com.zalmelin.app.activity.HomeActivity;
import com.zalmelin.app.start.StartTestBase;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/**
 * The settings, search, tags and subscriptions tests' common ground: the logged-in reader (uid 7) on the app and in
 * the server stand-in, the main screen on a tab, and reading what a screen shows.
 */
public abstract class SettingsTestBase extends StartTestBase {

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

    /** The texts of the view and all views below it, each followed by "|". */
    protected static String texts(View view) {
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

    /** The texts of the list's rows once it has laid out at least the given number of them. */
    protected static String rows(RecyclerView list, int count) throws InterruptedException {
        waitFor(count + " rows", () -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1000, 4000);
            return list.getChildCount() >= count;
        });
        return texts(list);
    }
}
