/*
 * Drives the app through Robolectric from a fresh home screen, through login and the profile's
 * works page, to the writing hub and then into one draft's editor, asserting what each screen
 * shows on the way. Server records are seeded from a JSON file before any activity is built. Each
 * screen is built from the Intent that nextStarted takes from the screen before it. Screens that
 * fill in later are awaited with waitFor, and one-element arrays carry the views its lambdas find
 * back to the test.
 */
package com.zalmelin.app.write;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalmelin.app.R;
import com.zalmelin.app.activity.ChapterDraftActivity;
import com.zalmelin.app.activity.CreateChapterActivity;
import com.zalmelin.app.activity.HomeActivity;
import com.zalmelin.app.activity.PersonalCenterActivity;
import com.zalmelin.app.activity.ShovelActivity;
import com.zalmelin.app.fragment.PersonalFragment;
import com.zalmelin.app.fragment.PersonalWorksFragment;
import com.zalmelin.app.data.dao.UserDao;
import com.zalmelin.app.start.StartTestBase;
import com.zalmelin.app.usersystem.activity.UserSystemActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The writing hub as the start data's new author reaches it from the home screen: logged in from the me tab's header,
 * the header opens my profile, whose works page, empty while I have published nothing, offers the hub; the hub shows
 * my server draft and the running event, and the draft opens in the editor with its text.
 */
public class WritingHubTest extends StartTestBase {

    @Test
    public void newAuthorReachesTheHubFromMyEmptyWorksPage() throws Exception {
        NewChapterTest.noLocalDrafts();
        JsonObject data = new JsonParser().parse(new String(Files.readAllBytes(
                Paths.get("stubs/server/data/writing.json")), "UTF-8")).getAsJsonObject();
        // Each top-level key names a list in the server's store, and that key's array is appended
        // to it; a value that is not a JSON array makes getAsJsonArray throw.
        for (Map.Entry<String, JsonElement> records : data.entrySet()) {
            server.getStore().list(records.getKey()).addAll(records.getValue().getAsJsonArray());
        }

        // Home is built with the doNoLogin extra, and a tap on the me tab's header then starts the
        // login screen that the next line builds.
        HomeActivity start = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("doNoLogin", true)).setup().get();
        tap(meTabView(start).findViewById(R.id.personal_info_rl));
        UserSystemActivity system = Robolectric.buildActivity(UserSystemActivity.class, nextStarted(start)).setup().get();
        ((EditText) system.findViewById(R.id.account)).setText("13800000007");
        ((EditText) system.findViewById(R.id.password)).setText("writer7");
        tap(system.findViewById(R.id.login));
        Intent back = nextStarted(system);
        assertTrue(UserDao.isLogin());
        // A new HomeActivity is built from the Intent the login started, so the later checks run
        // on that home rather than on the first one.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, back).setup().get();
        // Child 4 of the tab bar's first child is the tab whose PersonalFragment is awaited below.
        tap(((ViewGroup) ((ViewGroup) home.findViewById(R.id.home_tab_bar)).getChildAt(0)).getChildAt(4));
        // A one-element array lets the lambda hand back the view it finds, because a lambda may
        // only capture effectively final locals.
        final View[] me = new View[1];
        waitFor("the me tab's user", () -> {
            for (Fragment f : home.getSupportFragmentManager().getFragments()) {
                if (f instanceof PersonalFragment && f.getView() != null) {
                    me[0] = f.getView();
                }
            }
            // The loop keeps the last PersonalFragment that has a view, and the wait ends only
            // when that view's name matches the author whose record was seeded.
            return me[0] != null && "初次执笔".equals(((TextView) me[0].findViewById(R.id.name_tv)).getText().toString());
        });
        tap(me[0].findViewById(R.id.personal_info_rl));
        PersonalCenterActivity profile = Robolectric.buildActivity(PersonalCenterActivity.class,
                nextStarted((Activity) me[0].getContext())).setup().get();
        final ViewGroup tabs = (ViewGroup) ((ViewGroup) profile.findViewById(R.id.tab)).getChildAt(0);
        // The tap below needs a second tab, so the wait holds until the strip has more than one
        // child.
        waitFor("the profile's pages", () -> tabs.getChildCount() > 1);
        tap(tabs.getChildAt(1));
        final Button[] create = new Button[1];
        // The assignment inside the condition keeps the found button for the tap that follows.
        waitFor("the empty works page's button", () -> (create[0] = createButton(profile)) != null);
        tap(create[0]);

        Intent hub = nextStarted(profile);
        assertEquals(ShovelActivity.class.getName(), hub.getComponent().getClassName());
        ShovelActivity shovel = Robolectric.buildActivity(ShovelActivity.class, hub).setup().get();
        final TextView books = (TextView) shovel.findViewById(R.id.book_count);
        waitFor("the hub's counts", () -> books.getText().length() > 0);
        // The seeded data gives zero published books and one draft.
        assertEquals("(0篇)", books.getText().toString());
        assertEquals("(1篇)", ((TextView) shovel.findViewById(R.id.draft_count)).getText().toString());
        LinearLayout events = (LinearLayout) shovel.findViewById(R.id.layout_activity_content);
        assertEquals("冬日征文", ((TextView) events.getChildAt(0).findViewById(R.id.activity_desc)).getText().toString());

        // the draft opens in the hub's editor with its text
        tap(shovel.findViewById(R.id.layout_draft));
        ChapterDraftActivity drafts = Robolectric.buildActivity(ChapterDraftActivity.class, nextStarted(shovel)).setup().get();
        final RecyclerView rows = (RecyclerView) drafts.findViewById(R.id.touchableRecyclerView);
        waitFor("my draft", () -> texts(rows).contains("散稿"));
        tap(rows, "散稿");
        CreateChapterActivity editor = Robolectric.buildActivity(CreateChapterActivity.class, nextStarted(drafts)).setup().get();
        final RecyclerView parts = (RecyclerView) editor.findViewById(R.id.id_edit_component);
        waitFor("the draft's text", () -> texts(parts).contains("没有书的草稿"));
    }

    /** The works page's button to the hub, once the page has laid out its empty row. */
    private static Button createButton(PersonalCenterActivity profile) {
        for (Fragment f : profile.getSupportFragmentManager().getFragments()) {
            if (f instanceof PersonalWorksFragment && f.getView() != null) {
                ListView list = (ListView) f.getView().findViewById(R.id.book_rv);
                // A ListView's children are only its laid-out rows, so the empty page's row is
                // found here only after layout.
                for (int i = 0; i < list.getChildCount(); i++) {
                    View button = list.getChildAt(i).findViewById(R.id.btn_action);
                    if (button != null && button.getVisibility() == View.VISIBLE) {
                        return (Button) button;
                    }
                }
            }
        }
        // Null when no works fragment has a view yet or no row shows a visible button, and waitFor
        // then polls again.
        return null;
    }
}
