/*
 * Hosts RewardFragment and passes the launching intent's extras in as its arguments. On a
 * non-default skin, the window background is first set from a night colour resource. A back press
 * lets the fragment post its event before the activity closes, and destruction logs a statistics
 * event.
 */
package com.zalmelin.app.view.ui;

import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;

import com.zalmelin.app.R;
import com.zalmelin.app.base.BaseActivity;
import com.zalmelin.app.plugin.statistics.StatisticsUtil;
import com.zalmelin.app.skinloader.skinHelp.SkinChangeHelper;

public class RewardActivity extends BaseActivity {
    /**
     * Kept so that onBackPressed can reach the fragment. It stays null until getFragment has run.
     */
    RewardFragment fragment;

    @Override
    protected Fragment getFragment() {
        if (!SkinChangeHelper.getInstance().isDefaultSkin()) {
            ColorDrawable dw = new ColorDrawable(getResources().getColor(R.color.color_00000000_000000b3_night));
            getWindow().setBackgroundDrawable(dw);
        }
        fragment = (RewardFragment) Fragment.instantiate(this, RewardFragment.class.getName(), getIntent().getExtras());
        return fragment;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        StatisticsUtil.onMobEvent("reward_present", "PresentCancel");
    }

    @Override
    public void onBackPressed() {
        if (fragment != null) {
            fragment.postEvent();
        }
        super.onBackPressed();
    }
}
