/*
 * Supplies the base activity with an AtMessageFragment whose arguments are this activity's intent
 * extras.
 */
package com.zalmelin.app.activity;

import android.support.v4.app.Fragment;

import com.zalmelin.app.fragment.AtMessageFragment;

public class AtMessageActivity extends com.zalmelin.app.base.BaseActivity {

	@Override
	protected Fragment getFragment() {
		return Fragment.instantiate(this,AtMessageFragment.class.getName(),getIntent().getExtras());
	}
}
