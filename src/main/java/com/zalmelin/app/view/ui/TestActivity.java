/*
 * Hosts TestFragment and passes it the extras of the launching intent as its arguments.
 */
package com.zalmelin.app.view.ui;

import android.support.v4.app.Fragment;

import com.zalmelin.app.base.BaseActivity;

public class TestActivity extends BaseActivity{
	
	
	@Override
	protected Fragment getFragment() {
      return Fragment.instantiate(this,TestFragment.class.getName(),getIntent().getExtras());
	}
}
