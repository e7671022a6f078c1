/*
 * Supplies the base activity with an AtUserListFragment built from this activity's intent extras,
 * and declares a callback for reporting the user behind a clicked item.
 */
package com.zalmelin.app.activity;

import android.support.v4.app.Fragment;

import com.zalmelin.app.data.model.User;
import com.zalmelin.app.fragment.AtUserListFragment;

public class AtUserListActivity extends com.zalmelin.app.base.BaseActivity {

    @Override
    protected Fragment getFragment() {
        return Fragment.instantiate(this, AtUserListFragment.class.getName(), getIntent().getExtras());
    }

    public interface OnClickUserItemListener{
        void onItemClick(User user);
    }
}
