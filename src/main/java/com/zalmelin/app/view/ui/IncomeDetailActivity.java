/*
 * Hosts IncomeDetailFragment, built from the launching intent's extras, with system-window fitting
 * turned off.
 */
package com.zalmelin.app.view.ui;

import android.support.v4.app.Fragment;

import com.zalmelin.app.base.BaseActivity;

public class IncomeDetailActivity extends BaseActivity {

    @Override
    protected Fragment getFragment() {
        setNoFitsSystemWindows();
        return Fragment.instantiate(this, IncomeDetailFragment.class.getName(), getIntent().getExtras());
    }
}
