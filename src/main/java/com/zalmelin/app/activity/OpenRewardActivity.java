/*
 * Hosts OpenRewardFragment, created through Fragment.instantiate with this activity's intent
 * extras as its arguments.
 */
package com.zalmelin.app.activity;

import android.support.v4.app.Fragment;

import com.zalmelin.app.fragment.OpenRewardFragment;

public class OpenRewardActivity extends com.zalmelin.app.base.BaseActivity {

    @Override
    protected Fragment getFragment() {
        return Fragment.instantiate(this, OpenRewardFragment.class.getName(), this.getIntent().getExtras());
    }
}
