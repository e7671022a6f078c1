/*
 * Supplies the base activity with an AuthorSayWordFragment, created by Fragment.instantiate with
 * the launching intent's extras passed as its arguments.
 */
package com.zalmelin.app.activity;

import android.support.v4.app.Fragment;

import com.zalmelin.app.fragment.AuthorSayWordFragment;

public class AuthorWordActivity extends com.zalmelin.app.base.BaseActivity {

    @Override
    protected Fragment getFragment() {

        Fragment fragment = Fragment.instantiate(this,
                AuthorSayWordFragment.class.getName(), getIntent().getExtras());

        return fragment;
    }

}
