package com.zalmelin.app.write.widget.expand_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A row whose top view slides aside to show the actions under it.
 */
public class SwipeItemLayout extends FrameLayout {

    public SwipeItemLayout(Context context) {
        super(context);
    }

    public SwipeItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Slides the top view back over the actions.
     */
    public void closeWithAnim() {
        View top = getChildAt(getChildCount() - 1);
        if (top != null) {
            top.animate().translationX(0).setDuration(200).start();
        }
    }
}
