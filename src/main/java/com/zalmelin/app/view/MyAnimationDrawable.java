/*
 * Loads a drawable and, when it is an AnimationDrawable, schedules each frame on a main-looper
 * Handler at the sum of the durations before it, then schedules onComplete after the last frame.
 * Any other drawable is shown at once and completes at once. onStart runs first in both cases, on
 * the caller's thread, and the last frame stays on the view.
 */
package com.zalmelin.app.view;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;

/**
 * Plays a frame animation (an animation-list drawable) on an ImageView once, frame by frame, with
 * a callback before the first frame and one after the last.
 */
public class MyAnimationDrawable {

    public static void animateRawManuallyFromXML(int resourceId, final ImageView imageView,
                                                 Runnable onStart, final Runnable onComplete) {
        Drawable drawable = ContextCompat.getDrawable(imageView.getContext(), resourceId);
        if (onStart != null) {
            onStart.run();
        }
        // A null or non-animation drawable takes this branch and is set directly on the calling
        // thread, so this method should be called from the main thread.
        if (!(drawable instanceof AnimationDrawable)) {
            imageView.setImageDrawable(drawable);
            if (onComplete != null) {
                onComplete.run();
            }
            return;
        }
        final AnimationDrawable animation = (AnimationDrawable) drawable;
        final Handler handler = new Handler(Looper.getMainLooper());
        long delay = 0;
        // Delays accumulate: frames lasting 100, 150 and 100 ms are posted at 0, 100 and 250 ms,
        // and onComplete at 350 ms. The list's oneshot flag is not read, so the animation plays
        // once either way.
        for (int i = 0; i < animation.getNumberOfFrames(); i++) {
            final Drawable frame = animation.getFrame(i);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    imageView.setImageDrawable(frame);
                }
            }, delay);
            delay += animation.getDuration(i);
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (onComplete != null) {
                    onComplete.run();
                }
            }
        }, delay);
    }
}
