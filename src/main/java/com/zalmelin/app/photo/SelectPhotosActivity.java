/*
 * Hosts SelectPhotosFragment and, when a new intent brings it back to the front, forwards that
 * intent's folder title and selection to the same fragment so the grid reloads in place.
 */
package com.zalmelin.app.photo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.zalmelin.app.R;
import com.zalmelin.app.base.BaseActivity;

import java.io.File;

/**
 * 选择图片
 */
public class SelectPhotosActivity extends BaseActivity {

    private SelectPhotosFragment fragment;
    private String title;

    @Override
    protected Fragment getFragment() {
        // Kept so onNewIntent can reach the fragment built from the launching extras.
        fragment = (SelectPhotosFragment) Fragment.instantiate(this, SelectPhotosFragment.class.getName(), getIntent().getExtras());
        return fragment;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            title = getPathName(intent.getStringExtra("key-title"));
            if (TextUtils.isEmpty(title)) {
                title = getResources().getString(R.string.base_recently_photo);
            }
            fragment.setCentre();
            if (fragment != null) {
                Bundle bundle = intent.getExtras();
                if (bundle == null) {
                    bundle = new Bundle();
                }
                // key-title is copied unchanged rather than shortened, because setNewBundle treats
                // it as a folder path.
                bundle.putString("key-title", intent.getStringExtra("key-title"));
                fragment.setNewBundle(bundle);
            }
        }
    }

    private String getPathName(String path) {
        // Returns the text after the last separator, so /sdcard/DCIM gives DCIM; with no separator
        // the index is -1 and the whole string comes back.
        if (!TextUtils.isEmpty(path)) {
            int startIndex = path.lastIndexOf(File.separator);
            return path.substring(startIndex + 1);
        }
        return "";
    }

}
