/*
 * Wraps a CircularProgressDrawable as the image of an ImageView, so the spinner is sized and laid
 * out like any image. Colours, background and start/stop go straight to the drawable, and
 * setInnerVisibility hides the circle by alpha rather than by view visibility.
 */
package com.zalmelin.app.widget.loadview;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.CircularProgressDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * The app's spinning loading circle.
 */
public class AppProgressBar extends ImageView {
    private final CircularProgressDrawable drawable;

    public AppProgressBar(Context context) {
        this(context, null);
    }

    public AppProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        drawable = new CircularProgressDrawable(context);
        drawable.setStyle(CircularProgressDrawable.DEFAULT);
        setImageDrawable(drawable);
    }

    /**
     * Takes colour resource ids, not colours. Each id is resolved to a colour through
     * ContextCompat against this view's context, and the drawable gets the colours in the same
     * order.
     */
    public void setColorSchemeResources(int... colorResIds) {
        int[] colors = new int[colorResIds.length];
        for (int i = 0; i < colorResIds.length; i++) {
            colors[i] = ContextCompat.getColor(getContext(), colorResIds[i]);
        }
        drawable.setColorSchemeColors(colors);
    }

    public void setProgressBarBackgroundColor(int color) {
        drawable.setBackgroundColor(color);
    }

    /**
     * Shows or hides the circle while the view keeps its place.
     */
    public void setInnerVisibility(int visibility) {
        // Alpha 255 shows the circle fully and 0 makes it invisible. The animation is stopped when
        // hidden so it does not keep running unseen.
        drawable.setAlpha(visibility == View.VISIBLE ? 255 : 0);
        if (visibility == View.VISIBLE) {
            drawable.start();
        } else {
            drawable.stop();
        }
    }

    public void startAnimation() {
        drawable.start();
    }

    public void stopAnimation() {
        drawable.stop();
    }
}
