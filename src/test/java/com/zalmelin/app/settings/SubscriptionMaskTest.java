/*
 * Covers the shield button's subscription screen: searching origins, and subscribing through
 * SelectSubscriptionActivity's CP, role and other tabs. Each new screen is built from the intent
 * the previous one started, and a picked role's pairing result is carried back by hand. Outcomes
 * are checked as rows in the stub server's store, including one test where the origin subscription
 * is added beside the existing CP and role subscriptions. A search with no hits offers a report,
 * which is stored as feedback.
 */
package com.zalmelin.app.settings;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.zalmelin.app.R;
import com.zalmelin.app.activity.RoleSubActivity;
import com.zalmelin.app.activity.SelectSubscriptionActivity;
import com.zalmelin.app.activity.SubscriptionMaskActivity;
import com.zalmelin.app.fragment.SubscriptionCpFragment;
import com.zalmelin.app.fragment.SubscriptionOtherFragment;
import com.zalmelin.app.fragment.SubscriptionRoleFragment;
import com.zalmelin.app.fragment.SubscriptionSettingFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The recommend page's shield button: subscribing to an origin book's CP, a role with its pairing, and the whole
 * origin, which keeps the CP and role subscriptions, and reporting a missing origin.
 */
public class SubscriptionMaskTest extends SettingsTestBase {

    /**
     * The flag goes to subscriptionMask. The settings tab is selected by its string title, and its
     * view is brought into sight before tests reach into it.
     */
    private SubscriptionMaskActivity openMask(boolean follows) throws InterruptedException {
        SubscriptionMaskActivity mask = subscriptionMask(follows);
        tap(mask.findViewById(R.id.tab), mask.getString(R.string.subscription_setting));
        inSight(fragment(mask.getSupportFragmentManager(), SubscriptionSettingFragment.class).getView());
        return mask;
    }

    /**
     * The search box lives inside the settings fragment, so it can only be reached after openMask
     * has selected that tab.
     */
    private static EditText searchField(SubscriptionMaskActivity mask) {
        return (EditText) fragment(mask.getSupportFragmentManager(), SubscriptionSettingFragment.class).getView()
                .findViewById(R.id.search_et);
    }

    @Test
    public void subscribesToAFoundOriginsCp() throws Exception {
        storeReader();
        // The CP carries the origin's oid o5, which ties it to Sunrise Tales so that it appears on
        // that origin's CP tab.
        put("tags", "{\"sub_type\": \"origin\", \"oid\": \"o5\", \"name\": \"Sunrise Tales\"}");
        put("tags", "{\"sub_type\": \"cp\", \"cpid\": \"cp3\", \"oid\": \"o5\", \"name\": \"Sun x Moon\","
                + " \"top_role\": {\"roid\": \"r1\", \"name\": \"Sun\"}, \"bot_role\": {\"roid\": \"r2\", \"name\": \"Moon\"}}");
        SubscriptionMaskActivity mask = openMask(false);
        searchField(mask).setText("Sunrise");
        View origins = fragment(mask.getSupportFragmentManager(), SubscriptionSettingFragment.class)
                .getView().findViewById(R.id.recycler_view);
        assertTrue(listed(origins, 1).contains("Sunrise Tales\n"));
        tap(origins, "Sunrise Tales");
        // Tapping an origin starts SelectSubscriptionActivity, which is built from the started
        // intent, since Robolectric does not launch it.
        SelectSubscriptionActivity select = Robolectric.buildActivity(SelectSubscriptionActivity.class, nextStarted(mask))
                .setup().get();
        waitFor("the CP tab", () -> fragment(select.getSupportFragmentManager(), SubscriptionCpFragment.class) != null);
        View cps = fragment(select.getSupportFragmentManager(), SubscriptionCpFragment.class)
                .getView().findViewById(R.id.recycler_view);
        String rows = listed(cps, 2);
        assertTrue(rows, rows.contains("Sun x Moon\n"));
        // The subscribe button is taken from inside the matching row, so the tap subscribes to
        // that CP and not to another row's.
        tap(rowWith(cps, "Sun x Moon").findViewById(R.id.subscribe_btn));
        waitFor("the subscription", () -> server.getStore().find("subscriptions", "cpid", "cp3") != null);
    }

