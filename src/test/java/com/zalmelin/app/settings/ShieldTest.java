/*
 * Drives the shield settings through Robolectric against the stub server, checking the rows the
 * server store holds after each step. A test opens the shield list from the me tab and checks the
 * tag list. It adds a shield through AddShieldActivity and hands that activity's result back by
 * hand so that the list reloads, then removes a shield and checks the user list. The tests seed
 * the store before opening any screen, because each screen loads its rows as it starts.
 */
package com.zalmelin.app.settings;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.zalmelin.app.R;
import com.zalmelin.app.activity.AddShieldActivity;
import com.zalmelin.app.activity.BookShieldActivity;
import com.zalmelin.app.activity.HomeActivity;
import com.zalmelin.app.fragment.BookShieldTagFragment;
import com.zalmelin.app.fragment.BookShieldUserFragment;
import com.zalmelin.app.fragment.PersonalFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * My shields from the me tab, adding tag shields and removing one.
 */
public class ShieldTest extends SettingsTestBase {

    /**
     * Opens the shields screen the way a person reaches it: the me tab at index 4, then its shield
     * row. Robolectric does not start the launched activity, so it is built from the intent the
     * home activity started.
     */
    private BookShieldActivity openShields() throws InterruptedException {
        HomeActivity home = homeOnTab(4);
        tap(fragment(home.getSupportFragmentManager(), PersonalFragment.class).getView().findViewById(R.id.rl_shield));
        return Robolectric.buildActivity(BookShieldActivity.class, nextStarted(home)).setup().get();
    }

    /**
     * The tag tab's fragment is attached only after the activity has started, so it is polled
     * until it appears. It is then looked up again to reach its result list, because the
     * waited-for value is not kept.
     */
    private static RecyclerView tagList(BookShieldActivity shields) throws InterruptedException {
        waitFor("the tag tab", () -> fragment(shields.getSupportFragmentManager(), BookShieldTagFragment.class) != null);
        return (RecyclerView) fragment(shields.getSupportFragmentManager(), BookShieldTagFragment.class).getView()
                .findViewById(R.id.rv_result);
    }

