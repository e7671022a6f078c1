/*
 * Stacks its children vertically and shows or hides the first child through pullDown and pullUp.
 * Each call records the state in isShowTopView and then tells the listener. Nothing here reacts to
 * touch; the calls come from outside.
 */
package com.zalmelin.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A column whose first child is a top view that is pulled down into sight or pushed up out of it.
 */
public class PullDownView extends LinearLayout {

    public interface OnPullChangeListerner {
        void onPullDown();

        void onPullUp();
    }

    /**
     * Set by every pullDown and pullUp call, whether or not a child was actually shown or hidden.
     */
    public boolean isShowTopView;
    private OnPullChangeListerner onPullChangeListerner;

    public PullDownView(Context context) {
        this(context, null);
    }

    public PullDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnPullChangeListerner(OnPullChangeListerner onPullChangeListerner) {
        this.onPullChangeListerner = onPullChangeListerner;
    }

    public void pullDown() {
        setTopViewVisible(true);
        if (onPullChangeListerner != null) {
            // The listener is told on each call, even when the top view was already in that state.
            onPullChangeListerner.onPullDown();
        }
    }

    public void pullUp() {
        setTopViewVisible(false);
        if (onPullChangeListerner != null) {
            onPullChangeListerner.onPullUp();
        }
    }

    private void setTopViewVisible(boolean visible) {
        isShowTopView = visible;
        // The first child is hidden only when another child follows it, so a lone child never
        // changes. GONE also frees its space in the column.
        if (getChildCount() > 1) {
            getChildAt(0).setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
