package com.zalmelin.app.account;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalmelin.app.R;
import com.zalmelin.app.activity.CheckPhoneActivity;
import com.zalmelin.app.activity.HomeActivity;
import com.zalmelin.app.activity.SettingActivity;
import com.zalmelin.app.fragment.PersonalFragment;
import com.zalmelin.app.start.StartTestBase;
import com.zalmelin.app.usersystem.activity.UserSystemActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;


/**
 * The account tests' start: the stored user 7 ("reader", token t7) known to the server stand-in beside the users
 * 8 and 9, and the me tab opened from the home screen.
 */
public abstract class AccountTestBase extends StartTestBase {

    protected JsonObject reader;

    protected void storeUsers(String... follows) {
        storeUser();
        JsonParser json = new JsonParser();
        reader = json.parse("{\"uid\": \"7\", \"token\": \"t7\", \"username\": \"13800000007\", \"nickname\": \"reader\","
                + " \"intro\": \"reads at night\", \"fish\": 5}").getAsJsonObject();
        server.getStore().list("users").add(reader);
        server.getStore().list("users").add(json.parse("{\"uid\": \"8\", \"nickname\": \"editor\"}"));
        server.getStore().list("users").add(json.parse("{\"uid\": \"9\", \"nickname\": \"poet\"}"));
        for (String pair : follows) {
            String[] ids = pair.split(">");
            server.getStore().list("follows").add(json.parse("{\"uid\": \"" + ids[0] + "\", \"follow_uid\": \"" + ids[1] + "\"}"));
        }
    }

    /** Adds a data file's records to the server stand-in's store, as the start command's -Dstart.data gives them. */
    protected void loadData(String file) throws IOException {
        server.getStore().add(new JsonParser().parse(new String(Files.readAllBytes(Paths.get(file)), "UTF-8")).getAsJsonObject());
    }

    /** The me tab, once it shows the user that the server holds. */
    protected View openMeTab() throws InterruptedException {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                new Intent().putExtra("doNoLogin", true)).setup().get();
        ViewGroup row = (ViewGroup) ((ViewGroup) home.findViewById(R.id.home_tab_bar)).getChildAt(0);
        tap(row.getChildAt(4));
        final View[] me = new View[1];
        waitFor("the me tab's user", () -> {
            for (Fragment f : home.getSupportFragmentManager().getFragments()) {
                if (f instanceof PersonalFragment && f.getView() != null) {
                    me[0] = f.getView();
                }
            }
            return me[0] != null && reader.get("nickname").getAsString()
                    .equals(((TextView) me[0].findViewById(R.id.name_tv)).getText().toString());
        });
        return me[0];
    }

    /** The me tab's settings, then their account security page (its fragment is at R.id.fragment). */
    protected UserSystemActivity openAccountSecurity() throws InterruptedException {
        View me = openMeTab();
        tap(me.findViewById(R.id.rl_setting));
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, nextStarted((Activity) me.getContext())).setup().get();
        tap(setting.findViewById(R.id.account_security_rl));
        return Robolectric.buildActivity(UserSystemActivity.class, nextStarted(setting)).setup().get();
    }

    /**
     * Drags a finger up over the view by the distance, as tap touches it: from the centre of its visible rectangle,
     * through its window's root, slowly, and held still before it lifts, so that nothing flings.
     */
    protected static void swipeUp(View view, int distance) {
        ShadowLooper.idleMainLooper();
        float[] at = centre(view);
        float x = at[0], y = at[1];
        View root = view.getRootView();
        float to = y - distance - ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10; step++) {
            ShadowLooper.idleMainLooper(30, TimeUnit.MILLISECONDS);
            root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y + (to - y) * step / 10, 0));
        }
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, to, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, to, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** Waits until the check screen's 下一步, which takes one tap a second, takes a tap again. */
    protected static void nextTakesATap(CheckPhoneActivity check) throws InterruptedException {
        // the subscriber's upstream is the serialized observer that the throttle hands on, above the throttle
        Object throttle = ReflectionHelpers.getField(((AtomicReference<?>) ReflectionHelpers.getField(check, "dispoasble")).get(), "upstream");
        waitFor("下一步 to take a tap again", () -> !(boolean) ReflectionHelpers.getField(throttle, "gate"));
    }

    /** The words of the latest toast, plain or BRToast's icon-and-text view. */
    protected static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        if (toast.getView() instanceof ViewGroup) {
            ViewGroup view = (ViewGroup) toast.getView();
            return ((TextView) view.getChildAt(view.getChildCount() - 1)).getText().toString();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    /** The row of a list under root that shows the words, as the list shows it (see {@link #withText}). */
    protected static View row(View root, String words) {
        View view = withText(root, words);
        while (!(view.getParent() instanceof AdapterView || view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Whether a view under root shows the words, once its lists are swiped through (see {@link #withText}). */
    protected static boolean shows(View root, String words) {
        try {
            withText(root, words);
            return true;
        } catch (AssertionError e) {
            return false;
        }
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString().trim();
    }
}
