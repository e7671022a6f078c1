/*
 * Hosts the ranking screen by inflating FeedRankFragment with the launching intent's extras, with
 * system-window fitting turned off. The constants below choose which ranking tabs appear.
 */
package com.zalmelin.app.view.ui;

import android.support.v4.app.Fragment;

import com.zalmelin.app.base.BaseActivity;

public class FeedRankActivity extends BaseActivity {

    public static final int ALL_RANK = 0;
    public static final int REWARD_RANK = 1;
    public static final int FISH_RANK = 2;

    @Override
    protected Fragment getFragment() {
        setNoFitsSystemWindows();
        return Fragment.instantiate(this, FeedRankFragment.class.getName(), getIntent().getExtras());
    }
}
