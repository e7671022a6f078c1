/*
 * Hosts a BookFollowFragment, handing it this activity's intent extras as the fragment's
 * arguments.
 */
package com.zalmelin.app.activity;

import android.support.v4.app.Fragment;

import com.zalmelin.app.fragment.BookFollowFragment;

public class BookFollowActivity extends com.zalmelin.app.base.BaseActivity{
	
	@Override
	protected Fragment getFragment() {
		return Fragment.instantiate(this, BookFollowFragment.class.getName(), getIntent().getExtras());
	}

}
