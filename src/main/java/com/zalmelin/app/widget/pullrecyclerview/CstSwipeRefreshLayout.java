package com.zalmelin.app.widget.pullrecyclerview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * The pull-down refresh of the paged lists; the next page comes from the list's scroll listener.
 */
public class CstSwipeRefreshLayout extends SwipeRefreshLayout {

    public CstSwipeRefreshLayout(Context context) {
        super(context);
    }

    public CstSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
