package com.zalmelin.app.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * A vertical list divider drawn from a drawable.
 */
public class DividerDecoration extends DividerItemDecoration {

    public DividerDecoration(Context context, int drawableRes) {
        super(context, LinearLayoutManager.VERTICAL, drawableRes);
    }
}
