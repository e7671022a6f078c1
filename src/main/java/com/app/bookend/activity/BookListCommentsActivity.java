/*
 * Hosts BookListCommentsFragment built from the intent extras and keeps a reference to it so
 * activity results can be forwarded to the fragment.
 */
package com.app.bookend.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.app.bookend.fragment.BookListCommentsFragment;
import com.zalmelin.app.base.BaseActivity;

public class BookListCommentsActivity extends BaseActivity {
	BookListCommentsFragment instantiate;

	@Override
	protected Fragment getFragment() {
		 instantiate = (BookListCommentsFragment) Fragment.instantiate(this,
				BookListCommentsFragment.class.getName(), getIntent().getExtras());
		return instantiate;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Stays null until getFragment has run, so results arriving earlier are not forwarded.
		if (instantiate != null){
			instantiate.onActivityResult(requestCode, resultCode, data);
		}
	}
}
