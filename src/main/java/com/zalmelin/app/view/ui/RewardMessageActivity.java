/*
 * Hosts RewardMessageFragment and passes the launching intent's extras through unchanged as the
 * fragment's arguments.
 */
package com.zalmelin.app.view.ui;

import android.support.v4.app.Fragment;

import com.zalmelin.app.base.BaseActivity;

public class RewardMessageActivity extends BaseActivity {
    @Override
    protected Fragment getFragment() {
        return Fragment.instantiate(this, RewardMessageFragment.class.getName(), getIntent().getExtras());
    }
}
