/*
 * Checks what the launch screen does in three cases. With no stored user it starts the ad and the
 * login screen and finishes. With a stored user it starts home with doNoLogin. When the server
 * demands an update it shows the download dialog and starts nothing. Started intents are read back
 * with nextStarted, latest first.
 */
package com.zalmelin.app.start;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.zalmelin.app.activity.HomeActivity;
import com.zalmelin.app.activity.SplashActivity;
import com.zalmelin.app.update.ApkDownloadDialog;
import com.zalmelin.app.usersystem.activity.LaunchActivity;
import com.zalmelin.app.usersystem.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LaunchTest extends StartTestBase {

    @Test
    public void withoutUserOpensLoginAndTheAd() throws Exception {
        // storeUser is not called here, so no user is stored.
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // Robolectric hands out the latest start first: the ad on top of the login screen
        assertEquals(SplashActivity.class.getName(), nextStarted(launch).getComponent().getClassName());
        assertEquals(LoginActivity.class.getName(), nextStarted(launch).getComponent().getClassName());
        assertTrue(launch.isFinishing());
    }

    @Test
    public void withStoredUserOpensHome() throws Exception {
        storeUser();
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        assertEquals(SplashActivity.class.getName(), nextStarted(launch).getComponent().getClassName());
        Intent home = nextStarted(launch);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // The extra is true, which is what HomeActivity is given in the other tests.
        assertTrue(home.getBooleanExtra("doNoLogin", false));
    }

    @Test
    public void forcedUpdateShowsTheDownloadAndGoesNoFurther() throws Exception {
        JsonObject version = server.getStore().object("version");
        version.addProperty("version", "999.0");
        version.addProperty("detail", "新版本");
        version.addProperty("apk", server.getAddress() + "/new.apk");
        version.addProperty("must_update", 1);
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        waitFor("the update dialog", () -> ShadowDialog.getLatestDialog() instanceof ApkDownloadDialog);
        // Two seconds of main-looper time pass, so anything the launch screen scheduled after the
        // dialog has run.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // No activity was started, so the forced update stops the launch here.
        assertNull(shadowOf(launch).getNextStartedActivity());
    }
}
