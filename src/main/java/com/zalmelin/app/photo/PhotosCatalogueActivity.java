/*
 * Hosts a PhotosCatalogueFragment built from the launching intent's extras and forwards any later
 * "key-list" path list to it.
 */
package com.zalmelin.app.photo;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.zalmelin.app.base.BaseActivity;

public class PhotosCatalogueActivity extends BaseActivity {
    private PhotosCatalogueFragment fragment;

    @Override
    protected Fragment getFragment() {
        fragment = (PhotosCatalogueFragment) Fragment.instantiate(this, PhotosCatalogueFragment.class.getName(), getIntent().getExtras());
        return fragment;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The fragment exists only after getFragment has run, hence the null check.
        if (fragment != null && intent != null && intent.getExtras() != null) {
            fragment.setSelectList(intent.getExtras().getStringArrayList("key-list"));
        }
    }
}
