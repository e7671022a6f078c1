package com.zalmelin.app.settings;

import android.view.View;
import android.widget.EditText;

import com.zalmelin.app.R;
import com.zalmelin.app.activity.SelectSubscriptionActivity;
import com.zalmelin.app.activity.SubscriptionMaskActivity;
import com.zalmelin.app.fragment.SubscriptionCpFragment;
import com.zalmelin.app.fragment.SubscriptionSettingFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The recommend page's shield button: subscribing to an origin book's CP (U04) and reporting a missing origin
 * (U05).
 */
public class SubscriptionMaskTest extends SettingsTestBase {

    private SubscriptionMaskActivity openMask() throws InterruptedException {
        SubscriptionMaskActivity mask = subscriptionMask();
        tap(mask.findViewById(R.id.tab), mask.getString(R.string.subscription_setting));
        inSight(fragment(mask.getSupportFragmentManager(), SubscriptionSettingFragment.class).getView());
        return mask;
    }

    private static EditText searchField(SubscriptionMaskActivity mask) {
        return (EditText) fragment(mask.getSupportFragmentManager(), SubscriptionSettingFragment.class).getView()
                .findViewById(R.id.search_et);
    }

    @Test
    public void subscribesToAFoundOriginsCp() throws Exception {
        storeReader();
        put("tags", "{\"sub_type\": \"origin\", \"oid\": \"o5\", \"name\": \"Sunrise Tales\"}");
        put("tags", "{\"sub_type\": \"cp\", \"cpid\": \"cp3\", \"oid\": \"o5\", \"name\": \"Sun x Moon\","
                + " \"top_role\": {\"roid\": \"r1\", \"name\": \"Sun\"}, \"bot_role\": {\"roid\": \"r2\", \"name\": \"Moon\"}}");
        SubscriptionMaskActivity mask = openMask();
        searchField(mask).setText("Sunrise");
        View origins = fragment(mask.getSupportFragmentManager(), SubscriptionSettingFragment.class)
                .getView().findViewById(R.id.recycler_view);
        assertTrue(listed(origins, 1).contains("Sunrise Tales|"));
        tap(origins, "Sunrise Tales");
        SelectSubscriptionActivity select = Robolectric.buildActivity(SelectSubscriptionActivity.class, nextStarted(mask))
                .setup().get();
        waitFor("the CP tab", () -> fragment(select.getSupportFragmentManager(), SubscriptionCpFragment.class) != null);
        View cps = fragment(select.getSupportFragmentManager(), SubscriptionCpFragment.class)
                .getView().findViewById(R.id.recycler_view);
        String rows = listed(cps, 2);
        assertTrue(rows, rows.contains("Sun x Moon|"));
        tap(rowWith(cps, "Sun x Moon").findViewById(R.id.subscribe_btn));
        waitFor("the subscription", () -> server.getStore().find("subscriptions", "cpid", "cp3") != null);
    }

    @Test
    public void aMissingOriginIsReported() throws Exception {
        storeReader();
        SubscriptionMaskActivity mask = openMask();
        searchField(mask).setText("Moonfall");
        waitFor("the report button", () -> mask.findViewById(R.id.commit_origin_data_btn).isShown());
        tap(mask.findViewById(R.id.commit_origin_data_btn));
        waitFor("the report", () -> server.getStore().list("feedback").size() == 1);
        assertEquals("origin", server.getStore().list("feedback").get(0).getAsJsonObject().get("type").getAsString());
        assertEquals("Moonfall", server.getStore().list("feedback").get(0).getAsJsonObject().get("content").getAsString());
    }
}
