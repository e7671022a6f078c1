/*
 * Shows MyBookListFragment in this activity, passing the launching intent's extras to it as the
 * fragment's arguments.
 */
package com.app.bookend.activity;

import android.support.v4.app.Fragment;

import com.app.bookend.fragment.MyBookListFragment;
import com.zalmelin.app.base.BaseActivity;

public class MyBookListActivity extends BaseActivity {


    @Override
    protected Fragment getFragment() {
        return Fragment.instantiate(this, MyBookListFragment.class.getName(), getIntent().getExtras());
    }
}
