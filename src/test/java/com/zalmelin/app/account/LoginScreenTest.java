package com.zalmelin.app.account;

import android.content.Intent;
import android.webkit.WebView;

import com.zalmelin.app.R;
import com.zalmelin.app.activity.WebActivity;
import com.zalmelin.app.data.dao.UserDao;
import com.zalmelin.app.usersystem.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * The login screen's other buttons: QQ, Weibo and WeChat sign-in end where the platform app, which is not on
 * the device, answers, and the user agreement and privacy policy open, under their titles, in the web page screen, at the
 * server setting's address.
 */
public class LoginScreenTest extends AccountTestBase {

    @Test
    public void platformSignInEndsWithoutThePlatformApp() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(login.findViewById(R.id.tv_sina_login));
        assertEquals(login.getString(R.string.member_sina_install), toast());
        tap(login.findViewById(R.id.tv_wechat_login));
        assertEquals(login.getString(R.string.member_wechat_install), toast());
        tap(login.findViewById(R.id.tv_qq_login));
        waitFor("the failed QQ sign-in", () -> login.getString(R.string.member_login_fail).equals(toast()));
        assertFalse(UserDao.isLogin());
    }

    @Test
    public void agreementAndPrivacyPolicyOpenAsWebPages() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(login.findViewById(R.id.user_agreement));
        String agreement = loadedUrl(nextStarted(login), login.getString(R.string.login_user_agreement));
        assertEquals(server.getAddress() + "/banner/agreements.html", agreement);
        tap(login.findViewById(R.id.secret_agreement));
        String privacy = loadedUrl(nextStarted(login), login.getString(R.string.login_privacy_agreement));
        assertEquals(server.getAddress() + "/banner/privacy_policy.html", privacy);
    }

    /** The address that the web page screen loads, once it shows the title. */
    private static String loadedUrl(Intent intent, String title) {
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        assertEquals(title, text(web.getWindow().getDecorView(), R.id.titlebar_title_tv));
        return shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
    }
}
