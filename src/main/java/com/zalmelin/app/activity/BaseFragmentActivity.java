package com.zalmelin.app.activity;

/**
 * Base of the screens that host fragments; BaseActivity is already a FragmentActivity.
 */
public abstract class BaseFragmentActivity extends BaseActivity {
}
