/*
 * Hosts SubStoryGuideFragment with the launching intent's extras as its arguments, and turns off
 * fits-system-windows before creating it.
 */
package com.zalmelin.app.activity;

import android.support.v4.app.Fragment;

import com.zalmelin.app.fragment.SubStoryGuideFragment;

public class SubGuideActivity extends com.zalmelin.app.base.BaseActivity {
    @Override
    protected Fragment getFragment() {
        setNoFitsSystemWindows();
        return Fragment.instantiate(this, SubStoryGuideFragment.class.getName(), getIntent().getExtras());
    }
}
