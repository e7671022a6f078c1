package com.zalmelin.app.start;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.koushikdutta.ion.Ion;
import com.zalmelin.app.R;
import com.zalmelin.app.activity.HomeActivity;
import com.zalmelin.app.application.ZalmelinApplication;
import com.zalmelin.app.data.dao.UserDao;
import com.zalmelin.app.data.db.DatabaseHelper;
import com.zalmelin.app.fragment.PersonalFragment;
import com.zalmelin.app.net.env.UrlAddress;
import com.zalmelin.app.utils.ActivityManager;
import com.zalmelin.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start-chain tests' common ground: the server stand-in on loopback with the app pointed at it, the start
 * permissions granted, and waiting on the main looper for the app's asynchronous answers.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StartTestBase {

    protected StubServer server;
    /** The store of this test's stand-in, which its thread changes only while it holds it. */
    private static Object store = new Object();

    @Before
    public void startServer() throws Exception {
        // the app's one database helper is a static of the process: each test's application opens its own database
        java.lang.reflect.Field helper = DatabaseHelper.class.getDeclaredField("instance");
        helper.setAccessible(true);
        helper.set(null, null);
        UserDao.clearUserData();
        // so are the activity stack and the update dialog's flag: no screen or dialog of an earlier test is current
        ActivityManager.getInstance().popAllActivity();
        ZalmelinApplication.isShowUpdate = false;
        server = StubServer.start(0);
        store = server.getStore();
        StubServer.pointApp(RuntimeEnvironment.getApplication(), server.getAddress());
        UrlAddress.setDebug(UrlAddress.isDebug);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void stopServer() {
        // requests still open are ended while their screens live: Ion is one for the process, and a late answer
        // would reach a screen of this test during the next one
        Ion.getDefault(RuntimeEnvironment.getApplication()).cancelAll();
        server.stop();
    }

    protected static void storeUser() {
        UserDao.updateCurrentUser("{\"first\":\"0\",\"token\":\"t7\",\"user_info\":{\"uid\":\"7\",\"nickname\":\"reader\"}}");
    }

    protected static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            // a check that reads the store reads it whole, not while an endpoint writes it
            synchronized (store) {
                if (done.getAsBoolean()) {
                    return;
                }
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
    }

    /** The texts of the view and all views below it, each followed by a line break. */
    public static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder texts = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts.toString();
    }

    /** Taps the home screen's me tab and gives the view of its PersonalFragment. */
    protected static View meTabView(HomeActivity home) {
        ((ViewGroup) ((ViewGroup) home.findViewById(R.id.home_tab_bar)).getChildAt(0)).getChildAt(4).performClick();
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof PersonalFragment) {
                return f.getView();
            }
        }
        return null;
    }

    /** The next activity that the given one starts. */
    protected static Intent nextStarted(final Activity activity) throws InterruptedException {
        waitFor("an activity started by " + activity.getClass().getSimpleName(),
                () -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }
}
