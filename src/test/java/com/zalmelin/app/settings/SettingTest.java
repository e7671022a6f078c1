/*
 * Tests the settings, feedback, FAQ and shared web pages. fromMeTab taps a row of the me tab (tab
 * 4), checks which activity the row starts, and builds that activity from the started intent. Most
 * checks compare what the screens show or store with the server store and its address. Web pages
 * are checked through the URL that their WebView last loaded, which loadedUrl reads from
 * Robolectric's shadow.
 */
package com.zalmelin.app.settings;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.activity.AboutActivity;
import com.zalmelin.app.activity.AppRecommendActivity;
import com.zalmelin.app.activity.FeedbackActivity;
import com.zalmelin.app.activity.HomeActivity;
import com.zalmelin.app.activity.SettingActivity;
import com.zalmelin.app.activity.WebActivity;
import com.zalmelin.app.application.ZalmelinApplication;
import com.zalmelin.app.data.dao.UserDao;
import com.zalmelin.app.fragment.PersonalFragment;
import com.zalmelin.app.manager.DataCleanManager;
import com.zalmelin.app.manager.SettingManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The me tab's settings, feedback and FAQ, each started from its row on the me tab, and a web page that a link
 * opens, shared.
 */
public class SettingTest extends SettingsTestBase {

    /** The activity that the me tab's row starts, set up. */
    private <T extends android.app.Activity> T fromMeTab(int row, Class<T> type) throws InterruptedException {
        // Tab 4 of the home tab bar holds the PersonalFragment whose rows are tapped.
        HomeActivity home = homeOnTab(4);
        tap(fragment(home.getSupportFragmentManager(), PersonalFragment.class).getView().findViewById(row));
        Intent intent = nextStarted(home);
        // Fails early if the row starts a different activity than the one the caller casts to.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String loadedUrl(WebActivity web) {
        return shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    @Test
    public void switchesAreKeptAndTheCacheIsCleared() throws Exception {
        storeReader();
        File cached = new File(ZalmelinApplication.getInstance().getCacheDir(), "page.bin");
        // Writes a 4096-byte file into the cache directory, so the cache has something to clear
        // and the shown size must change.
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[4096]);
        }
        SettingActivity setting = fromMeTab(R.id.rl_setting, SettingActivity.class);
        boolean wifiOnly = SettingManager.isDownloadInWifi(setting);
        boolean push = SettingManager.isAllowPush(setting);
        // Each toggle tap must flip the stored setting that SettingManager reads back, whatever
        // its starting value was.
        tap(setting.mDownloadSettingTb);
        tap(setting.mPushSettingTb);
        assertEquals(!wifiOnly, SettingManager.isDownloadInWifi(setting));
        assertEquals(!push, SettingManager.isAllowPush(setting));

