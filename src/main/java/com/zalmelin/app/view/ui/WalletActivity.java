/*
 * Hosts a WalletFragment built from the launching intent's extras, after first calling
 * setNoFitsSystemWindows.
 */
package com.zalmelin.app.view.ui;

import android.support.v4.app.Fragment;

import com.zalmelin.app.base.BaseActivity;

public class WalletActivity extends BaseActivity {

    @Override
    protected Fragment getFragment() {
        setNoFitsSystemWindows();
        return WalletFragment.instantiate(this, WalletFragment.class.getName(), getIntent().getExtras());
    }
}
