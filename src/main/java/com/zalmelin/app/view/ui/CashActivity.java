/*
 * Hosts CashFragment as the activity's only fragment, disabling fits-system-windows and passing
 * the intent's extras through as fragment arguments.
 */
package com.zalmelin.app.view.ui;

import android.support.v4.app.Fragment;

import com.zalmelin.app.base.BaseActivity;

public class CashActivity extends BaseActivity {

    @Override
    protected Fragment getFragment() {
        setNoFitsSystemWindows();
        return Fragment.instantiate(CashActivity.this, CashFragment.class.getName(),
                getIntent().getExtras());
    }
}
