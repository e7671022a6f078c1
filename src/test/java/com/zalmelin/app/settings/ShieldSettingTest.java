package com.zalmelin.app.settings;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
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
 * The shield icon of a tag's page: the first tap without shields leads to the shield settings, where a CP is
 * shielded by its two roles' names (S14); once shields are set, a tap turns the shield filter off and on (S16).
 */
public class ShieldSettingTest extends SettingsTestBase {

    private TagHomePageActivity openTagPage() {
        return Robolectric.buildActivity(TagHomePageActivity.class, new Intent().putExtra("type", "cp")
                .putExtra("cpId", "cp3").putExtra("title", "Sun x Moon")).setup().get();
    }

    @Test
    public void theFirstTapLeadsToShieldingACpAndLaterTapsToggleTheFilter() throws Exception {
        storeReader();
        put("tags", "{\"sub_type\": \"cp\", \"cpid\": \"cp3\", \"name\": \"Sun x Moon\","
                + " \"top_role\": {\"roid\": \"r1\", \"name\": \"Sun\"}, \"bot_role\": {\"roid\": \"r2\", \"name\": \"Moon\"}}");
        TagHomePageActivity page = openTagPage();
        page.findViewById(R.id.shieldImg).performClick();
        waitFor("the shield prompt", () -> ShadowDialog.getLatestDialog() instanceof SimpleDialog
                && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        BileiActivity bilei = Robolectric.buildActivity(BileiActivity.class, nextStarted(page)).setup().get();
        bilei.findViewById(R.id.cp).performClick();
        Intent cpSetting = nextStarted(bilei);
        assertEquals(BLSettingActivity.class.getName(), cpSetting.getComponent().getClassName());
        BLSettingActivity setting = Robolectric.buildActivity(BLSettingActivity.class, cpSetting).setup().get();
        ((EditText) setting.findViewById(R.id.edit1)).setText("Sun");
        ((EditText) setting.findViewById(R.id.edit2)).setText("Moon");
        setting.findViewById(R.id.add).performClick();
        waitFor("the CP shield", () -> server.getStore().find("shields", "cpid", "cp3") != null);
        ListView shields = (ListView) setting.findViewById(R.id.listview);
        waitFor("the CP shield listed", () -> shields.getAdapter() != null && shields.getAdapter().getCount() > 1
                && texts(shields.getAdapter().getView(0, null, shields)).contains("Sun x Moon"));

        TagHomePageActivity again = openTagPage();
        again.findViewById(R.id.shieldImg).performClick();
        TextView hint = (TextView) again.findViewById(R.id.shield_txt);
        waitFor("the filter turned off", () -> again.getString(R.string.shield_hint3).equals(hint.getText().toString()));
        assertTrue(hint.isShown());
        assertTrue(shadowOf(again).getNextStartedActivity() == null);
    }
}
