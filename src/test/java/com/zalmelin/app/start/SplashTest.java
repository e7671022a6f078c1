/*
 * Checks the splash screen both ways. With an ad stored on the server it waits for the skip view
 * and checks that tapping it finishes the screen. With no ad it checks that the screen finishes on
 * its own once main-looper time has passed.
 */
package com.zalmelin.app.start;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zalmelin.app.R;
import com.zalmelin.app.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SplashTest extends StartTestBase {

    @Test
    public void adShowsAndSkipCloses() throws Exception {
        // The ad picture is a real 75 by 110 PNG in a temp file, given to the app as a file URI.
        File pic = File.createTempFile("splash_ad", ".png");
        try (FileOutputStream out = new FileOutputStream(pic)) {
            Bitmap.createBitmap(75, 110, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        JsonObject ad = server.getStore().object("ad");
        ad.addProperty("pic", Uri.fromFile(pic).toString());
        ad.addProperty("type", "");
        ad.addProperty("show_time", 3);
        // end_time is in seconds, one hour from now, so the ad has not yet expired.
        ad.addProperty("end_time", System.currentTimeMillis() / 1000 + 3600);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // tv_paycount is the view this test treats as the skip control.
        final TextView skip = splash.findViewById(R.id.tv_paycount);
        waitFor("the ad", () -> skip.getVisibility() == View.VISIBLE);
        // The screen must still be open while the ad shows; only the tap should close it.
        assertFalse(splash.isFinishing());
        tap(skip);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void withoutAdClosesByItself() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Four seconds of main-looper time pass before the test waits for the screen to finish.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        waitFor("the splash to close", splash::isFinishing);
    }
}
