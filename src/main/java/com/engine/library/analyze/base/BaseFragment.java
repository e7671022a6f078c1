/*
 * An empty fragment base layered on BaseAnalyticsFragment, adding nothing.
 */
package com.engine.library.analyze.base;

public class BaseFragment extends BaseAnalyticsFragment {
}
