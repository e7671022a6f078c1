/*
 * Draws nothing until startAnimation runs a ValueAnimator from 0 to 1. Each frame stores the
 * animated value in fraction and invalidates the drawable. draw then paints a circle at the centre
 * of the bounds, with its radius growing as radius times fraction and its alpha falling from the
 * colour's own alpha to zero.
 */
package com.zalmelin.app.animation;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Ripple background: a circle of the given colour grows from the centre to the given radius while
 * fading out. As a background (isBg) the wave keeps repeating; otherwise it runs once.
 */
public class WaveDrawable extends Drawable {
    /**
     * Length of one wave, in milliseconds.
     */
    private static final long DURATION = 600;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int color;
    private final int radius;
    private final boolean isBg;
    /**
     * Starts at 1 so nothing is drawn before the first animation frame.
     */
    private float fraction = 1f;

    public WaveDrawable(int color, int radius) {
        this(color, radius, false);
    }

    public WaveDrawable(int color, int radius, boolean isBg) {
        this.color = color;
        this.radius = radius;
        this.isBg = isBg;
        paint.setColor(color);
    }

    public void startAnimation() {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION);
        if (isBg) {
            // Only the background form repeats; a single wave stops at fraction 1, where draw
            // paints nothing.
            animator.setRepeatCount(ValueAnimator.INFINITE);
        }
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                fraction = (Float) animation.getAnimatedValue();
                invalidateSelf();
            }
        });
        animator.start();
    }

    @Override
    public void draw(Canvas canvas) {
        // At fraction 1 the circle would be full size and fully transparent, so drawing is
        // skipped.
        if (fraction >= 1f) {
            return;
        }
        Rect bounds = getBounds();
        // The alpha scales the colour's own alpha. With a colour alpha of 255 at fraction 0.4, the
        // alpha is (int)(255 * 0.6) = 153 and the circle radius is radius * 0.4.
        paint.setAlpha((int) (android.graphics.Color.alpha(color) * (1f - fraction)));
        canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), radius * fraction, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        // draw sets the paint alpha again on every frame it paints, which replaces a value set
        // here.
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Translucent because the wave fades and covers only a circle.
        return PixelFormat.TRANSLUCENT;
    }
}
