package com.zalmelin.app.share;

import android.app.Dialog;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zalmelin.app.R;
import com.zalmelin.app.activity.HomeActivity;
import com.zalmelin.app.data.model.AppNewVersion;
import com.zalmelin.app.start.StartTestBase;
import com.zalmelin.app.update.ApkDownloadDialog;
import com.zalmelin.app.usersystem.activity.LaunchActivity;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;

/**
 * U2: an app older than the server's least version gets the update status (-888) from any endpoint: the me tab's
 * answer shows the update dialog with the server's words, and its download takes the address that came with the
 * answer.
 */
public class UpdateTest extends StartTestBase {

    @Test
    public void anyAnswerAsksAnOutdatedAppToUpdate() throws Exception {
        storeUser();
        JsonObject version = server.getStore().object("version");
        version.addProperty("min_version", "2.0");
        version.addProperty("detail", "此版本已停用，请更新");
        version.addProperty("apk", server.getAddress() + "/new.apk");
        // the unknown-sources setting that the download asks the user to turn on
        Settings.Secure.putInt(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.INSTALL_NON_MARKET_APPS, 1);
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, nextStarted(launch)).setup().get();
        // the me tab asks for the reader's data
        ((ViewGroup) ((ViewGroup) home.findViewById(R.id.home_tab_bar)).getChildAt(0)).getChildAt(4).performClick();
        // the first outdated answer shows it (the device registration's, or the me tab's); other dialogs may follow
        waitFor("the update dialog", () -> update() != null);
        Dialog update = update();
        assertEquals("此版本已停用，请更新", ((TextView) update.findViewById(R.id.single_update_content)).getText().toString());
        update.findViewById(R.id.update_id_ok).performClick();
        assertEquals(View.VISIBLE, update.findViewById(R.id.progress_ll).getVisibility());
        // the address that the download service is handed (extra download_url) is the version's apk
        Field offered = ApkDownloadDialog.class.getDeclaredField("appNewVersion");
        offered.setAccessible(true);
        assertEquals(server.getAddress() + "/new.apk", ((AppNewVersion) offered.get(update)).getApk());
        // one update dialog at a time: closing it lets the next one show
        update.dismiss();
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
