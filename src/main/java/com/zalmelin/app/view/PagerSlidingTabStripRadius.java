/*
 * Replaces the base strip's flat indicator with a rounded bar 3 dp tall, reusing the base class's
 * bounds and paint.
 */
package com.zalmelin.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * A PagerSlidingTabStrip whose indicator is a rounded bar.
 */
public class PagerSlidingTabStripRadius extends PagerSlidingTabStrip {

    public PagerSlidingTabStripRadius(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStripRadius(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Set after super so it overrides the base 2 dp.
        indicatorHeight = dp(3);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (isInEditMode() || tabsContainer.getChildCount() == 0) {
            return;
        }
        float[] bounds = getIndicatorBounds();
        int height = getHeight();
        // A corner radius of half the height gives fully round ends: 3 dp at density 2 is 6 px
        // tall with a 3 px radius.
        canvas.drawRoundRect(new RectF(bounds[0], height - indicatorHeight, bounds[1], height),
                indicatorHeight / 2f, indicatorHeight / 2f, indicatorPaint);
    }
}
