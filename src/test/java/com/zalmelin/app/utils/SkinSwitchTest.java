/*
 * Checks a night-mode round trip under Robolectric. Two views get colour attributes registered
 * through SkinManager, and the root is added as a window view. Two calls to switchSkinMode then
 * flip the helper to night mode and back, with the title's text colour and the root's background
 * asserted at each step.
 */
package com.zalmelin.app.utils;

import android.graphics.drawable.ColorDrawable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.skinloader.SkinManager;
import com.zalmelin.app.skinloader.skinHelp.SkinChangeHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The night mode switch: views whose colours were registered with SkinManager take the "_night"
 * variant of each colour, keep a colour that has none, and go back on the next switch.
 */
@RunWith(RobolectricTestRunner.class)
public class SkinSwitchTest {

    @Test
    public void switchRecoloursRegisteredViews() {
        LinearLayout root = new LinearLayout(RuntimeEnvironment.getApplication());
        TextView title = new TextView(root.getContext());
        root.addView(title);
        // The textColor is registered and applied at once, so the title already shows 0xFF2E9FFF
        // before any switch.
        SkinManager.with(title).addViewAttrs("textColor", R.color.color_2e9fff).applySkin(true);
        SkinManager.with(root).addViewAttrs("background", R.color.color_ffffff).applySkin(true);
        // Only the root is added as a window view, yet the title, its child, is still expected to
        // change after the switch.
        SkinManager.getWindowViewManager().addWindowView(root);
        assertTrue(SkinChangeHelper.getInstance().isDefaultSkin());
        assertEquals(0xFF2E9FFF, title.getCurrentTextColor());

        SkinChangeHelper.getInstance().switchSkinMode(null);

        assertFalse(SkinChangeHelper.getInstance().isDefaultSkin());
        assertEquals(0xFFC3A589, title.getCurrentTextColor());
        // The background keeps the colour resolved straight from colour_ffffff, so a colour with
        // no night variant stays as it was.
        assertEquals(RuntimeEnvironment.getApplication().getResources().getColor(R.color.color_ffffff),
                ((ColorDrawable) root.getBackground()).getColor());

        // A second call with the same null argument turns night mode off again, and the default
        // blue returns.
        SkinChangeHelper.getInstance().switchSkinMode(null);

        assertTrue(SkinChangeHelper.getInstance().isDefaultSkin());
        assertEquals(0xFF2E9FFF, title.getCurrentTextColor());
    }
}
