/*
 * Hosts ChapterChoseFragment as this screen's content and passes it this activity's intent extras
 * as the fragment arguments.
 */
package com.zalmelin.app.activity;

import android.support.v4.app.Fragment;

import com.zalmelin.app.fragment.ChapterChoseFragment;

public class ChapterChoseActivity extends com.zalmelin.app.base.BaseActivity {
    @Override
    protected Fragment getFragment() {
        return Fragment.instantiate(this, ChapterChoseFragment.class.getName(), getIntent().getExtras());
    }
}
