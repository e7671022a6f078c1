package com.zalmelin.app.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The cover chooser's pager: the neighbouring covers stay visible beside the current one.
 */
public class CoverChooseViewPager extends ViewPager {

    public CoverChooseViewPager(Context context) {
        this(context, null);
    }

    public CoverChooseViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClipChildren(false);
    }
}