        TextView size = setting.mCacheTv;
        // The size label is enabled once the size has been computed; until then its text is not
        // the size.
        waitFor("the cache size", () -> size.isEnabled());
        String before = size.getText().toString();
        tap(setting.mClearCacheRl);
        // Waits for both the enabled state and a changed text. Enabled alone could still show the
        // old size.
        waitFor("the cleared size", () -> size.isEnabled() && !before.equals(size.getText().toString()));
        assertFalse(cached.exists());
        // The label must match a fresh computation of the cache size after clearing.
        assertEquals(DataCleanManager.getCacheSize(setting), size.getText().toString());
    }

    @Test
    public void logoutAfterConfirmingForgetsTheReaderHereAndOnTheServer() throws Exception {
        storeReader();
        SettingActivity setting = fromMeTab(R.id.rl_setting, SettingActivity.class);
        // Logout goes through a confirm dialog, and only its OK button is tapped.
        tap(setting.mLogoutBtn);
        Dialog confirm = ShadowDialog.getLatestDialog();
        tap(confirm.findViewById(R.id.btn_ok));
        Intent intent = nextStarted(setting);
        assertEquals(HomeActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("isToLogin", false));
        assertFalse(UserDao.isLogin());
        // storeReader gave user 7 the token t7. Logging out must strip the token from that server
        // record as well as end the local login.
        assertFalse(server.getStore().find("users", "uid", "7").has("token"));
    }

    @Test
    public void aboutShowsTheVersionAndTheRulesComeFromTheServerAddress() throws Exception {
        // No reader is stored here; these pages need no login.
        SettingActivity setting = fromMeTab(R.id.rl_setting, SettingActivity.class);
        tap(setting.findViewById(R.id.about_app_rl));
        Intent about = nextStarted(setting);
        AboutActivity page = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        assertEquals(ZalmelinApplication.getInstance().getVersion(),
                ((TextView) page.findViewById(R.id.logo_version_tv)).getText().toString());

        // The regulation row opens a WebActivity whose URL must start with the server address.
        tap(setting.rl_regulation);
        WebActivity rules = Robolectric.buildActivity(WebActivity.class, nextStarted(setting)).setup().get();
        assertTrue(loadedUrl(rules), loadedUrl(rules).startsWith(server.getAddress()));
    }

    @Test
    public void theNameRowOfALoggedOutReaderOpensTheLogin() throws Exception {
        SettingActivity setting = fromMeTab(R.id.rl_setting, SettingActivity.class);
        // A logged-out reader's name row shows the clicktologin text. That text is tapped inside
        // personal_info_rl.
        tap(setting.findViewById(R.id.personal_info_rl), setting.getString(R.string.clicktologin));
        Intent intent = nextStarted(setting);
        assertEquals(HomeActivity.class.getName(), intent.getComponent().getClassName());
        // Login is reached through a HomeActivity started with isToLogin set to true.
        assertTrue(intent.getBooleanExtra("isToLogin", false));
    }

    @Test
    public void recommendedAppsShowOnceTheServerNamesThem() throws Exception {
        // One recommended app is stored, with an empty android field.
        put("recommend_apps", "{\"name\": \"Night Sky\", \"description\": \"Stars\", \"icon\": \"night.png\", \"android\": \"\"}");
        SettingActivity setting = fromMeTab(R.id.rl_setting, SettingActivity.class);
        // The recommend row becomes visible only once the server's list arrives, so the test waits
        // before tapping it.
        waitFor("the recommend row", () -> setting.rl_app_recomment.getVisibility() == View.VISIBLE);
        tap(setting.rl_app_recomment);
        AppRecommendActivity apps = Robolectric.buildActivity(AppRecommendActivity.class, nextStarted(setting)).setup().get();
        String rows = listed(apps.findViewById(R.id.rv_recommendlist), 1);
        assertTrue(rows, rows.contains("Night Sky\n"));
    }

    @Test
    public void feedbackIsSentAndTheFaqComesFromTheServerAddress() throws Exception {
        storeReader();
        FeedbackActivity feedback = fromMeTab(R.id.rl_feedback, FeedbackActivity.class);
        ((EditText) feedback.findViewById(R.id.edittext)).setText("The night theme is too dark");
        tap(feedback.findViewById(R.id.titlebar_right_tv));
        // The feedback screen finishes itself once sending succeeds. Its isFinishing state is the
        // signal that the test waits on.
        waitFor("the feedback to be sent", feedback::isFinishing);
        assertEquals(feedback.getString(R.string.submit_success), ShadowToast.getTextOfLatestToast());
        // The stored record carries the reader's uid 7, the type "feedback" and the typed text, in
        // this key order.
        assertEquals("{\"uid\":\"7\",\"type\":\"feedback\",\"content\":\"The night theme is too dark\"}",
                server.getStore().list("feedback").get(0).toString());

        WebActivity faq = fromMeTab(R.id.rl_problem, WebActivity.class);
        assertTrue(loadedUrl(faq), loadedUrl(faq).startsWith(server.getAddress()));
    }

    @Test
    public void aLinkedWebPageIsSharedAndTheShareLogged() throws Exception {
        storeReader();
        String page = server.getAddress() + "mobile/communityrules.html";
        // A view intent with an html link carrying a url parameter makes the HomeActivity start a
        // WebActivity, which must load exactly that page.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("zalmelin://www.zalmelin.com/html?url=" + page))).setup().get();
        WebActivity web = Robolectric.buildActivity(WebActivity.class, nextStarted(home)).setup().get();
        assertEquals(page, loadedUrl(web));
        tap(web.findViewById(R.id.titlebar_right_ib));
        PopupWindow sheet = shadowOf(web.getApplication()).getLatestPopupWindow();
        // Opens the share sheet from the title bar's right button and taps its tv_wechat entry.
        tap(sheet.getContentView().findViewById(R.id.tv_wechat));
        waitFor("the share log", () -> server.getStore().list("share_logs").size() == 1);
        // The share log carries today's date from LocalDate.now(), uid 7 and an empty refid. The
        // test expects it to be stored once.
        assertEquals("{\"type\":\"16\",\"channel\":\"1\",\"refid\":\"\",\"uid\":\"7\",\"day\":\"" + LocalDate.now() + "\"}",
                server.getStore().list("share_logs").get(0).toString());
        // After the log is stored, the share itself ends with the share_failed toast.
        waitFor("the failed share's toast", () -> web.getString(R.string.share_failed).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void emptyFeedbackIsNotSent() throws Exception {
        // No reader is stored and nothing is typed.
        FeedbackActivity feedback = fromMeTab(R.id.rl_feedback, FeedbackActivity.class);
        tap(feedback.findViewById(R.id.titlebar_right_tv));
        // The sleep gives a wrongly sent request time to arrive. The activity must still be open
        // afterwards, and no feedback may be stored.
        Thread.sleep(300);
        assertFalse(feedback.isFinishing());
        assertEquals(0, server.getStore().list("feedback").size());
    }
}
