/*
 * Stand-in for com.scwang.smartrefresh.layout.api.RefreshKernel (SmartRefreshLayout, not served): the
 * layout's handle that a header gets in onInitialized; the app's header asks nothing of it.
 */
package com.scwang.smartrefresh.layout.api;

public interface RefreshKernel {
}
