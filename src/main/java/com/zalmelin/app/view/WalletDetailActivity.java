/*
 * Shows WalletDetailFragment, which receives this activity's intent extras as its arguments.
 */
package com.zalmelin.app.view;

import android.support.v4.app.Fragment;

import com.zalmelin.app.base.BaseActivity;
import com.zalmelin.app.view.ui.WalletDetailFragment;

public class WalletDetailActivity extends BaseActivity {

    @Override
    protected Fragment getFragment() {
        return Fragment.instantiate(this, WalletDetailFragment.class.getName(),getIntent().getExtras());
    }
}
