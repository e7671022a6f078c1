/*
 * Hosts CashDetailFragment as the activity's only fragment, disabling fits-system-windows and
 * passing the intent's extras through as fragment arguments.
 */
package com.zalmelin.app.view.ui;

import android.support.v4.app.Fragment;

import com.zalmelin.app.base.BaseActivity;

public class CashDetailActivity extends BaseActivity {
    @Override
    protected Fragment getFragment() {
        setNoFitsSystemWindows();
        return Fragment.instantiate(CashDetailActivity.this, CashDetailFragment.class.getName(),
                getIntent().getExtras());
    }
}