    /**
     * Switches SelectSubscriptionActivity to the tab with the given title and waits for its
     * fragment to attach. It then brings the fragment into sight and returns its list.
     */
    private static View tabList(SelectSubscriptionActivity select, String title,
                                Class<? extends android.support.v4.app.Fragment> tab) throws InterruptedException {
        tap(select.findViewById(R.id.tab), title);
        waitFor(title, () -> fragment(select.getSupportFragmentManager(), tab) != null);
        inSight(fragment(select.getSupportFragmentManager(), tab).getView());
        return fragment(select.getSupportFragmentManager(), tab).getView().findViewById(R.id.recycler_view);
    }

    @Test
    public void subscribesToAnOriginsRoleAndTheOriginKeepingItsCp() throws Exception {
        storeReader();
        put("tags", "{\"sub_type\": \"origin\", \"oid\": \"o5\", \"name\": \"Sunrise Tales\"}");
        put("tags", "{\"sub_type\": \"cp\", \"cpid\": \"cp3\", \"oid\": \"o5\", \"name\": \"Sun x Moon\"}");
        put("tags", "{\"sub_type\": \"role\", \"roid\": \"r1\", \"oid\": \"o5\", \"name\": \"Sun\", \"sex\": \"M\"}");
        // The reader already has a subscription to this origin's CP, sbid 1. It must survive the
        // origin-wide subscription made at the end of the test.
        put("subscriptions", "{\"uid\": \"7\", \"sbid\": \"1\", \"sub_type\": \"cp\", \"cpid\": \"cp3\", \"oid\": \"o5\", \"name\": \"Sun x Moon\"}");
        SubscriptionMaskActivity mask = openMask(true);
        searchField(mask).setText("Sunrise");
        View origins = fragment(mask.getSupportFragmentManager(), SubscriptionSettingFragment.class)
                .getView().findViewById(R.id.recycler_view);
        listed(origins, 1);
        tap(origins, "Sunrise Tales");
        SelectSubscriptionActivity select = Robolectric.buildActivity(SelectSubscriptionActivity.class, nextStarted(mask))
                .setup().get();

        View roles = tabList(select, select.getString(R.string.role), SubscriptionRoleFragment.class);
        waitFor("the roles", () -> shownTexts(roles).contains("Sun\n"));
        tap(rowWith(roles, "Sun").findViewById(R.id.subscribe_btn));
        // Subscribing to a role opens RoleSubActivity to choose its pairing, not storing the
        // subscription at once.
        Intent pick = nextStarted(select);
        assertEquals(RoleSubActivity.class.getName(), pick.getComponent().getClassName());
        RoleSubActivity pairing = Robolectric.buildActivity(RoleSubActivity.class, pick).setup().get();
        tap(pairing.findViewById(R.id.tTb));
        tap(pairing.findViewById(R.id.sure));
        // The pairing screen's result code and intent are handed to the select screen by hand.
        // Only then is the role subscription sent.
        shadowOf(select).receiveResult(pick, shadowOf(pairing).getResultCode(), shadowOf(pairing).getResultIntent());
        waitFor("the role subscription", () -> server.getStore().find("subscriptions", "roid", "r1") != null);
        // sub_detail is stored as a JSON array, so its text form is ["T"] and not the plain string
        // T.
        assertEquals("[\"T\"]", server.getStore().find("subscriptions", "roid", "r1").get("sub_detail").toString());

        View others = tabList(select, select.getString(R.string.other), SubscriptionOtherFragment.class);
        tap(rowWith(others, select.getString(R.string.subscribe_all)).findViewById(R.id.subscribe_btn));
        waitFor("the origin subscription", () -> server.getStore().find("subscriptions", "sub_type", "origin") != null);
        // Three rows, namely the existing CP, the new role and the new origin, show that
        // subscribing to the whole origin adds a row beside the narrower ones instead of replacing
        // them.
        assertEquals(3, server.getStore().list("subscriptions").size());
        assertTrue(server.getStore().find("subscriptions", "cpid", "cp3") != null);
    }

    @Test
    public void aMissingOriginIsReported() throws Exception {
        // No origin is stored, so the search for "Moonfall" finds nothing and the report button
        // appears.
        storeReader();
        SubscriptionMaskActivity mask = openMask(false);
        searchField(mask).setText("Moonfall");
        waitFor("the report button", () -> mask.findViewById(R.id.commit_origin_data_btn).isShown());
        tap(mask.findViewById(R.id.commit_origin_data_btn));
        waitFor("the report", () -> server.getStore().list("feedback").size() == 1);
        // The single feedback row records its type as origin and the searched text as its content.
        assertEquals("origin", server.getStore().list("feedback").get(0).getAsJsonObject().get("type").getAsString());
        assertEquals("Moonfall", server.getStore().list("feedback").get(0).getAsJsonObject().get("content").getAsString());
    }
}
