/*
 * Hosts MyIncomeFragment, handing it the launching intent's extras as arguments after turning off
 * fits-system-windows.
 */
package com.zalmelin.app.view.ui;

import android.support.v4.app.Fragment;

import com.zalmelin.app.base.BaseActivity;

public class MyIncomeActivity extends BaseActivity {
    @Override
    protected Fragment getFragment() {
        setNoFitsSystemWindows();
        return Fragment.instantiate(this, MyIncomeFragment.class.getName(), getIntent().getExtras());
    }
}
