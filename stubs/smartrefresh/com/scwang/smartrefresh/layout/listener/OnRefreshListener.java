/*
 * Stand-in for com.scwang.smartrefresh.layout.listener.OnRefreshListener (SmartRefreshLayout, not
 * served).
 */
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener {

    void onRefresh(RefreshLayout refreshlayout);
}
