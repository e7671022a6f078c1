/*
 * Turns raw touches into two gestures through one GestureDetector. A confirmed single tap becomes
 * the view's click, and a double tap toggles an animated scale between 1 and 2.
 */
package com.zalmelin.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * An image preview: a double tap zooms to twice the size around the tapped point and back, a
 * single tap is a click.
 */
public class DoubleScaleImageView extends ImageView {
    private static final float DOUBLE_SCALE = 2f;
    private final GestureDetector gestureDetector;

    public DoubleScaleImageView(Context context) {
        this(context, null);
    }

    public DoubleScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event keeps the rest of the gesture coming. onTouchEvent
                // returns this result, and a view that declines ACTION_DOWN gets no later events.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Any scale above 1 counts as zoomed, so the next double tap animates back. The
                // pivot stays where the zoom-in put it, so the image shrinks back around the same
                // point.
                if (getScaleX() > 1f) {
                    animate().scaleX(1f).scaleY(1f).setDuration(200).start();
                } else {
                    // Setting the pivot to the tap keeps that point still: a tap at (120, 80)
                    // stays at (120, 80) while the rest of the image doubles away from it.
                    setPivotX(e.getX());
                    setPivotY(e.getY());
                    animate().scaleX(DOUBLE_SCALE).scaleY(DOUBLE_SCALE).setDuration(200).start();
                }
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }
}
