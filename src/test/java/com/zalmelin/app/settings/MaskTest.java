package com.zalmelin.app.settings;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.zalmelin.app.R;
import com.zalmelin.app.activity.HomeActivity;
import com.zalmelin.app.activity.SubscriptionMaskActivity;
import com.zalmelin.app.fragment.HomeFragment;
import com.zalmelin.app.fragment.MaskSettingFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Masking a top/bottom role pair from the recommend page's shield button (U06).
 */
public class MaskTest extends SettingsTestBase {

    private MaskSettingFragment openMask() throws InterruptedException {
        HomeActivity home = homeOnTab(1);
        HomeFragment tab = fragment(home.getSupportFragmentManager(), HomeFragment.class);
        ((ViewPager) tab.getView().findViewById(R.id.viewpager)).setCurrentItem(1, false);
        tab.getView().findViewById(R.id.shield_ib).performClick();
        SubscriptionMaskActivity mask = Robolectric.buildActivity(SubscriptionMaskActivity.class, nextStarted(home)).setup().get();
        waitFor("the mask tab", () -> fragment(mask.getSupportFragmentManager(), MaskSettingFragment.class) != null);
        return fragment(mask.getSupportFragmentManager(), MaskSettingFragment.class);
    }

    private static void pick(View tab, int field, String name) throws InterruptedException {
        ((EditText) tab.findViewById(field)).setText(name);
        RecyclerView found = (RecyclerView) tab.findViewById(R.id.recycler_view);
        waitFor(name + " found", () -> {
            try {
                return rows(found, 1).contains(name + "|");
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        });
        rowWith(found, name + "|").performClick();
    }

    @Test
    public void aPickedPairIsMaskedAndListed() throws Exception {
        storeReader();
        put("tags", "{\"sub_type\": \"role\", \"roid\": \"r1\", \"name\": \"Sun\", \"sex\": \"M\"}");
        put("tags", "{\"sub_type\": \"role\", \"roid\": \"r2\", \"name\": \"Moon\", \"sex\": \"F\"}");
        View tab = openMask().getView();
        tab.findViewById(R.id.add_mask_btn).performClick();
        assertEquals(tab.getContext().getString(R.string.notice_please_input_search_content), ShadowToast.getTextOfLatestToast());

        pick(tab, R.id.top_et, "Sun");
        pick(tab, R.id.bottom_et, "Moon");
        tab.findViewById(R.id.add_mask_btn).performClick();
        waitFor("the mask", () -> server.getStore().find("shields", "kind", "pair") != null);
        assertEquals("r1", server.getStore().find("shields", "kind", "pair").get("top_roid").getAsString());
        assertEquals("r2", server.getStore().find("shields", "kind", "pair").get("bot_roid").getAsString());
        waitFor("the mask listed", () -> texts(tab.findViewById(R.id.label_fl)).contains("Sun"));
        assertTrue(texts(tab.findViewById(R.id.label_fl)).contains("Moon"));
    }
}
