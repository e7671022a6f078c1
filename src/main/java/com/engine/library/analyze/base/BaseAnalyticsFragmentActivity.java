/*
 * An empty base that adds nothing to the support FragmentActivity.
 */
package com.engine.library.analyze.base;

import android.support.v4.app.FragmentActivity;

public class BaseAnalyticsFragmentActivity extends FragmentActivity {
}
