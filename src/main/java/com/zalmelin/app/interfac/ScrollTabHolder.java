/*
 * Lets tabbed pages share scroll state: adjustScroll applies a height, and onScroll relays list
 * scrolls tagged with their page position.
 */
package com.zalmelin.app.interfac;

import android.widget.AbsListView;

public interface ScrollTabHolder {
    void adjustScroll(int scrollHeight);

    void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int pagePosition);
}
