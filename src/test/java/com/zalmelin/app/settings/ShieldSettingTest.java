/*
 * Tests the shield icon on a followed tag's page and the shield settings behind it, for reader uid
 * 7 following CP cp3. storeTags seeds an origin, the CP with its two roles, those roles and user
 * 8. shieldSettings reaches the BileiActivity through the icon's prompt, and open enters one
 * BLSettingActivity row. pick selects a search hit by name, and shields waits for a name in the
 * shield list. Each shield must appear in the server store under its key, and removal or a later
 * icon tap must act without the prompt.
 */
package com.zalmelin.app.settings;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.activity.BLSettingActivity;
import com.zalmelin.app.activity.BileiActivity;
import com.zalmelin.app.activity.TagHomePageActivity;
import com.zalmelin.app.dialog.SimpleDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The shield icon of a followed tag's page: the first tap without shields leads to the shield settings, where a CP
 * is shielded by its two roles' names, a role by a pairing, and an origin and a user by name, and a shield is
 * removed by a long press; once shields are set, a tap turns the shield filter off.
 */
public class ShieldSettingTest extends SettingsTestBase {

    /**
     * The subscription to cp3 makes "Sun x Moon" a followed tag, so tagPage can find and open it.
     * Roles r1 and r2 carry sexes "M" and "F", which the role tests rely on.
     */
    private void storeTags() {
        storeReader();
        put("users", "{\"uid\": \"8\", \"nickname\": \"Sunny\"}");
        put("tags", "{\"sub_type\": \"origin\", \"oid\": \"o5\", \"name\": \"Sunrise Tales\"}");
        put("tags", "{\"sub_type\": \"cp\", \"cpid\": \"cp3\", \"oid\": \"o5\", \"name\": \"Sun x Moon\","
                + " \"top_role\": {\"roid\": \"r1\", \"name\": \"Sun\"}, \"bot_role\": {\"roid\": \"r2\", \"name\": \"Moon\"}}");
        put("tags", "{\"sub_type\": \"role\", \"roid\": \"r1\", \"oid\": \"o5\", \"name\": \"Sun\", \"sex\": \"M\"}");
        put("tags", "{\"sub_type\": \"role\", \"roid\": \"r2\", \"oid\": \"o5\", \"name\": \"Moon\", \"sex\": \"F\"}");
        put("subscriptions", "{\"uid\": \"7\", \"sbid\": \"1\", \"sub_type\": \"cp\", \"cpid\": \"cp3\", \"name\": \"Sun x Moon\"}");
    }

