package com.zalmelin.app.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * A LinearLayoutManager that measures all its rows, for a list inside a scrolling parent.
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    public FullyLinearLayoutManager(Context context) {
        super(context);
        setAutoMeasureEnabled(true);
    }
}
