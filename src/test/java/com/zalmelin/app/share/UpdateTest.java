package com.zalmelin.app.share;

import android.app.Dialog;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zalmelin.app.R;
import com.zalmelin.app.activity.HomeActivity;
import com.zalmelin.app.start.StartTestBase;
import com.zalmelin.app.update.ApkDownloadDialog;
import com.zalmelin.app.update.ApkSpUtil;
import com.zalmelin.app.usersystem.activity.LaunchActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The app's update: a newer version that must be taken stops the start at its dialog (U1), and an app older than
 * the server's least version gets the update status (-888) from any endpoint, which shows the dialog with the
 * server's words (U2). Its download fetches the version's apk from the stand-in into the phone's Downloads folder
 * and keeps its path for the install; the forced dialog stays, the other closes.
 */
public class UpdateTest extends StartTestBase {

    private static final String APK = "zalmelin-new.apk";

    @Before
    public void serveTheApk() {
        // the stand-in serves the new version's file at its address
        JsonObject file = new JsonObject();
        file.addProperty("name", APK);
        file.addProperty("bytes", Base64.getEncoder().encodeToString("new version".getBytes(StandardCharsets.UTF_8)));
        server.getStore().list("pictures").add(file);
        JsonObject version = server.getStore().object("version");
        version.addProperty("detail", "此版本已停用，请更新");
        version.addProperty("apk", server.getAddress() + "/pictures/" + APK);
        // the unknown-sources setting that the download asks the user to turn on
        Settings.Secure.putInt(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.INSTALL_NON_MARKET_APPS, 1);
    }

    /** Taps the dialog's download and waits for the file that it keeps for the install. */
    private static void download(Dialog update) throws Exception {
        tap(update.findViewById(R.id.update_id_ok));
        assertEquals(View.VISIBLE, update.findViewById(R.id.progress_ll).getVisibility());
        waitFor("the apk downloaded", () -> ApkSpUtil.getString("zalmelin_dl.path", null) != null);
        File apk = new File(ApkSpUtil.getString("zalmelin_dl.path", null));
        assertTrue(apk.getPath(), apk.getParentFile().getPath().endsWith("Download"));
        assertEquals("new version", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void aNewerVersionThatMustBeTakenStopsTheStart() throws Exception {
        server.getStore().object("version").addProperty("version", "99.0");
        server.getStore().object("version").addProperty("must_update", 1);
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        waitFor("the update dialog", () -> update() != null);
        Dialog update = update();
        assertEquals("99.0", ((TextView) update.findViewById(R.id.version_code)).getText().toString());
        assertEquals(View.GONE, update.findViewById(R.id.update_id_cancel).getVisibility());
        download(update);
        assertTrue(update.isShowing());
        assertEquals(null, org.robolectric.Shadows.shadowOf(launch).peekNextStartedActivity());
    }

    @Test
    public void anyAnswerAsksAnOutdatedAppToUpdate() throws Exception {
        storeUser();
        server.getStore().object("version").addProperty("min_version", "99.0");
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, nextStarted(launch)).setup().get();
        // the first outdated answer at the start shows it (the device registration's, the home's); other dialogs
        // may follow
        waitFor("the update dialog", () -> update() != null);
        Dialog update = update();
        assertEquals("此版本已停用，请更新", ((TextView) update.findViewById(R.id.single_update_content)).getText().toString());
        download(update);
        waitFor("the dialog closed", () -> !update.isShowing());
    }

    private static Dialog update() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ApkDownloadDialog && dialog.isShowing()) {
                return dialog;
            }
        }
        return null;
    }
}