    /** The shield settings, reached from the prompt of the followed tag page's shield icon. */
    private BileiActivity shieldSettings(TagHomePageActivity page) throws InterruptedException {
        // Without any shields, the icon shows a SimpleDialog prompt. Its OK button starts the
        // shield settings.
        tap(page.findViewById(R.id.shieldImg));
        waitFor("the shield prompt", () -> ShadowDialog.getLatestDialog() instanceof SimpleDialog
                && ShadowDialog.getLatestDialog().isShowing());
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok));
        // The started intent is built by hand because Robolectric does not launch it.
        return Robolectric.buildActivity(BileiActivity.class, nextStarted(page)).setup().get();
    }

    private static BLSettingActivity open(BileiActivity bilei, int row) throws InterruptedException {
        tap(bilei.findViewById(row));
        Intent intent = nextStarted(bilei);
        assertEquals(BLSettingActivity.class.getName(), intent.getComponent().getClassName());
        // Each row of the shield settings must start a BLSettingActivity; only the intent differs.
        return Robolectric.buildActivity(BLSettingActivity.class, intent).setup().get();
    }

    /** Types the words into the field and taps the found row that shows the name. */
    private static void pick(BLSettingActivity setting, int field, String words, String name) throws InterruptedException {
        ((EditText) setting.findViewById(field)).setText(words);
        // The hits appear only after the typed words have been searched, so the test waits for the
        // name before tapping it.
        View found = setting.findViewById(R.id.search_list);
        waitFor(name + " found", () -> shownTexts(found).contains(name + "\n"));
        tap(found, name);
    }

    /**
     * Waits for the name before reading the whole list with listed. Otherwise listed could return
     * as soon as any one row exists.
     */
    private static String shields(BLSettingActivity setting, String name) throws InterruptedException {
        View list = setting.findViewById(R.id.listview);
        waitFor(name + " listed", () -> shownTexts(list).contains(name));
        return listed(list, 1);
    }

    @Test
    public void theFirstTapLeadsToShieldingACpAndLaterTapsToggleTheFilter() throws Exception {
        storeTags();
        TagHomePageActivity page = tagPage(followedTags(), "Sun x Moon");
        // A CP is shielded by picking its two roles by name, "Sun" in edit1 and "Moon" in edit2.
        // The server must then hold a shield for cpid cp3.
        BLSettingActivity setting = open(shieldSettings(page), R.id.cp);
        pick(setting, R.id.edit1, "Su", "Sun");
        pick(setting, R.id.edit2, "Mo", "Moon");
        tap(setting.findViewById(R.id.add));
        waitFor("the CP shield", () -> server.getStore().find("shields", "cpid", "cp3") != null);
        shields(setting, "Sun x Moon");

        // A freshly opened page of the same tag is used now that a shield exists. Its icon tap
        // must switch to the shield_hint3 text and start no activity, which rules out the prompt.
        TagHomePageActivity again = tagPage(followedTags(), "Sun x Moon");
        tap(again.findViewById(R.id.shieldImg));
        TextView hint = (TextView) again.findViewById(R.id.shield_txt);
        waitFor("the filter turned off", () -> again.getString(R.string.shield_hint3).equals(hint.getText().toString()));
        assertTrue(hint.isShown());
        assertTrue(shadowOf(again).getNextStartedActivity() == null);
    }

    @Test
    public void rolesOriginsAndUsersAreShieldedByNameAndRemoved() throws Exception {
        storeTags();
        BileiActivity bilei = shieldSettings(tagPage(followedTags(), "Sun x Moon"));

        BLSettingActivity role = open(bilei, R.id.role);
        pick(role, R.id.edit, "Su", "Sun");
        tap(role.findViewById(R.id.add));
        // After a role is added, shield_iv offers choices. The one with the shield_role_sex2 text
        // for "Sun" stores sub_detail "T".
        tap(role.findViewById(R.id.shield_iv), role.getString(R.string.shield_role_sex2, "Sun"));
        waitFor("the role shield", () -> server.getStore().find("shields", "roid", "r1") != null);
        assertEquals("T", server.getStore().find("shields", "roid", "r1").get("sub_detail").getAsString());
        shields(role, "Sun");

        BLSettingActivity origin = open(bilei, R.id.origin);
        pick(origin, R.id.edit, "Sunrise", "Sunrise Tales");
        // An origin is shielded by picking its name. The server shield must carry oid o5.
        tap(origin.findViewById(R.id.add));
        waitFor("the origin shield", () -> server.getStore().find("shields", "oid", "o5") != null);
        shields(origin, "Sunrise Tales");

        BLSettingActivity user = open(bilei, R.id.user);
        pick(user, R.id.edit, "Sun", "Sunny");
        tap(user.findViewById(R.id.add));
        waitFor("the user shield", () -> server.getStore().find("shields", "uid", "8") != null);
        shields(user, "Sunny");
        // A long press on the user row asks for confirmation. Its OK must remove the shield both
        // from the server and from the shown list.
        longPress(withText(user.findViewById(R.id.listview), "Sunny"));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok));
        waitFor("the user shield removed", () -> server.getStore().find("shields", "uid", "8") == null);
        waitFor("the user shield unlisted", () -> !shownTexts(user.findViewById(R.id.listview)).contains("Sunny"));
    }

    @Test
    public void aManAfterARoleOfTheOtherSexStillOffersTheBgShield() throws Exception {
        storeTags();
        // Role r3, Star, has sex "O", unlike Sun ("M") and Moon ("F").
        put("tags", "{\"sub_type\": \"role\", \"roid\": \"r3\", \"oid\": \"o5\", \"name\": \"Star\", \"sex\": \"O\"}");
        BLSettingActivity role = open(shieldSettings(tagPage(followedTags(), "Sun x Moon")), R.id.role);
        pick(role, R.id.edit, "St", "Star");
        tap(role.findViewById(R.id.add));
        // The choice offered for Star is dismissed through its cancel button, so no shield is
        // stored for r3.
        tap(role.findViewById(R.id.shield_iv).findViewById(R.id.cancel));

        pick(role, R.id.edit, "Su", "Sun");
        tap(role.findViewById(R.id.add));
        // After that cancel, picking Sun still offers the choice with the shield_role_sex1 text.
        // Tapping it stores sub_detail "BG" for r1.
        tap(role.findViewById(R.id.shield_iv), role.getString(R.string.shield_role_sex1, "Sun"));
        waitFor("the role shield", () -> server.getStore().find("shields", "roid", "r1") != null);
        assertEquals("BG", server.getStore().find("shields", "roid", "r1").get("sub_detail").getAsString());
    }
}
