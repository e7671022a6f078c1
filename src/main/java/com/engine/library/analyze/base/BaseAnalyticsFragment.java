/*
 * An empty Fragment base that adds nothing to the support Fragment.
 */
package com.engine.library.analyze.base;

import android.support.v4.app.Fragment;

public class BaseAnalyticsFragment extends Fragment {
}