    @Test
    public void shieldsAreListedAddedAndRemoved() throws Exception {
        // The store rows follow: one user and one CP as shield targets, and three tags that all
        // begin with "Ra", so the search further down has three matches. The two shields carry
        // owner 7, one on the CP and one on the user.
        storeReader();
        put("users", "{\"uid\": \"8\", \"nickname\": \"Loud Neighbour\"}");
        put("tags", "{\"sub_type\": \"cp\", \"cpid\": \"cp3\", \"name\": \"Sun x Moon\","
                + " \"top_role\": {\"roid\": \"r1\", \"name\": \"Sun\"}, \"bot_role\": {\"roid\": \"r2\", \"name\": \"Moon\"}}");
        put("tags", "{\"sub_type\": \"tag\", \"tid\": \"t4\", \"name\": \"Rain\", \"type\": \"1\"}");
        put("tags", "{\"sub_type\": \"tag\", \"tid\": \"t5\", \"name\": \"Rainbow\", \"type\": \"1\"}");
        put("tags", "{\"sub_type\": \"tag\", \"tid\": \"t6\", \"name\": \"Raindrop\", \"type\": \"1\"}");
        put("shields", "{\"shid\": \"1\", \"owner\": \"7\", \"kind\": \"cp\", \"cpid\": \"cp3\"}");
        put("shields", "{\"shid\": \"2\", \"owner\": \"7\", \"kind\": \"user\", \"uid\": \"8\"}");
        BookShieldActivity shields = openShields();
        // Only the CP shield belongs to the tag tab, so one row is awaited. The user shield shows
        // on the user tab at the end of the test.
        String rows = listed(tagList(shields), 1);
        assertTrue(rows, rows.contains("Sun x Moon\n"));

        tap(shields.findViewById(R.id.titlebar_right_tv));
        // The add screen is started for a result. Its intent is kept so that the result can be
        // delivered back against the same request.
        Intent intent = shadowOf(shields).getNextStartedActivityForResult().intent;
        ActivityController<AddShieldActivity> controller = Robolectric.buildActivity(AddShieldActivity.class, intent).setup();
        AddShieldActivity add = controller.get();
        ((EditText) add.findViewById(R.id.et_tag)).setText("Ra");
        RecyclerView found = (RecyclerView) add.findViewById(R.id.recycler_view);
        // Each check matches a name plus its newline, so "Rain\n" does not also match inside
        // "Rainbow\n" and each of the three names is proven on its own.
        String rowsFound = listed(found, 3);
        assertTrue(rowsFound, rowsFound.contains("Rain\n") && rowsFound.contains("Rainbow\n") && rowsFound.contains("Raindrop\n"));
        // Picking a row fills the field with the tag's name. The wait makes sure the pick has
        // landed before the send is tapped.
        tap(found, "Rainbow");
        waitFor("the picked tag", () -> ((EditText) add.findViewById(R.id.et_tag)).getText().toString().contains("Rainbow"));
        tap(add.findViewById(R.id.titlebar_right_tv));
        waitFor("the shield to be sent", add::isFinishing);
        // The added shield is found by its kind and must carry Rainbow's id, t5, not the id of
        // Rain or Raindrop, which also matched "Ra".
        assertEquals("t5", server.getStore().find("shields", "kind", "tag").get("tid").getAsString());
        // Robolectric does not return the finished screen's result by itself. Handing RESULT_OK
        // back is what makes the list load again, after which it should hold the CP plus the new
        // tag, two items.
        shadowOf(shields).receiveResult(intent, Activity.RESULT_OK, new Intent());
        RecyclerView listed = tagList(shields);
        waitFor("the new shield listed", () -> listed.getAdapter().getItemCount() == 2);

        // A long press on a row asks for removal in a dialog. Confirming it should show the
        // delete_success toast and drop shield 1 from the store.
        longPress(withText(listed, "Sun x Moon"));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok));
        waitFor("the removal", () -> shields.getString(R.string.delete_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, server.getStore().find("shields", "shid", "1"));

        // The user tab is found by its title, 用户. The user shield must still be there after the CP
        // shield was removed.
        tap(shields.findViewById(R.id.tab), "用户");
        waitFor("the user tab", () -> fragment(shields.getSupportFragmentManager(), BookShieldUserFragment.class) != null);
        inSight(fragment(shields.getSupportFragmentManager(), BookShieldUserFragment.class).getView());
        String users = listed(fragment(shields.getSupportFragmentManager(), BookShieldUserFragment.class)
                .getView().findViewById(R.id.rv_result), 1);
        assertTrue(users, users.contains("Loud Neighbour\n"));
    }

    @Test
    public void aShieldedRoleIsListedWithItsPairing() throws Exception {
        // Only a role is stored here, so typing "Mo" matches exactly one row.
        storeReader();
        put("tags", "{\"sub_type\": \"role\", \"roid\": \"r2\", \"name\": \"Moon\", \"sex\": \"F\"}");
        BookShieldActivity shields = openShields();
        tap(shields.findViewById(R.id.titlebar_right_tv));
        Intent intent = shadowOf(shields).getNextStartedActivityForResult().intent;
        AddShieldActivity add = Robolectric.buildActivity(AddShieldActivity.class, intent).setup().get();
        ((EditText) add.findViewById(R.id.et_tag)).setText("Mo");
        RecyclerView found = (RecyclerView) add.findViewById(R.id.recycler_view);
        listed(found, 1);
        // Tapping a role opens a popup menu instead of picking the role at once. The chosen menu
        // entry sets the direction, T, which the field then shows after a colon.
        tap(found, "Moon");
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "屏蔽Moon的T向的作品");
        waitFor("the picked role", () -> ((EditText) add.findViewById(R.id.et_tag)).getText().toString().contains("Moon:T"));
        tap(add.findViewById(R.id.titlebar_right_tv));
        waitFor("the shield to be sent", add::isFinishing);
        // The stored shield keeps that direction as sub_detail "T".
        assertEquals("T", server.getStore().find("shields", "roid", "r2").get("sub_detail").getAsString());
        shadowOf(shields).receiveResult(intent, Activity.RESULT_OK, new Intent());
        RecyclerView listed = tagList(shields);
        // The listed row writes the direction after a full-width colon, "Moon：T". The search field
        // uses an ASCII colon, "Moon:T".
        waitFor("the role shield listed", () -> shownTexts(listed).contains("Moon：T\n"));
    }

    @Test
    public void aLongPressOnAShieldedUserAsksToRemoveItAndOpensNoProfile() throws Exception {
        // Checks that a long press on a listed user only raises the removal dialog and starts no
        // activity, such as a profile page.
        storeReader();
        put("users", "{\"uid\": \"8\", \"nickname\": \"Loud Neighbour\"}");
        put("shields", "{\"shid\": \"2\", \"owner\": \"7\", \"kind\": \"user\", \"uid\": \"8\"}");
        BookShieldActivity shields = openShields();
        tap(shields.findViewById(R.id.tab), "用户");
        waitFor("the user tab", () -> fragment(shields.getSupportFragmentManager(), BookShieldUserFragment.class) != null);
        inSight(fragment(shields.getSupportFragmentManager(), BookShieldUserFragment.class).getView());
        RecyclerView users = (RecyclerView) fragment(shields.getSupportFragmentManager(), BookShieldUserFragment.class)
                .getView().findViewById(R.id.rv_result);
        listed(users, 1);
        longPress(withText(users, "Loud Neighbour"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(shields).getNextStartedActivity());
    }

    @Test
    public void aLongPressOnAShieldedTagAsksToRemoveItAndOpensNoTagPage() throws Exception {
        // Checks the same thing for a tag row: a long press raises the dialog and does not open
        // the tag's page.
        storeReader();
        put("tags", "{\"sub_type\": \"cp\", \"cpid\": \"cp3\", \"name\": \"Sun x Moon\","
                + " \"top_role\": {\"roid\": \"r1\", \"name\": \"Sun\"}, \"bot_role\": {\"roid\": \"r2\", \"name\": \"Moon\"}}");
        put("shields", "{\"shid\": \"1\", \"owner\": \"7\", \"kind\": \"cp\", \"cpid\": \"cp3\"}");
        BookShieldActivity shields = openShields();
        RecyclerView listed = tagList(shields);
        listed(listed, 1);
        longPress(withText(listed, "Sun x Moon"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(shields).getNextStartedActivity());
    }
}
