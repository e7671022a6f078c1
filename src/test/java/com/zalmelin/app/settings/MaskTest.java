/*
 * Opens the mask tab of SubscriptionMaskActivity, reached through subscriptionMask(false), and
 * drives its two role fields against seeded role tags. In the first test, adding with nothing
 * picked gives the input notice. Picking Sun as top and Moon as bottom then stores a pair shield
 * with their role ids, and both names appear in label_fl. The second test types faster than
 * searches answer and checks that a stale answer does not fill the list.
 */
package com.zalmelin.app.settings;

import android.view.View;
import android.widget.EditText;

import com.zalmelin.app.R;
import com.zalmelin.app.activity.SubscriptionMaskActivity;
import com.zalmelin.app.fragment.MaskSettingFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Masking a top/bottom role pair from the recommend page's shield button.
 */
public class MaskTest extends SettingsTestBase {

    private MaskSettingFragment openMask() throws InterruptedException {
        SubscriptionMaskActivity mask = subscriptionMask(false);
        // The fragment is attached after the activity starts, so it is looked up only once it
        // exists.
        waitFor("the mask tab", () -> fragment(mask.getSupportFragmentManager(), MaskSettingFragment.class) != null);
        return fragment(mask.getSupportFragmentManager(), MaskSettingFragment.class);
    }

    /**
     * Setting the field's text starts a role search, and the found list is then tapped on the
     * name. Matching the name with a trailing newline asks for a whole line: "Sun\n" matches a row
     * reading Sun but not one reading Sunrise.
     */
    private static void pick(View tab, int field, String name) throws InterruptedException {
        ((EditText) tab.findViewById(field)).setText(name);
        View found = tab.findViewById(R.id.recycler_view);
        waitFor(name + " found", () -> shownTexts(found).contains(name + "\n"));
        tap(found, name);
    }

    @Test
    public void aPickedPairIsMaskedAndListed() throws Exception {
        storeReader();
        put("tags", "{\"sub_type\": \"role\", \"roid\": \"r1\", \"name\": \"Sun\", \"sex\": \"M\"}");
        put("tags", "{\"sub_type\": \"role\", \"roid\": \"r2\", \"name\": \"Moon\", \"sex\": \"F\"}");
        View tab = openMask().getView();
        // With both fields empty, the add button only shows a toast and stores nothing.
        tap(tab.findViewById(R.id.add_mask_btn));
        assertEquals(tab.getContext().getString(R.string.notice_please_input_search_content), ShadowToast.getTextOfLatestToast());

        pick(tab, R.id.top_et, "Sun");
        pick(tab, R.id.bottom_et, "Moon");
        tap(tab.findViewById(R.id.add_mask_btn));
        // The shield is stored under kind pair with the top role in top_roid and the bottom role
        // in bot_roid.
        waitFor("the mask", () -> server.getStore().find("shields", "kind", "pair") != null);
        assertEquals("r1", server.getStore().find("shields", "kind", "pair").get("top_roid").getAsString());
        assertEquals("r2", server.getStore().find("shields", "kind", "pair").get("bot_roid").getAsString());
        waitFor("the mask listed", () -> shownTexts(tab.findViewById(R.id.label_fl)).contains("Sun"));
        assertTrue(shownTexts(tab.findViewById(R.id.label_fl)).contains("Moon"));
    }

    /** Typing on before a search answers: only the roles of the text as it ends up are listed. */
    @Test
    public void onlyTheLastTextsRolesAreListed() throws Exception {
        storeReader();
        put("tags", "{\"sub_type\": \"role\", \"roid\": \"r1\", \"name\": \"Sun\", \"sex\": \"M\"}");
        put("tags", "{\"sub_type\": \"role\", \"roid\": \"r3\", \"name\": \"Sea\", \"sex\": \"F\"}");
        View tab = openMask().getView();
        EditText top = (EditText) tab.findViewById(R.id.top_et);
        // "S" would match both Sun and Sea, but "Su" matches only Sun, and the second text is set
        // before the first search can answer.
        top.setText("S");
        top.setText("Su");
        View found = tab.findViewById(R.id.recycler_view);
        waitFor("Sun found", () -> shownTexts(found).contains("Sun\n"));
        // After Sun appears, the test waits another 2 seconds so that a late answer for "S" has
        // time to arrive. If Sea then shows up, the list text is printed as the failure message.
        long settled = System.currentTimeMillis() + 2000;
        waitFor("both answers", () -> System.currentTimeMillis() > settled);
        assertFalse(shownTexts(found), shownTexts(found).contains("Sea"));
    }
}
