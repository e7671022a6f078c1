/*
 * Adds a heart glyph at a given screen point and animates it upward with a sideways drift while it
 * fades, then removes it.
 */
package com.zalmelin.app.view.animator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Random;

/**
 * Floats a heart up from a point, the way likes rise in a live stream.
 */
public class PeriscopeLayout extends RelativeLayout {
    /**
     * Each heart gets one of these colours at random.
     */
    private static final int[] COLORS = {Color.parseColor("#ff6b81"), Color.parseColor("#ff4757"), Color.parseColor("#ffa502")};
    private final Random random = new Random();

    public PeriscopeLayout(Context context) {
        super(context);
    }

    public PeriscopeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * location: x and y on screen, below the status bar, where the heart starts.
     */
    public void addHeart(int[] location) {
        final TextView heart = new TextView(getContext());
        heart.setText("\u2665");
        heart.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        heart.setTextColor(COLORS[random.nextInt(COLORS.length)]);
        int[] own = new int[2];
        getLocationOnScreen(own);
        addView(heart, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Screen x is made relative to this layout by subtracting the layout's own screen x; y is
        // used as given.
        heart.setX(location[0] - own[0]);
        heart.setY(location[1]);
        // The heart rises half the layout's height, or 400 pixels when the layout has not been
        // measured yet.
        float rise = getHeight() > 0 ? getHeight() / 2f : 400;
        heart.animate()
                .translationYBy(-rise)
                .translationXBy((random.nextFloat() - 0.5f) * 200)
                .alpha(0f)
                .setDuration(1500)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Removing the finished heart keeps hearts from piling up as children.
                        removeView(heart);
                    }
                })
                .start();
    }
}
