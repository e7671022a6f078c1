/*
 * Hosts AliBindFragment full-screen by turning off fits-system-windows and passing the launching
 * intent's extras to the fragment as its arguments.
 */
package com.zalmelin.app.view.ui;

import android.support.v4.app.Fragment;

import com.zalmelin.app.base.BaseActivity;

public class AliBindActivity extends BaseActivity{
    public String authorRealName = "";

    @Override
    protected Fragment getFragment() {
        setNoFitsSystemWindows();
        return Fragment.instantiate(AliBindActivity.this, AliBindFragment.class.getName(),
                getIntent().getExtras());
    }
}
