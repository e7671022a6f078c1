/*
 * Hosts AddBookListFragment through BaseActivity's getFragment hook, passing the launching
 * intent's extras as the fragment's arguments.
 */
package com.app.bookend.activity;

import android.support.v4.app.Fragment;

import com.app.bookend.fragment.AddBookListFragment;
import com.zalmelin.app.base.BaseActivity;

public class AddBookListActivity extends BaseActivity {

	@Override
	protected Fragment getFragment() {
		return Fragment.instantiate(this,
				AddBookListFragment.class.getName(), getIntent().getExtras());
	}
}
