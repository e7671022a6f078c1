/*
 * Checks the me tab's summary and the screens it leads to. The tests store the users, sometimes
 * with follows written as "a>b" (a follows b), then open the me tab. One test compares the tab and
 * the profile page against the stored counts and follows the counts to their lists. One checks the
 * daily sign-in. The last starts logged out and logs in through the header row.
 */
package com.zalmelin.app.account;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.engine.library.common.tools.CommonTools;
import com.google.gson.JsonParser;
import com.zalmelin.app.R;
import com.zalmelin.app.activity.AttentionUsersActivity;
import com.zalmelin.app.activity.HomeActivity;
import com.zalmelin.app.activity.MemberFansListActivity;
import com.zalmelin.app.activity.PersonalCenterActivity;
import com.zalmelin.app.data.dao.UserDao;
import com.zalmelin.app.usersystem.activity.UserSystemActivity;
import com.zalmelin.app.usersystem.fragment.LoginFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The me tab's summary and the profile page that its header row opens: name, intro and the
 * follow and fans counts as the server stand-in counts them, each count opening its own list.
 */
public class ProfileTest extends AccountTestBase {

    @Test
    public void meTabAndProfileShowTheStoredUser() throws Exception {
        // Read as a follows b, these give user 7 two follows (8 and 9) and one fan (8), the 2 and
        // 1 that are asserted below.
        storeUsers("7>8", "7>9", "8>7");
        View me = openMeTab();
        assertEquals("reads at night", text(me, R.id.signature_tv));
        assertEquals("2", text(me, R.id.tv_follow_cnt));
        assertEquals("1", text(me, R.id.tv_fans_cnt));

        tap(me.findViewById(R.id.personal_info_rl));
        Intent intent = nextStarted((Activity) me.getContext());
        assertEquals(PersonalCenterActivity.class.getName(), intent.getComponent().getClassName());
        PersonalCenterActivity profile = Robolectric.buildActivity(PersonalCenterActivity.class, intent).setup().get();
        // The profile loads asynchronously, so the counts are read only once the name appears.
        waitFor("the profile", () -> "reader".equals(text(profile, R.id.user_name)));
        assertEquals("2", text(profile, R.id.follow_count));
        assertEquals("1", text(profile, R.id.fans_count));

        tap(profile.findViewById(R.id.follow_count));
        // Each count opens its own list: follows open the attention list, and fans open the fans
        // list.
        assertEquals(AttentionUsersActivity.class.getName(), nextStarted(profile).getComponent().getClassName());
        tap(profile.findViewById(R.id.fans_count));
        assertEquals(MemberFansListActivity.class.getName(), nextStarted(profile).getComponent().getClassName());
    }

    /** The daily sign-in on the me tab: the fish are added once, and the button is then disabled. */
    @Test
    public void signsInOncePerDay() throws Exception {
        storeUsers();
        View me = openMeTab();
        // The stored user starts with 5 fish, and the sign-in adds 10, giving 15 both on the tab
        // and in the store.
        assertEquals("5", text(me, R.id.tv_fish_cnt));
        tap(me.findViewById(R.id.tv_sign));
        // After signing in, the button is disabled, which is how the screen stops a second sign-in
        // on the same day.
        waitFor("the signed state", () -> !me.findViewById(R.id.tv_sign).isEnabled());
        assertEquals("15", text(me, R.id.tv_fish_cnt));
        assertEquals(15, reader.get("fish").getAsInt());
    }

    /** Logged out, the me tab's header row opens the login of the user system screen, which logs the user in. */
    @Test
    public void loggedOutHeaderOpensTheLogin() throws Exception {
        // Only the user is stored, and nobody is logged in, so the tab's header row leads to the
        // login.
        server.getStore().list("users").add(new JsonParser().parse("{\"uid\": \"7\", \"username\": \"13800000007\","
                + " \"nickname\": \"reader\", \"login_count\": 3, \"password\": \"" + CommonTools.getSignature("secret7") + "\"}"));
        // doNoLogin starts the home screen without a logged-in user.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                new Intent().putExtra("doNoLogin", true)).setup().get();
        // The tab bar keeps its tabs inside its first child, and child 4 there is the me tab.
        tap(((ViewGroup) ((ViewGroup) home.findViewById(R.id.home_tab_bar)).getChildAt(0)).getChildAt(4));
        // Switching tabs posts work to the main looper, which must run before the me tab's views
        // can be tapped.
        ShadowLooper.idleMainLooper();
        tap(home.findViewById(R.id.personal_info_rl));
        Intent intent = nextStarted(home);
        UserSystemActivity system = Robolectric.buildActivity(UserSystemActivity.class, intent).setup().get();
        Fragment login = system.getSupportFragmentManager().findFragmentById(R.id.fragment);
        assertTrue(login instanceof LoginFragment);
        ((EditText) login.getView().findViewById(R.id.account)).setText("13800000007");
        ((EditText) login.getView().findViewById(R.id.password)).setText("secret7");
        tap(login.getView().findViewById(R.id.login));
        waitFor("the login", UserDao::isLogin);
        assertEquals(7, UserDao.getCurrentUserId());
        // After the login, the user system screen starts the home screen again.
        assertEquals(HomeActivity.class.getName(), nextStarted(system).getComponent().getClassName());
    }

    /**
     * Reads a view's text from the whole window of a screen, so views outside the content area can
     * be found by id too.
     */
    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }
}
