/*
 * Draws exploding particles for views on a full-window overlay. explode copies the view into a
 * bitmap, samples a 15 by 15 grid of its pixel colours into an Explosion with random velocities,
 * and starts an animator. That animator's progress runs from 0 to 1 over DURATION milliseconds and
 * drives onDraw. The Explosion is dropped when its animator ends, and several explosions can run
 * at once, each with its own progress.
 */
package com.zalmelin.app.view.explosionfield;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * A transparent layer over the window that breaks a view into coloured particles flying apart,
 * while the view itself fades out.
 */
public class ExplosionField extends View {
    private static final long DURATION = 1024;
    private static final int PARTICLE_GRID = 15;
    private final List<Explosion> explosions = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Random random = new Random();
    private final int[] location = new int[2];

    public ExplosionField(Context context) {
        super(context);
    }

    public static ExplosionField attach2Window(Activity activity) {
        // The overlay is added last to the activity's content view, so it draws above the content.
        ViewGroup rootView = (ViewGroup) activity.findViewById(Window.ID_ANDROID_CONTENT);
        ExplosionField explosionField = new ExplosionField(activity);
        rootView.addView(explosionField, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return explosionField;
    }

    public void explode(final View view) {
        // Bitmap.createBitmap rejects a zero width or height, so views not yet laid out are
        // skipped.
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            return;
        }
        Rect bound = new Rect();
        view.getGlobalVisibleRect(bound);
        getLocationOnScreen(location);
        int[] viewLocation = new int[2];
        view.getLocationOnScreen(viewLocation);
        // Moves the rectangle to the view's position in this overlay's coordinates, so particles
        // start where the view was seen.
        bound.offsetTo(viewLocation[0] - location[0], viewLocation[1] - location[1]);

        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        final Explosion explosion = new Explosion(bitmap, bound);
        explosions.add(explosion);
        // The Explosion has already copied the colours it needs, so the bitmap is not read after
        // this.
        bitmap.recycle();

        // The view shrinks and fades after 100 ms, over 150 ms, while the particles fly.
        view.animate().alpha(0f).scaleX(0f).scaleY(0f).setDuration(150).setStartDelay(100).start();
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                explosion.progress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                explosions.remove(explosion);
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Explosion explosion : explosions) {
            explosion.draw(canvas);
        }
    }

    private class Explosion {
        final int count = PARTICLE_GRID * PARTICLE_GRID;
        final int[] colors = new int[count];
        final float[] startX = new float[count];
        final float[] startY = new float[count];
        final float[] dx = new float[count];
        final float[] dy = new float[count];
        final float radius = Utils.dp2Px(2);
        float progress;

        Explosion(Bitmap bitmap, Rect bound) {
            for (int i = 0; i < PARTICLE_GRID; i++) {
                for (int j = 0; j < PARTICLE_GRID; j++) {
                    int k = i * PARTICLE_GRID + j;
                    // Sample points skip the edges. Example with width 160: x runs 10, 20 … 150.
                    int x = bitmap.getWidth() * (j + 1) / (PARTICLE_GRID + 1);
                    int y = bitmap.getHeight() * (i + 1) / (PARTICLE_GRID + 1);
                    colors[k] = bitmap.getPixel(x, y);
                    startX[k] = bound.left + x;
                    startY[k] = bound.top + y;
                    // Horizontal travel spans ±0.75 of the width, and vertical travel spans -1.4
                    // to +0.6 of the height, so most particles fly upward.
                    dx[k] = (random.nextFloat() - 0.5f) * bound.width() * 1.5f;
                    dy[k] = (random.nextFloat() - 0.7f) * bound.height() * 2f;
                }
            }
        }

        void draw(Canvas canvas) {
            for (int k = 0; k < count; k++) {
                paint.setColor(colors[k]);
                // Alpha falls linearly to zero, and the 40 dp times progress squared term adds a
                // falling arc. Example at progress 0.5: half alpha, 10 dp of fall and a radius of
                // 1.5 dp.
                paint.setAlpha((int) (android.graphics.Color.alpha(colors[k]) * (1f - progress)));
                canvas.drawCircle(startX[k] + dx[k] * progress,
                        startY[k] + dy[k] * progress + Utils.dp2Px(40) * progress * progress,
                        radius * (1f - progress / 2), paint);
            }
        }
    }
}
